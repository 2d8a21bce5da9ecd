/*
 * Holds a scanned device's name, address, signal strength and protocol version. It also keeps a
 * lock state and ntcNum, which other code sets after construction.
 */
package com.zalretro.xiaoxiang.entity;

import android.bluetooth.BluetoothDevice;

public class DeviceEntity {

    private final String TAG = DeviceEntity.class.getName();
    private String name;
    private String address;
    private int version;
    public int rssi;
    public BluetoothDevice device;
    /**
     * Starts at 0, which equals BMS_UNLOCK, so a new entity reads as unlocked.
     */
    private  int lockState;
    public final static  int BMS_LOCKED = 1;
    public final static  int BMS_UNLOCK = 0;
    /**
     * The version number that the command entities store in supportVersion.
     */
    public final static int VERSION_20 = 20;
    private int ntcNum;
    public DeviceEntity(String name, String address, int rssi, int version){
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.version = version;
    }


    /**
     * This constructor leaves version at 0 rather than VERSION_20.
     */
    public DeviceEntity(String name, String address, int rssi){
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName(){
        return name;
    }

    public String getAddress(){
        return address;
    }

    public int getRssi(){
        return rssi;
    }

    public int getVersion(){
        return version;
    }


    public void unLock(){
        lockState = BMS_UNLOCK;
    }

    public void lock(){
        lockState = BMS_LOCKED;
    }

    public void setNtcNum ( int num ){
        ntcNum = num;
    }
    public int getNtcNum (){
        return ntcNum;
    }

    /**
     * Any value other than BMS_UNLOCK counts as locked, not just BMS_LOCKED.
     */
    public boolean isLocked(){
        return lockState != BMS_UNLOCK;
    }
}
