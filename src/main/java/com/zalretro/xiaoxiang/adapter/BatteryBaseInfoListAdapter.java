/*
 * Shows a list of KeyValEntity pairs as title/value rows. A key given as a resource id is turned
 * into its string, and a Boolean value is turned into the app's yes or no text. The caller owns
 * the list: setDatas swaps it and redraws. The list must not be null, because getCount reads its
 * size.
 */
package com.zalretro.xiaoxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.entity.KeyValEntity;

import java.util.ArrayList;

public class BatteryBaseInfoListAdapter extends BaseAdapter {

    private final String TAG = BatteryBaseInfoListAdapter.class.getName();
    private ArrayList<KeyValEntity> dataList;
    private Context mContext;

    public BatteryBaseInfoListAdapter(Context ctx,ArrayList<KeyValEntity> datas)
    {
        mContext = ctx;
        dataList = datas;
    }

    public void setDatas(ArrayList<KeyValEntity> datas)
    {
        dataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
        {
            // A recycled row from the list view is reused, so only new rows are inflated.
            convertView  = LayoutInflater.from(mContext).inflate(R.layout.baseinfo_listitem,null);
        }

        KeyValEntity data = dataList.get(position);

        TextView mTitleView = (TextView)convertView.findViewById(R.id.itemTitle);
        TextView mValView = (TextView)convertView.findViewById(R.id.itemVal);

        // A key that is not a String is unboxed as an int resource id, so every key must be one of
        // those two types.
        if(data.key instanceof String)
            mTitleView.setText((String)data.key);
        else
            mTitleView.setText(mContext.getString((int)data.key));

        if(data.val instanceof Boolean) {
            mValView.setText((Boolean) data.val ? mContext.getString(R.string.yes) : mContext.getString(R.string.no));
        }
        else {
            // Any value that is not a Boolean is cast to String, so other value types fail here.
            mValView.setText((String) data.val);
        }

        return convertView;
    }
}
