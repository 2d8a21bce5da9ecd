/*
 * Shows a list of per-cell battery voltages with their balancing flags, refreshed by polling a BMS
 * over a bound BluetoothLeService. Each onResume binds the service and registers a broadcast
 * receiver. The first connection starts one SendCMDThread that sends the voltage and base-info
 * commands every 5 seconds. Their replies come back as broadcasts: the receiver parses them into
 * mVoltageList and balanceStates, then hands the list to the adapter. onPause and onResume pause
 * and resume the poller, and onDestroy interrupts it, so the command entities built in
 * onCreateView must exist before the first onResume registers the filter.
 */
package com.zalretro.xiaoxiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalretro.xiaoxiang.adapter.VoltageListAdapter2;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.VoltageDataStruct;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.thread.SendCMDThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentBatteryVoltageList extends Fragment implements View.OnClickListener
{
	
	private static final String				TAG					= FragmentBatteryVoltageList.class
		.getName();
	private Activity						mActivity;
	private Handler							mHandler;
	private View							mFragView			= null;
	/**
	 * Starts empty so the adapter has a list before any reply; each voltage reply replaces this
	 * reference with a newly parsed list rather than filling it.
	 */
	private ArrayList<VoltageDataStruct>	mVoltageList		= new ArrayList<VoltageDataStruct>();
	
	private VoltageListAdapter2				mVoltageListAdapter;
	
	private BluetoothLeService				mBluetoothLeService;
	/**
	 * Created once, on the first service connection, and kept across unbind and rebind; the
	 * fragment lifecycle only pauses and resumes it.
	 */
	private SendCMDThread					sendThread;
	
	/**
	 * Each of these two entities serves both as the command the poller sends and as the source of
	 * the broadcast action its reply arrives under.
	 */
	private BMSBatteryVoltageCMDEntity		voltageCmdEntity;
	private BMSBaseInfoCMDEntity			baseInfoCMDEntity;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		mFragView = inflater.inflate(R.layout.frag_battery_voltage, container,
			false);
		
		// Built here rather than in onResume because makeGattUpdateIntentFilter reads their
		// getCmdAction values, and onResume runs after onCreateView.
		voltageCmdEntity = new BMSBatteryVoltageCMDEntity();
		baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
		
		// The adapter holds this first list object, so later lists reach it only through setDatas
		// in the receiver.
		mVoltageListAdapter = new VoltageListAdapter2(mActivity,
			mVoltageList);
		
		ListView mVoltageListView = (ListView) mFragView
			.findViewById(R.id.voltageList);
		mVoltageListView.setAdapter(mVoltageListAdapter);
		
		return mFragView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		mHandler = new Handler();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(TAG);
		
		Intent gattServiceIntent = new Intent(mActivity,
			BluetoothLeService.class);
		// No command goes out until this bind completes, because the poller is created in
		// onServiceConnected. Bound on every resume, as onPause unbinds.
		mActivity.bindService(gattServiceIntent,
			mServiceConnection, mActivity.BIND_AUTO_CREATE);
		// Registered on every resume and unregistered in onPause, so replies are only processed
		// while the fragment is in the foreground.
		mActivity.registerReceiver(mGattUpdateReceiver,
			makeGattUpdateIntentFilter());
		
		// On the first resume the thread is still null, because the service connection arrives
		// asynchronously after the bind above.
		if (sendThread != null && sendThread.isPause())
		{
			sendThread.onResume();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		mActivity.unregisterReceiver(mGattUpdateReceiver);
		mActivity.unbindService(mServiceConnection);
		// the thread only exists once the service has connected
		if (sendThread != null)
		{
			sendThread.onPause();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Ends the poller, which stops at the interrupt.
		if (sendThread != null)
		{
			sendThread.interrupt();
		}
	}
	
	private final ServiceConnection	mServiceConnection	= new ServiceConnection()
														{
															
															@Override
															public void onServiceConnected(
																ComponentName componentName,
																IBinder service)
															{
																// Taking the service from the LocalBinder gives the
																// poller a direct reference to call send on.
																mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
																	.getService();
																
																// Rebinding on every resume calls this again; the
																// null check keeps a single poller instead of
																// starting one per connection.
																if (sendThread == null)
																{
																	sendThread = new SendCMDThread(
																		new Runnable()
																		{
																			@Override
																			public void run()
																			{
																				while (true)
																				{
																					// Checked at the top of each cycle, so a paused
																					// fragment stops sending; the interrupt test after
																					// it lets onDestroy end the loop once the thread is
																					// released.
																					sendThread.pauseThread();
																					if (sendThread.isInterrupted())
																					{
																						return;
																					}
																					
																					// Two requests per cycle, voltages first, then base
																					// info; their replies come back later as separate
																					// broadcasts.
																					mBluetoothLeService
																						.send(voltageCmdEntity);
																					
																					mBluetoothLeService
																						.send(baseInfoCMDEntity);
																					
																					try
																					{
																						Thread
																							.sleep(5000);
																					}
																					catch (InterruptedException e)
																					{
																						// Sleep throws when the thread is interrupted and
																						// clears the interrupt flag, so returning here is
																						// what ends the loop; the isInterrupted check alone
																						// would not see it.
																						return;
																					}
																				}
																			}
																		});
																	sendThread
																		.start();
																}
															}
															
															@Override
															public void onServiceDisconnected(
																ComponentName componentName)
															{
																// Only the reference is dropped; the poller thread
																// keeps running.
																mBluetoothLeService = null;
															}
														};
	
	private final BroadcastReceiver	mGattUpdateReceiver	= new BroadcastReceiver()
														{
															
															// Kept between broadcasts, so a voltage reply that
															// comes after a base-info reply still receives the
															// last known balance flags.
															private boolean[]	balanceStates;
															
															@Override
															@SuppressLint("ShowToast")
															public void onReceive(
																Context context,
																Intent intent)
															{
																final String action = intent
																	.getAction();
																
																// A missing extra yields -1, which is processed like
																// a normal reply; error and timeout replies return
																// before the list or the adapter is touched.
																int responseStatus = intent
																	.getIntExtra(
																		"RESPONSE_STATUS",
																		-1);
																if (responseStatus == BMSCommandEntity.RESPONSE_DATA_ERROR
																	|| responseStatus == BMSCommandEntity.RESPONSE_TIMEOUT)
																{
																	return;
																}
																
																if ("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED"
																	.equals(action))
																{}
																else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED"
																	.equals(action))
																{}
																else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED"
																	.equals(action))
																{}
																else if ("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE"
																	.equals(action))
																{	
																	
																}
																else if (voltageCmdEntity
																	.getCmdAction()
																	.equals(action))
																{
																	byte[] voltageData = intent
																		.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
																	// Replaces the whole list with a new one parsed from
																	// the reply bytes.
																	mVoltageList = voltageCmdEntity
																		.getVoltageList(voltageData);
																}
																else if (baseInfoCMDEntity
																	.getCmdAction()
																	.equals(action))
																{
																	byte[] baseInfoData = intent
																		.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
																	
																	// Parsing fills the entity's fields, including
																	// balanceStates, which is read on the next line.
																	baseInfoCMDEntity
																		.formatParams(baseInfoData);
																	
																	balanceStates = baseInfoCMDEntity.balanceStates;
																}
																
																// 给均衡位赋值
																if (balanceStates != null
																	&& balanceStates.length > 0)
																{
																	for (int i = 0; i < mVoltageList
																		.size(); i++)
																	{
																		mVoltageList
																			.get(i).isBalance = balanceStates[i];
																	}
																}
																
																// The adapter was built with the first list object,
																// so each replacement list has to be passed in again
																// here.
																mVoltageListAdapter
																	.setDatas(mVoltageList);
															}
														};
	
	private IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED");
		intentFilter
			.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE");
		// The two command actions are the only ones in this filter that lead to any parsing in the
		// receiver.
		intentFilter.addAction(voltageCmdEntity
			.getCmdAction());
		intentFilter.addAction(baseInfoCMDEntity
			.getCmdAction());
		return intentFilter;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
				break;
		}
		
	}
}
