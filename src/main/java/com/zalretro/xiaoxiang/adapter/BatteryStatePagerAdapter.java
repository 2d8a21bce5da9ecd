/*
 * Feeds a view pager from a caller-supplied list of fragments, with one title resource id per
 * page. The page count is fixed at three, so the fragment list and the title array each need at
 * least three entries.
 */
package com.zalretro.xiaoxiang.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BatteryStatePagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private ArrayList<Fragment> mListview;
    private  int[] mTitles;

    public BatteryStatePagerAdapter(FragmentManager fm, Context ctx,ArrayList<Fragment> listview,int[] titles)
    {
        super(fm);
        mContext = ctx;
        mListview = listview;
        mTitles = titles;
    }

    /**
     * Replaces the sources but does not notify the pager, and the page count stays three.
     */
    public void setParams(Context ctx,ArrayList<Fragment> listview,int[] titles)
    {
        mContext = ctx;
        mListview = listview;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getText(mTitles[position]);
    }

    @Override
    public Fragment getItem(int i) {
        return mListview.get(i);
    }

}
