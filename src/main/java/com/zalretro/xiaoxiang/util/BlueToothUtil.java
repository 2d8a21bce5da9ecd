/*
 * Reports whether the device has a Bluetooth adapter at all; true is returned whether or not that
 * adapter is switched on.
 */
package com.zalretro.xiaoxiang.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BlueToothUtil {
    public boolean IsEnable(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null){
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()){
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }
        return true;
    }
}
