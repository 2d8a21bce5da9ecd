/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
