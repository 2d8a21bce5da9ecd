/*
 * Shows per-cell voltages in a grid, with balancing flags and the cell over-voltage and
 * under-voltage limits, and opens a voltage chart for a tapped cell. Commands go through the
 * BluetoothLeService held by MainActivity, and replies come back through ICMDResponse callbacks.
 * onStart sends the factory-mode command. Its callback sends reads of the two voltage limits, then
 * the close-factory-mode command, and the limit callbacks store overVol and underVol. The first
 * onResume starts a poller that sends the voltage and base-info commands every 2 seconds, then
 * posts a UI update with the latest list and limits, so state written by the callbacks is read on
 * the UI thread.
 */
package com.zalretro.xiaoxiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalretro.xiaoxiang.adapter.VoltageListAdapter2;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatchExecCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCloseFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.CommandDefineEntity;
import com.zalretro.xiaoxiang.entity.ICMDResponse;
import com.zalretro.xiaoxiang.entity.ParamFormat;
import com.zalretro.xiaoxiang.entity.VoltageDataStruct;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.thread.SendCMDThread;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FragmentBatteryVoltageList2 extends Fragment implements View.OnClickListener
{
	private static final String				TAG						= FragmentBatteryVoltageList2.class
		.getName();
	/**
	 * Cast to MainActivity because every send in this fragment uses its mBluetoothLeService field.
	 */
	private MainActivity					mActivity;
	private Handler							mHandler;
	private View							mFragView				= null;
	private ArrayList<VoltageDataStruct>	mVoltageList			= new ArrayList<VoltageDataStruct>();
	
	private VoltageListAdapter2				mVoltageListAdapter;
	
	private BluetoothLeService				mBluetoothLeService;
	private SendCMDThread					sendThread;
	
	private BMSBatteryVoltageCMDEntity		voltageCmdEntity;				// 电池电压数据命令
	private BMSBaseInfoCMDEntity			baseInfoCMDEntity;				// 基本信息数据
	private BMSFactoryModeCMDEntity			factoryModeCMDEntity;			// 进入厂家模式命令
	private BMSCloseFactoryModeCMDEntity	closeFactoryModeCMDEntity;		// 退出厂家模式命令
	private BMSBatchExecCMDEntity			mCellOverVoltageCMD;			// 单体过压值
	private BMSBatchExecCMDEntity			mCellUnderVoltageCMD;			// 单体欠压值
	private boolean[]						balanceStates;					// 均衡状态值
	
	/**
	 * Both stay 0 until the matching limit reply arrives; the poller passes them to the adapter on
	 * every cycle.
	 */
	private float							overVol					= 0;
	private float							underVol				= 0;
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// Entities and callbacks are created here rather than in onCreateView, so they and the
		// adapter outlive a recreated view.
		mActivity = (MainActivity) getActivity();
		
		voltageCmdEntity = new BMSBatteryVoltageCMDEntity();
		baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
		
		// The same callbacks are also passed again with each send in the poller.
		voltageCmdEntity.setCmdResponse(batteryCMDResponse);
		baseInfoCMDEntity.setCmdResponse(baseinfoCMDResponse);
		
		factoryModeCMDEntity = new BMSFactoryModeCMDEntity();
		closeFactoryModeCMDEntity = new BMSCloseFactoryModeCMDEntity();
		
		// The over-voltage and under-voltage limit commands share one format: a two-byte value, a
		// unit switch and volts as the unit.
		mCellOverVoltageCMD = new BMSBatchExecCMDEntity(
			CommandDefineEntity.CellOverVoltage, mActivity.getString(R.string.cell_over_voltage),
			ParamFormat.getTwoByte2Int(),
			ParamFormat.getMill2NormalUnitSwitch(),
			BMSBatchExecCMDEntity.UNIT_V);
		mCellUnderVoltageCMD = new BMSBatchExecCMDEntity(
			CommandDefineEntity.CellUnderVoltage, mActivity.getString(R.string.cell_under_voltage),
			ParamFormat.getTwoByte2Int(),
			ParamFormat.getMill2NormalUnitSwitch(),
			BMSBatchExecCMDEntity.UNIT_V);
		
		factoryModeCMDEntity.setCmdResponse(factoryCMDResponse);
		closeFactoryModeCMDEntity.setCmdResponse(closeFactoryCMDResponse);
		
		mCellOverVoltageCMD.setCmdResponse(cellOVCMDResponse);
		mCellUnderVoltageCMD.setCmdResponse(cellUVCMDResponse);
		
		mVoltageListAdapter = new VoltageListAdapter2(
			mActivity, mVoltageList);
		// Taps on grid cells go to batteryItemClickListener, which opens the chart for that cell.
		mVoltageListAdapter.setItemClickListener(batteryItemClickListener);
	}
	
	private ICMDResponse	batteryCMDResponse	= new ICMDResponse()
												{
													@Override
													public void response( BMSCommandEntity cmdEntity , int status )
													{
														// Only the reference changes here; the adapter sees
														// the new list when the poller next posts its UI
														// update.
														mVoltageList = ((BMSBatteryVoltageCMDEntity) cmdEntity).getVoltageList();
													}
												};
	
	private ICMDResponse	baseinfoCMDResponse	= new ICMDResponse()
												{
													@Override
													public void response( BMSCommandEntity cmdEntity , int status )
													{
														// Flags are copied only when the counts match. For
														// example, 8 cells and 8 flags set isBalance for
														// each index in order; 8 cells and 7 flags leave the
														// previous values in place.
														balanceStates = ((BMSBaseInfoCMDEntity) cmdEntity).balanceStates;
														
														// 给均衡位赋值
														if (mVoltageList != null
															&& balanceStates != null
															&& balanceStates.length > 0
															&& mVoltageList.size() == balanceStates.length)
														{
															for (int i = 0; i < mVoltageList.size(); i++)
															{
																mVoltageList.get(i).isBalance = balanceStates[i];
															}
														}
													}
												};
	
	private ICMDResponse	factoryCMDResponse	= new ICMDResponse()
												{
													@Override
													public void response( BMSCommandEntity cmdEntity , int status )
													{
														// These sends happen only from the factory-mode
														// reply, so both limit reads follow it, and closing
														// factory mode is requested after them.
														mActivity.mBluetoothLeService.send(mCellOverVoltageCMD);
														mActivity.mBluetoothLeService.send(mCellUnderVoltageCMD);
														mActivity.mBluetoothLeService.send(closeFactoryModeCMDEntity);
													}
												};
	
	private ICMDResponse	closeFactoryCMDResponse	= new ICMDResponse()
													{
														@Override
														public void response( BMSCommandEntity cmdEntity , int status )
														{
															
														}
													};
	
	private ICMDResponse	cellUVCMDResponse		= new ICMDResponse()
													{
														@Override
														public void response( BMSCommandEntity cmdEntity , int status )
														{
															// val is the parsed limit from the reply; the next
															// poller cycle shows it.
															underVol = ((BMSBatchExecCMDEntity) cmdEntity).val;
														}
													};
	private ICMDResponse	cellOVCMDResponse		= new ICMDResponse()
													{
														@Override
														public void response( BMSCommandEntity cmdEntity , int status )
														{
															overVol = ((BMSBatchExecCMDEntity) cmdEntity).val;
														}
													};
	
	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		mFragView = inflater.inflate(R.layout.frag_battery_voltage2, container, false);
		
		GridView mVoltageListView = (GridView) mFragView.findViewById(R.id.voltageList);
		mVoltageListView.setAdapter(mVoltageListAdapter);
		
		return mFragView;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		mHandler = new Handler();
		
		// Sent on every start, so the limits are read again whenever the fragment becomes visible;
		// MainActivity's service must already be set at this point.
		mActivity.mBluetoothLeService.send(factoryModeCMDEntity);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		
		// Created only on the first resume; later resumes just unpause the existing thread.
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
							// Waits here while the page is paused.
							sendThread.pauseThread();
							if (sendThread.isInterrupted())
							{
								return;
							}
							// Each cycle sends both commands with their callbacks, which update
							// mVoltageList and balanceStates.
							mActivity.mBluetoothLeService.send(voltageCmdEntity, batteryCMDResponse);
							
							mActivity.mBluetoothLeService.send(baseInfoCMDEntity, baseinfoCMDResponse);
							
							// The adapter is updated on the UI thread because this loop runs on
							// the poller thread.
							mActivity.runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										if (mVoltageList != null)
										{
											// The limits are set before the data, so the refresh
											// triggered by setDatas can use the current values.
											mVoltageListAdapter.setProtectionVoltage(
												overVol,
												underVol);
											
											mVoltageListAdapter.setDatas(mVoltageList);
										}
									}
								});
							
							try
							{
								Thread.sleep(2000);
							}
							catch (InterruptedException e)
							{
								// Sleep throws on interrupt and clears the flag, so returning here
								// is what ends the loop after onDestroy.
								return;
							}
						}
					}
				});
			
			sendThread.start();
		}
		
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
		// No null check is needed here, because onResume always creates the thread before any
		// onPause.
		sendThread.onPause();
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
	
	private final BroadcastReceiver	mGattUpdateReceiver	= new BroadcastReceiver()
														{
															@Override
															@SuppressLint("ShowToast")
															public void onReceive( Context context , Intent intent )
															{
																final String action = intent.getAction();
																
																int responseStatus = intent.getIntExtra(
																	"RESPONSE_STATUS", -1);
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
																{}
																else if (voltageCmdEntity.getCmdAction().equals(action))
																{
																	byte[] voltageData = intent
																		.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
																	try
																	{
																		mVoltageList = voltageCmdEntity
																			.getVoltageList(voltageData);
																	}
																	catch (Exception e)
																	{
																		return;
																	}
																}
																else if (baseInfoCMDEntity.getCmdAction().equals(action))
																{
																	byte[] baseInfoData = intent
																		.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
																	try
																	{
																		baseInfoCMDEntity
																			.formatParams(baseInfoData);
																		balanceStates = baseInfoCMDEntity.balanceStates;
																	}
																	catch (Exception e)
																	{
																		return;
																	}
																}
																
																// 给均衡位赋值
																if (balanceStates != null
																	&& balanceStates.length > 0)
																{
																	for (int i = 0; i < mVoltageList.size(); i++)
																	{
																		mVoltageList.get(i).isBalance = balanceStates[i];
																	}
																}
																
																mVoltageListAdapter.setDatas(mVoltageList);
															}
														};
	
	private View.OnClickListener	batteryItemClickListener	= new View.OnClickListener()
																{
																	@Override
																	public void onClick( View v )
																	{
																		// The tapped view's tag is read as the cell serial
																		// and passed to FragmentVoltageChart.newInstance.
																		int serial = (Integer) v.getTag();
																		
																		// 跳转到电池曲线界面
																		MainActivity mainActivity = (MainActivity) getActivity();
																		mainActivity.goToFragment(
																			FragmentVoltageChart.newInstance(serial),
																			true);
																	}
																};
	
	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
			default:
			break;
		}
		
	}
}
