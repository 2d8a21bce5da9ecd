/*
 * Shows the battery state screen as a ViewPager of three child fragments. The pages are built
 * fresh in each onCreateView and matched to PAGE_TITLES by position through
 * BatteryStatePagerAdapter. The host MainActivity is captured in onAttach, passed to the adapter,
 * and asked to show its action bar on every resume.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretro.xiaoxiang.adapter.BatteryStatePagerAdapter;

import java.util.ArrayList;

/**
 * Battery state: base info, the cell grid and the cell list, one page each.
 */
public class FragmentBatteryState extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * The order must match the pages list in onCreateView, since titles and pages are paired by
	 * index: 0 is base info, 1 the cell grid, 2 the cell list.
	 */
	private static final int[] PAGE_TITLES = {R.string.battery_base_info, R.string.battery_cells, R.string.battery_cell_list};

	private com.zalretro.xiaoxiang.MainActivity mActivity;

	public FragmentBatteryState() {
		// Required empty public constructor
	}

	/**
	 * Stores both strings in the arguments Bundle, which the framework keeps and restores along
	 * with the fragment.
	 */
	public static FragmentBatteryState newInstance(String param1, String param2) {
		FragmentBatteryState fragment = new FragmentBatteryState();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// onAttach runs before onCreateView, so mActivity is already set when the adapter is
		// built.
		mActivity = (com.zalretro.xiaoxiang.MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.frag_battery_state, container, false);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		pages.add(new FragmentBatteryBaseInfo());
		pages.add(new FragmentBatteryVoltageList2());
		pages.add(new FragmentBatteryVoltageList());
		ViewPager pager = (ViewPager) fragView.findViewById(R.id.batteryStatePager);
		// The child fragment manager is used because the pages are nested inside this fragment,
		// not placed directly in the activity.
		pager.setAdapter(new BatteryStatePagerAdapter(getChildFragmentManager(), mActivity, pages, PAGE_TITLES));
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.showActionBar();
	}
}
