/*
 * Feeds a ListView from a list of BMSBatchExecCMDEntity, one baseinfo_listitem row per entry. Row
 * views that the list hands back are reused rather than inflated again.
 */
package com.zalretro.xiaoxiang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalretro.xiaoxiang.MainActivity;
import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.entity.BMSBatchExecCMDEntity;

import java.util.ArrayList;

/**
 * One row per parameter: its name, and its value with the unit. A parameter the board has not
 * filled shows no value.
 */
public class BatteryParamListAdapter extends BaseAdapter {
    private MainActivity mActivity;
    /**
     * Held by reference, not copied, so the adapter shows whatever the caller's list holds when
     * the ListView next asks for rows.
     */
    private ArrayList<BMSBatchExecCMDEntity> mParams;

    public BatteryParamListAdapter(MainActivity activity, ArrayList<BMSBatchExecCMDEntity> params) {
        mActivity = activity;
        mParams = params;
    }

    @Override
    public int getCount() {
        return mParams.size();
    }

    @Override
    public Object getItem(int position) {
        return mParams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only a fresh one is inflated.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.baseinfo_listitem, parent, false);
        }
        // The value cell joins showVal and valUnit with a space. For example, showVal "3.7" with
        // valUnit "V" gives "3.7 V", and with no unit just "3.7". A null showVal blanks the cell
        // even if a unit is set.
        BMSBatchExecCMDEntity param = mParams.get(position);
        ((TextView) convertView.findViewById(R.id.itemTitle)).setText(param.CMDName);
        ((TextView) convertView.findViewById(R.id.itemVal)).setText(param.showVal == null ? ""
                : param.showVal + (param.valUnit == null ? "" : " " + param.valUnit));
        return convertView;
    }
}
