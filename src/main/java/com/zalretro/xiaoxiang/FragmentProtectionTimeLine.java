/*
 * Lists the stored VoltageRecord rows in a plain ListView through ProtectionListAdapter. The view
 * and adapter are made in onCreateView. The rows are queried from the greenDAO session in
 * onResume, so the list is reloaded each time the page comes back into view.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalretro.xiaoxiang.adapter.ProtectionListAdapter;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.db.VoltageRecordDao;

import java.util.ArrayList;

/**
 * 异常报警事件: the pack's recorded state changes and protections, newest first.
 */
public class FragmentProtectionTimeLine extends Fragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private ProtectionListAdapter mProtectionListAdapter;
	private com.zalretro.xiaoxiang.MainActivity mActivity;

	public FragmentProtectionTimeLine() {
		// Required empty public constructor
	}

	public static FragmentProtectionTimeLine newInstance(String param1, String param2) {
		FragmentProtectionTimeLine fragment = new FragmentProtectionTimeLine();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// onAttach runs before onCreateView, so the ListView and adapter below can use mActivity.
		mActivity = (com.zalretro.xiaoxiang.MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView timeLineView = new ListView(mActivity);
		// The adapter is kept in a field because onResume fills it, and onResume always runs after
		// onCreateView.
		mProtectionListAdapter = new ProtectionListAdapter(mActivity);
		timeLineView.setAdapter(mProtectionListAdapter);
		return timeLineView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.showActionBar();
		// Sorting by Id descending puts the highest id first. The whole table is read on every
		// resume, with no paging, and an empty table gives an empty list.
		VoltageRecordDao voltageRecordDao = MainDbHelper.getDaoSession().getVoltageRecordDao();
		mProtectionListAdapter.setDatas(new ArrayList<VoltageRecord>(voltageRecordDao.queryBuilder()
				.orderDesc(VoltageRecordDao.Properties.Id).list()));
	}
}
