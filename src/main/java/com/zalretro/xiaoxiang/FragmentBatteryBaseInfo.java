/*
 * Polls a battery management board for its basic readings over Bluetooth LE and shows them as a
 * key/value list. onCreateView builds the command entity, the row list and its adapter. onResume
 * binds BluetoothLeService and registers the reply receiver. The first service connection starts a
 * background thread that keeps sending the command through the service. Each reply broadcast is
 * parsed on the UI thread and rebuilds the list. onPause unbinds, unregisters and calls the
 * thread's onPause, and onDestroy interrupts it.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalretro.xiaoxiang.adapter.BatteryBaseInfoListAdapter;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.KeyValEntity;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.thread.SendCMDThread;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 电池基础信息显示界面
 * 
 */
public class FragmentBatteryBaseInfo extends Fragment {
	/**
	 * Used as the page name in the MobclickAgent page start and end calls of onResume and onPause.
	 */
	private static final String TAG = FragmentBatteryBaseInfo.class.getName();
	// 电池基础信息获取
	private ListView mBaseinfoListView;
	private Activity mActivity;
	private View mFragView;
	/**
	 * Despite its name, holds every displayed row; it is cleared and refilled on each parsed
	 * reply.
	 */
	private ArrayList<KeyValEntity> protectionStateList;
	private BatteryBaseInfoListAdapter baseInfoListAdapter;

