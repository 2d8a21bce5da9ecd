/* Small replacement of the BluetoothKit library (not served): only the members this app calls.
 * Its devices are the stand-in boards of standin.StandInBoard. */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse extends BleResponse {
    void onNotify(UUID service, UUID character, byte[] value);
}
