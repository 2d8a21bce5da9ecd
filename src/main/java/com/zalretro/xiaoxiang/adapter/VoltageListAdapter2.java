/*
 * Draws one row per battery cell with its number, its voltage and a bar. The bar's length and
 * colour follow where the voltage sits between the under- and over-voltage limits. A balance badge
 * blinks while the cell is balancing. setProtectionVoltage must supply the limits before the bars
 * mean anything, since equal limits make every bar the 0.03 minimum. Row views are built once per
 * position and kept for the adapter's life, so animations started on a row persist across
 * refreshes. The position tag lets the shared click listener find the cell.
 */
package com.zalretro.xiaoxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.entity.VoltageDataStruct;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.LinearGradientUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电池电压管理模块_adapter
 */


public class VoltageListAdapter2 extends BaseAdapter {

    private Context mContext;
    private ArrayList<VoltageDataStruct> dataList;
    private LinearGradientUtil mLinearGradent;
    private LinearGradientUtil mLinearGradent2;
    /**
     * Maps each position to its row view. It grows to the largest position shown, and setDatas
     * does not clear it.
     */
    private HashMap<Integer, View> itemViews;
    private View.OnClickListener itemListener;

    /**
     * Badge pulse that fades from 0.1 to 1 and back every second, repeating without end.
     */
    private AlphaAnimation balanceAnimation;
    /**
     * A single 1.5 s fade-in used to flag the highest or lowest cell.
     */
    private AlphaAnimation tipAnimation;

    private float overVoltage = 0;
    private float underVoltage = 0;
    /**
     * Width of the bar's background layout, read from the first row drawn while this is 0 and
     * reused after that. A reading of 0 is retried on the next call.
     */
    private int batteryLayoutWidth = 0;

    public VoltageListAdapter2(Context ctx, ArrayList<VoltageDataStruct> datas) {
        mContext = ctx;
        dataList = datas;
        mLinearGradent = new LinearGradientUtil(0xffffff00, 0xff00ff00);
        mLinearGradent2 = new LinearGradientUtil(0xffff0000, 0xffffff00);
        itemViews = new HashMap<Integer, View>();

        balanceAnimation = new AlphaAnimation(0.1f, 1.0f);
        balanceAnimation.setRepeatCount(Animation.INFINITE);
        balanceAnimation.setRepeatMode(Animation.REVERSE);
        balanceAnimation.setDuration(1000);

        tipAnimation = new AlphaAnimation(0.1f, 1.0f);
        tipAnimation.setRepeatCount(0);
        tipAnimation.setRepeatMode(Animation.REVERSE);
        tipAnimation.setStartTime(3000);
        tipAnimation.setDuration(1500);
    }

    public void setItemClickListener(View.OnClickListener l) {
        this.itemListener = l;
    }

    public void setProtectionVoltage(float ov, float uv) {
        this.overVoltage = ov;
        this.underVoltage = uv;
    }

    public void setDatas(ArrayList<VoltageDataStruct> datas) {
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

        View view;

        // item views are cached per position instead of recycling convertView
        if (!itemViews.containsKey(position)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.voltage_listitem2, null);
            itemViews.put(position, view);
        } else {
            view = itemViews.get(position);
        }
        // The tag is refreshed on every call so the listener sees the current position.
        view.setTag(position);
        if (itemListener != null) {
            view.setOnClickListener(itemListener);
        }

        VoltageDataStruct data = dataList.get(position);

        float volPercent = getVolPercent(data.voltage);

        // Floor, so that even an empty or below-limit cell shows a sliver.
        if (volPercent <= 0.03f)
            volPercent = 0.03f;

        int color;
        // Above 0.4 the fraction is rescaled over the first gradient, otherwise over the second.
        // With limits of 2.8 V and 4.2 V, a 3.5 V cell gives 0.5, which maps to (0.5 - 0.4) / 0.6
        // ≈ 0.17 along mLinearGradent. A 3.08 V cell gives 0.2, which maps to 0.5 along
        // mLinearGradent2.
        if (volPercent > 0.4f)
            color = mLinearGradent.getColor((volPercent - 0.4f) / 0.6f);
        else color = mLinearGradent2.getColor(volPercent / 0.4f);



        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.batteryBg);
        if (batteryLayoutWidth == 0)
            batteryLayoutWidth = relativeLayout.getMeasuredWidth();

        ImageView itemVoltageGraph = (ImageView) view.findViewById(R.id.itemVoltageGraph);
        itemVoltageGraph.setBackgroundColor(color);

        {
            // The bar width is the background width times the fraction, so the 3.5 V cell above
            // fills half of it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (batteryLayoutWidth * volPercent), ViewGroup.LayoutParams.MATCH_PARENT);
            itemVoltageGraph.setLayoutParams(layoutParams);
        }

		// The highest cell always restarts the tip blink, the lowest starts it only when no
		// animation is running, and a normal cell stops it.
		if (data.voltageLevel == VoltageDataStruct.VOL_HIGHEST || (data.voltageLevel == VoltageDataStruct.VOL_LOWEST && itemVoltageGraph.getAnimation() == null))
		{
		itemVoltageGraph.startAnimation(tipAnimation);
		}
		else if (itemVoltageGraph.getAnimation() != null && data.voltageLevel == VoltageDataStruct.VOL_NORMAL)
		{
		itemVoltageGraph.clearAnimation();
		}



        TextView mSerialView = (TextView) view.findViewById(R.id.itemSerial);
        TextView mVoltageView = (TextView) view.findViewById(R.id.itemVoltage);
        TextView mBalanceView = (TextView) view.findViewById(R.id.itemBalance);

        mSerialView.setText(Integer.toString(data.serial));


        mVoltageView.setText(CommonUtil.formatFloat(data.voltage, 3));

        if (data.isBalance) {
            mBalanceView.setText("B");
            mBalanceView.setBackground(mContext.getResources().getDrawable(R.drawable.oval_balance));
            // A badge that is already animating is restarted rather than given a second animation.
            if (mBalanceView.getAnimation() == null)
                mBalanceView.startAnimation(balanceAnimation);
            else
                mBalanceView.getAnimation().startNow();

            mBalanceView.setVisibility(View.VISIBLE);
        } else {
            // The pulse is stopped so that a row whose cell stops balancing does not keep it
            // running.
            if (mBalanceView.getAnimation() != null)
                mBalanceView.clearAnimation();
            mBalanceView.setText("");
            mBalanceView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Fraction of the way from the under- to the over-voltage limit, capped at 1. Below the under
     * limit it goes negative, which getView raises to 0.03. Until the limits are known it is 0.
     */
    private float getVolPercent(float voltage) {
        if (overVoltage <= underVoltage)
            return 0f;
        float percent = (voltage - underVoltage) / (overVoltage - underVoltage);
        if (percent > 1.0f)
            percent = 1.0f;
        return percent;
    }
}
