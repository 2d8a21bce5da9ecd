/*
 * Renders battery history records as a timeline. Each row gets a coloured node, a date, a state
 * label and a detail line with the cell voltage extremes, current and top temperature. A record
 * whose protection state is not -1 is drawn from the protection table. Otherwise its pack-state
 * bits are reduced to one key for the charge/discharge table. Both tables are filled once in the
 * constructor, and each entry holds a drawable, a colour, a label string and a node string, in
 * that order.
 */
package com.zalretro.xiaoxiang.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.VoltageRecordEntity;
import com.zalretro.xiaoxiang.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ProtectionListAdapter extends BaseAdapter {

    private Activity mActivity;

    private ArrayList<VoltageRecord> list;

    /**
     * Keyed by protection index 0 to 13; a state outside that range has no entry.
     */
    private HashMap<Integer, int[]> mProtectionType;
    /**
     * Keyed by single pack-state bits plus 0 for the static state; getPackState returns only keys
     * present here.
     */
    private HashMap<Integer, int[]> mChgDsgType;

    public ProtectionListAdapter(Activity ctx) {
        mActivity = ctx;
        mChgDsgType = new HashMap<>();
        mProtectionType = new HashMap<>();

        initProtectionStruct();
    }

    public void setDatas(ArrayList<VoltageRecord> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setDatas, shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.timeline_item, null);
        }

        TextView nodeView = (TextView) convertView.findViewById(R.id.node);
        TextView dateView = (TextView) convertView.findViewById(R.id.date);
        TextView stateTypeView = (TextView) convertView.findViewById(R.id.stateType);
        TextView stateDetailView = (TextView) convertView.findViewById(R.id.stateDetail);
        View separateLineView = convertView.findViewById(R.id.separateLine);

        VoltageRecord record = list.get(position);

        // Any value other than -1 is treated as a protection index.
        if (record.getProtectionState() != -1) {
            int[] info = mProtectionType.get(record.getProtectionState());
            // info[3] is the short node text, and info[0] is its background shape.
            nodeView.setText(mActivity.getString(info[3]));
            int color = mActivity.getResources().getColor(info[1]);
            nodeView.setBackground(mActivity.getResources().getDrawable(info[0]));
            separateLineView.setBackgroundColor(color);
            dateView.setText(TimeUtil.getFormatTime(record.getCreateTime(), "MM-dd"));
            // The label comes from BMSBaseInfoCMDEntity.protectionTypes indexed by the state, not
            // from info[2], so that array must cover every state that occurs.
            stateTypeView.setText(mActivity.getString(BMSBaseInfoCMDEntity.protectionTypes[record.getProtectionState()]));
            stateTypeView.setTextColor(color);
        } else {

            // A combined bit state is reduced to a single key, so it still finds one entry; a
            // record without a pack state counts as static.
            int packState = getPackState(record.getPackState() == null ? 0 : record.getPackState());

            int[] info = mChgDsgType.get(packState);
            nodeView.setText(mActivity.getString(info[3]));
            int color = mActivity.getResources().getColor(info[1]);
            nodeView.setBackground(mActivity.getResources().getDrawable(info[0]));
            separateLineView.setBackgroundColor(color);
            dateView.setText(TimeUtil.getFormatTime(record.getCreateTime(), "MM-dd"));
            // In this branch the label is info[2] from the pack-state table.
            stateTypeView.setText(mActivity.getString(info[2]));
            stateTypeView.setTextColor(color);
        }

        VoltageRecordEntity vrEntity = new VoltageRecordEntity(record);

        // Each {n} placeholder in the note template becomes %s. The slots are then filled in order
        // with max voltage, its cell index, min voltage, its cell index, current and max
        // temperature, so the template expects six placeholders in that order.
        String note = mActivity.getString(R.string.timeline_note).replace("{n}", "%s");
        note = String.format(note, Float.toString(vrEntity.maxVol), Integer.toString(vrEntity.maxVolIndex),
                Float.toString(vrEntity.minVol), Integer.toString(vrEntity.minVolindex),
                Float.toString(record.getCurrent()), Float.toString(vrEntity.maxTemp));
        // The time of day is put in front of the note.
        stateDetailView.setText(TimeUtil.getHourAndMin(record.getCreateTime()) + note);

        return convertView;
    }

    /**
     * Picks one bit by a fixed priority: 0x08, then 0x10, 0x02, 0x04, then upward from 0x20 to
     * 0x400. If no listed bit is set it returns 0. For 0x0C, bit 0x08 beats 0x04 and the result is
     * 8. For 0x06, 0x02 beats 0x04 and the result is 2. For 0x01 nothing matches and the result is
     * 0.
     */
    private int getPackState(int packState) {
        int retState = 0;

        if ((packState & 0x08) == 0x08)
            retState = 8;
        else if ((packState & 0x10) == 0x10)
            retState = 16;
        else if ((packState & 0x02) == 0x02)
            retState = 2;
        else if ((packState & 0x04) == 4)
            retState = 4;
        else if ((packState & 0x20) == 32)
            retState = 32;
        else if ((packState & 0x40) == 64)
            retState = 64;
        else if ((packState & 0x80) == 128)
            retState = 128;
        else if ((packState & 0x100) == 256)
            retState = 256;
        else if ((packState & 0x200) == 512)
            retState = 512;
        else if ((packState & 0x400) == 1024)
            retState = 1024;

        return retState;
    }

    private void initProtectionStruct() {

        // Bits 0x08 and 0x10 get the red style, and every other pack state gets the green one.
        mChgDsgType.put(0x00, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.current_static,R.string.current_node});
        mChgDsgType.put(0x08, new int[]{R.drawable.oval_red, R.color.red, R.string.temp_unexcepted,R.string.temp_node});
        mChgDsgType.put(0x10, new int[]{R.drawable.oval_red, R.color.red, R.string.over_temp,R.string.temp_node});
        mChgDsgType.put(0x02, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.start_discharge,R.string.discharge_node});
        mChgDsgType.put(0x04, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.start_charge,R.string.charge_node});
        mChgDsgType.put(0x40, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.after_charge,R.string.stop_charge_node});
        mChgDsgType.put(0x100, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.after_discharge,R.string.stop_discharge_node});
        mChgDsgType.put(0x80, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.pre_discharge,R.string.discharge_node});
        mChgDsgType.put(0x20, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.pre_charge,R.string.charge_node});
        mChgDsgType.put(0x200, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.stop_charge,R.string.stop_charge_node});
        mChgDsgType.put(0x400, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.stop_discharge,R.string.stop_discharge_node});


        // The yellow style goes to 2 and 3, red to 4, 6 and 8 to 11, and green to the rest.
        mProtectionType.put(0, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.cell_over_vol,R.string.ov_node});
        mProtectionType.put(1, new int[]{R.drawable.oval_green, R.color.green_7c, R.string.cell_under_vol,R.string.uv_node});
        mProtectionType.put(2, new int[]{R.drawable.oval_yellow, R.color.yellow,R.string.pack_over_vol,R.string.ov_node});
        mProtectionType.put(3, new int[]{R.drawable.oval_yellow, R.color.yellow,R.string.pack_under_vol,R.string.uv_node});
        mProtectionType.put(4, new int[]{R.drawable.oval_red, R.color.red,R.string.charge_over_temp,R.string.temp_node});
        mProtectionType.put(5, new int[]{R.drawable.oval_green, R.color.green_7c,R.string.charge_low_temp,R.string.temp_node});
        mProtectionType.put(6, new int[]{R.drawable.oval_red, R.color.red,R.string.output_over_temp,R.string.temp_node});
        mProtectionType.put(7, new int[]{R.drawable.oval_green, R.color.green_7c,R.string.output_low_temp,R.string.temp_node});
        mProtectionType.put(8, new int[]{R.drawable.oval_red, R.color.red,R.string.charge_over_current,R.string.current_node});
        mProtectionType.put(9, new int[]{R.drawable.oval_red, R.color.red,R.string.outpub_over_current,R.string.current_node});
        mProtectionType.put(10, new int[]{R.drawable.oval_red, R.color.red,R.string.DSG_protection,R.string.DSG_node});
        mProtectionType.put(11, new int[]{R.drawable.oval_red, R.color.red,R.string.IC_error,R.string.IC_node});
        mProtectionType.put(12, new int[]{R.drawable.oval_green, R.color.green_7c,R.string.software_lock_mos,R.string.lock_node});
        mProtectionType.put(13, new int[]{R.drawable.oval_green, R.color.green_7c,R.string.charge_over_time,R.string.charge_node});

    }

}
