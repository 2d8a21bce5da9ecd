/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice device;
    public int rssi;

    public SearchResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
