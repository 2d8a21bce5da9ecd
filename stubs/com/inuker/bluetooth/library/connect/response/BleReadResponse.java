/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. */
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse extends BleTResponse<byte[]> {
}
