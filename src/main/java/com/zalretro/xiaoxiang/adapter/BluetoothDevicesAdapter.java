/*
 * Collects Bluetooth devices found by a scan and shows each one as a row with its name, address, a
 * signal-strength label and a not-connected state. Each device is held twice: in a map keyed by
 * address, for lookup and de-duplication, and in a list in discovery order that backs the rows.
 * For that reason add, removeItem and clearItems always change both together. Each row carries its
 * device address as a tag for the one shared click listener.
 */
package com.zalretro.xiaoxiang.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BluetoothDevicesAdapter extends BaseAdapter {

    private static final String TAG = BluetoothDevicesAdapter.class.getName();
    private Context mContext;

    /**
     * Keyed by address, this map holds the same entries as mDeviceList, and the list gives the row
     * order.
     */
    private HashMap<String, DeviceEntity> mDevices;
    private ArrayList<DeviceEntity> mDeviceList;

    private View.OnClickListener onDeviceClickListener;

    public BluetoothDevicesAdapter(Context ctx) {
        mContext = ctx;

        mDevices = new HashMap<String, DeviceEntity>();
        mDeviceList = new ArrayList<DeviceEntity>();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    /**
     * Looks a device up by address, and returns null for an address never added or already
     * removed.
     */
    public DeviceEntity getItem(String address) {
        return mDevices.get(address);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean removeItem(BluetoothDevice device) {
        // Removing from the map yields the entry or null, and removing that result from the list
        // gives the return value. An unknown address therefore returns false, and the list is
        // refreshed either way.
        boolean res = mDeviceList.remove(mDevices.remove(device.getAddress()));
        notifyDataSetChanged();
        return res;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context is cast to Activity, so the adapter must be built with one.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.device_listitem, null);
        }

        TextView deviceNameView = (TextView) convertView.findViewById(R.id.deviceName);
        TextView bleRssi = (TextView) convertView.findViewById(R.id.BleRSSI);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        TextView stateView = (TextView) convertView.findViewById(R.id.deviceConnectState);

        DeviceEntity device = mDeviceList.get(position);

        deviceNameView.setText(device.getName());
        addressView.setText(device.getAddress());

        String signal = mContext.getString(R.string.signal);
        // RSSI buckets in dBm: -65 and above is strong, from -75 up to below -65 is middle, from
        // -85 up to below -75 is weak, and anything lower is very weak. For -70 the label reads
        // the signal text, then the middle text, then -70.
        if (device.getRssi() >= -65) {
            signal += mContext.getString(R.string.signal_strong);
        } else if (device.getRssi() >= -75 && device.getRssi() < -65) {
            signal += mContext.getString(R.string.signal_middle);
        } else if (device.getRssi() >= -85 && device.getRssi() < -75) {
            signal += mContext.getString(R.string.signal_weak);
        } else {
            signal += mContext.getString(R.string.signal_vweak);
        }
        bleRssi.setText(signal + device.getRssi());
        stateView.setText(R.string.unconnect);

        // The address tag lets the shared listener tell which device was tapped.
        convertView.setTag(device.getAddress());

        if (onDeviceClickListener != null)
            convertView.setOnClickListener(onDeviceClickListener);

        return convertView;
    }

    public void add(BluetoothDevice device, int rssi) {

        // A device already present is ignored, so the first RSSI seen is the one that stays shown.
        if (!mDevices.containsKey(device.getAddress())) {
            DeviceEntity mDeviceEntity = new DeviceEntity(device.getName(), device.getAddress(), rssi);
            mDeviceEntity.device = device;

            mDevices.put(device.getAddress(), mDeviceEntity);
            mDeviceList.add(mDeviceEntity);

            notifyDataSetChanged();
        }
    }

    public void setOnitemClickListener(View.OnClickListener listener) {
        onDeviceClickListener = listener;
    }

    public void clearItems() {
        mDevices.clear();
        mDeviceList.clear();
        notifyDataSetChanged();
    }

    private void getDeviceList() {
        Iterator<Map.Entry<String, DeviceEntity>> iterator = mDevices.entrySet().iterator();

        mDeviceList.clear();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceEntity> entry = iterator.next();
            mDeviceList.add(entry.getValue());
        }
    }


}