	/**
	 * Shared by the send loop, which sends it, and the receiver, which parses replies into it; its
	 * action string also feeds the intent filter.
	 */
	private BMSBaseInfoCMDEntity baseInfoCMDEntity;
	/**
	 * Created once, on the first service connection, and kept across pause and resume; only
	 * onDestroy interrupts it.
	 */
	private SendCMDThread sendThread;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken here so that onCreateView and every later callback can use it.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragView = inflater.inflate(R.layout.frag_battery_baseinfo, container,
				false);
		baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
		// The localized temperature label is given to the entity before any reply is parsed.
		baseInfoCMDEntity.setTempText(mActivity.getString(R.string.temp));
		mBaseinfoListView = (ListView) mFragView
				.findViewById(R.id.protectionStateList);
		protectionStateList = new ArrayList<KeyValEntity>();
		baseInfoListAdapter = new BatteryBaseInfoListAdapter(mActivity,
				protectionStateList);
		mBaseinfoListView.setAdapter(baseInfoListAdapter);
		return mFragView;
	}

	/**
	 * 创建蓝牙控制对象，注册回调函数
	 */
	private Intent gattServiceIntent;
	private BluetoothLeService mBluetoothLeService;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();

			// 如果线程还没启动，则启动线程
			if (sendThread == null) {
				// onServiceConnected runs again after each rebind in onResume, so the null check
				// keeps this to a single thread.
				sendThread = new SendCMDThread(new Runnable() {
					@Override
					public void run() {
						// The loop ends at an interrupt, which onDestroy sends. Each pass calls
						// pauseThread before sending, then waits 5000 ms, so reads go out at least
						// 5 s apart.
						while (true) {
							sendThread.pauseThread();
							// Checked after pauseThread returns, so a pending interrupt stops the
							// loop before another send.
							if (sendThread.isInterrupted()) {
								return;
							}
							mBluetoothLeService.send(baseInfoCMDEntity);// 向BMS发送读取命令
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								// InterruptedException clears the interrupt flag, so an interrupt
								// during the wait must exit here rather than rely on the
								// isInterrupted check.
								return;
							}
						}
					}
				});
				sendThread.start();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Only drops the reference; the send thread is left as it is.
			mBluetoothLeService = null;
		}
	};

	// 处理蓝牙广播
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Defaults to -1 when the extra is absent; replies marked as data error or timeout are
			// skipped, leaving the last list on screen.
			int responseStatus = intent.getIntExtra("RESPONSE_STATUS", -1);
			if (responseStatus != BMSCommandEntity.RESPONSE_DATA_ERROR && responseStatus != BMSCommandEntity.RESPONSE_TIMEOUT) {
				// The four connection actions are registered but do nothing, so only the entity's
				// own action reaches parsing.
				if ("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED".equals(action)) {
				} else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
				} else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
				} else if ("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE"
						.equals(action)) {
				} else if (baseInfoCMDEntity.getCmdAction().equals(action)) {
					// 将蓝牙返回数据解析并显示在UI界面上
					final byte[] returnData = intent
							.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
					
					// Parsing and list changes run on the UI thread because the adapter's list is
					// changed here.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//不抛出异常
							try {
								// On a parse failure this returns before the clear below, so the
								// previous reading stays visible.
								baseInfoCMDEntity.formatParams(returnData);
							} catch (Exception e) {
								return;
							}
							
							// Rows are rebuilt in a fixed order, with the entity's temperature
							// rows in the middle and its protection rows at the end.
							protectionStateList.clear();
							KeyValEntity pv = null;
							// 总电压
							pv = new KeyValEntity(R.string.total_voltage,
									CommonUtil.formatFloat(
											baseInfoCMDEntity.totalVoltage, 2)
											+ "V");
							protectionStateList.add(pv);
							// 总电流
							pv = new KeyValEntity(R.string.total_current,
									CommonUtil.formatFloat(
											baseInfoCMDEntity.current, 2)
											+ "A");
							protectionStateList.add(pv);
							// 串数
							pv = new KeyValEntity(R.string.serial_number,
									Integer.toString(baseInfoCMDEntity.serial)
											+ mActivity
													.getString(R.string.serias));
							protectionStateList.add(pv);
							// 平均一节电池的电压
							pv = new KeyValEntity(
									R.string.avg_voltage,
									CommonUtil
											.formatFloat(
													baseInfoCMDEntity.totalVoltage / baseInfoCMDEntity.serial,
													2) + "V");
							// The average row divides total voltage by the series count; for
							// example, 52.0 V over 16 series gives 3.25 V.
							protectionStateList.add(pv);

							// 充电开关
							pv = new KeyValEntity(
									R.string.charge_switch,
									baseInfoCMDEntity.chargeSwithOnOff ? mActivity
											.getString(R.string.on)
											: mActivity.getString(R.string.off));
							protectionStateList.add(pv);
							// 放电开关
							pv = new KeyValEntity(
									R.string.output_switch,
									baseInfoCMDEntity.outputSwitchOnOff ? mActivity
											.getString(R.string.on)
											: mActivity.getString(R.string.off));
							protectionStateList.add(pv);
							// NTC数量
							pv = new KeyValEntity(R.string.ntc_num,
									Integer.toString(baseInfoCMDEntity.ntcNum));
							protectionStateList.add(pv);
							// 温度
							protectionStateList
									.addAll(baseInfoCMDEntity.tempList);
							// 生产日期
							pv = new KeyValEntity(R.string.product_date,
									baseInfoCMDEntity.productDate);
							protectionStateList.add(pv);
							// 循环次数
							pv = new KeyValEntity(
									R.string.cycle_times,
									Integer.toString(baseInfoCMDEntity.cycleTimes)
											+ mActivity
													.getString(R.string.times));
							protectionStateList.add(pv);
							// 额定容量
							pv = new KeyValEntity(
									R.string.nominal_power,
									CommonUtil
											.formatFloat(
													baseInfoCMDEntity.nominalPower,
													2) + "AH");
							protectionStateList.add(pv);
							// 剩余容量
							pv = new KeyValEntity(
									R.string.remaind_power,
									CommonUtil.formatFloat(
											baseInfoCMDEntity.remaindPower, 2)
											+ "AH");
							protectionStateList.add(pv);
							// 容量百分比
							pv = new KeyValEntity(R.string.power_percent,
									Integer.toString(baseInfoCMDEntity.RSOC)
											+ "%");
							protectionStateList.add(pv);
							// 软件版本号
							pv = new KeyValEntity(
									R.string.version,
									Float.toString(baseInfoCMDEntity.version));
							// Float.toString prints the version as is; for example, 1.5f becomes
							// "1.5".
							protectionStateList.add(pv);
							// 保护状态
							protectionStateList
									.addAll(baseInfoCMDEntity.protectionStateList);
							// Passes the same list instance the adapter was built with.
							baseInfoListAdapter.setDatas(protectionStateList);
						}
					});
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Built here so that it exists before onResume binds with it.
		gattServiceIntent = new Intent(mActivity, BluetoothLeService.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Binding and receiver registration happen on each resume and are undone in onPause, so
		// replies arriving while paused are not received.
		mActivity.bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
		mActivity.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		// The thread is null until the first connection, and it is resumed only if it reports
		// being paused.
		if (sendThread != null && sendThread.isPause()) {
			sendThread.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		mActivity.unregisterReceiver(mGattUpdateReceiver);
		mActivity.unbindService(mServiceConnection);
		// 服务尚未连接时线程还未创建
		if (sendThread != null) {
			// The thread is kept alive here so that the next onResume can continue it.
			sendThread.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sendThread != null) {
			// Interrupting is the only way the send loop stops; it exits either at its
			// isInterrupted check or from the sleep.
			sendThread.interrupt();
		}
	}

	/**
	 * Reads baseInfoCMDEntity, so it can only be called after onCreateView has created it, as
	 * onResume does.
	 */
	private IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction(baseInfoCMDEntity.getCmdAction());
		return intentFilter;
	}
}
