/*
 * Wraps the bluetooth library's BLE client as one shared instance with fixed scan and connect
 * settings. All reads, writes and notifications go through one of two service/characteristic UUID
 * sets. A caller gets the instance, scans with search, connects by MAC address, then picks a UUID
 * set with setUUIDS before any write, read, notify or indicate, because those calls pass the
 * current UUID fields straight to the library. The UUID fields live on the single shared instance,
 * so a change there applies to every caller.
 */
package com.zalretro.xiaoxiang.entity;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

public class BluetoothClientSingle extends BluetoothClient {
    private static BluetoothClientSingle instance;

    /**
     * Set 1 uses the same characteristic both for writing and for reading or notifications.
     */
    public static final UUID rwServiceUUID_1 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID rwCharaUUID_1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID readCharaUUID_1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");

    /**
     * Set 2 writes to FF02 and reads or listens on FF01, both under service FF00.
     */
    public static final UUID rwServiceUUID_2 = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID rwCharaUUID_2 = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID readCharaUUID_2 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /**
     * These stay null until setUUIDS runs.
     */
    public UUID rwServiceUUID;
    public UUID rwCharaUUID;
    public UUID readCharaUUID;

    /**
     * A BLE-only scan of 3000 ms, run twice per search call.
     */
    private SearchRequest mSearchRequst = new SearchRequest.Builder()
            .searchBluetoothLeDevice(3000, 2).build();

    /**
     * Two connect retries with a 10000 ms timeout, and three service discovery retries with a 4000
     * ms timeout.
     */
    private BleConnectOptions mConOptions = new BleConnectOptions.Builder()
            .setConnectRetry(2)
            .setConnectTimeout(10000)
            .setServiceDiscoverRetry(3)
            .setServiceDiscoverTimeout(4000)
            .build();

    public BluetoothClientSingle(Context context) {
        super(context);
    }




    /**
     * Creates the instance on the first call only, and synchronization keeps concurrent first
     * calls from creating two. Later calls return that instance and ignore their context argument.
     */
    public static synchronized BluetoothClientSingle getInstance(Context context){
        if(instance == null)
        {
            instance = new BluetoothClientSingle(context);
        }
        return instance;
    }

    public void connect(String mac,BleConnectResponse response){
        super.connect( mac, mConOptions,  response);
    }

    /**
     * Type 1 selects set 1; every other value, including 0, selects set 2.
     */
    public void setUUIDS(int type)
    {
        if(type == 1)
        {
            rwServiceUUID = rwServiceUUID_1;
            rwCharaUUID = rwCharaUUID_1;
            readCharaUUID = readCharaUUID_1;
        }
        else
        {
            rwServiceUUID = rwServiceUUID_2;
            rwCharaUUID = rwCharaUUID_2;
            readCharaUUID = readCharaUUID_2;
        }
    }

    public void search(SearchResponse searchResponse){
        super.search(mSearchRequst, searchResponse);
    }

    public void write(String mac,byte[] value,BleWriteResponse response){
        super.write( mac,  rwServiceUUID,  rwCharaUUID,  value, response);
    }

    public void read(String mac, BleReadResponse response){
        super.read( mac,  rwServiceUUID,  readCharaUUID, response);
    }

    public void notify(String mac, BleNotifyResponse response){
        super.notify( mac,  rwServiceUUID,  readCharaUUID, response);
    }

    public void indicate(String mac, BleNotifyResponse response){
        super.indicate( mac,  rwServiceUUID,  readCharaUUID, response);
    }
}
