/*
 * Scans for Bluetooth LE devices, lists them, and connects to the one the user taps, showing the
 * connected device's name and address in a separate panel. Scans are started through the host
 * activity by sending mHandler message 1 after a short delay. Scan results come back through
 * mLeScanCallback into the list adapter and the progress bar via scanProgress. On a successful
 * connect the response looks for one of two known read/write services, records which one was
 * found, enables notifications and sends the voltage and base-info commands. Connection state is
 * shared with MainActivity (its service, mBmsDeviceEntity, mBluetoothDevice), and setConnectView
 * reads the service's state so the panel and isConnected follow it.
 */
package com.zalretro.xiaoxiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.zalretro.xiaoxiang.adapter.BluetoothDevicesAdapter;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BluetoothClientSingle;
import com.zalretro.xiaoxiang.entity.DeviceEntity;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;

public class FragmentConnectDevice extends Fragment implements View.OnClickListener {

    private final static String TAG = FragmentConnectDevice.class.getName();

    private BluetoothAdapter mBluetoothAdapter;

    private boolean mScanning = false;

    /**
     * Length in milliseconds (3 s) passed to the activity for every scan this fragment starts.
     */
    private final static int SCAN_TIMEOUT = 3 * 1000;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private View mFragView;

    private LinearLayout mConnectedDevicePart; //已连接成功示图
    
    private TextView mConnectedDeviceAddress;//已连接设备地址
    
    private TextView mConnectedDeviceName;//已连接设备名称
    
    private Button mConnectedDeviceUnlink;//断开连接按钮
    
    private TextView mConnectStateView;

    private ListView newDevicesListView;// 搜索到设备列表视图

    private BluetoothDevicesAdapter mFoundDevicesAdapter; // 搜索到设备列表adapter

    private String mDeviceAddress; // 连接设备的mac地址

    private ProgressBar scanProgressBar; //设备搜索进度条
    
    private Button mBtnRefresh;//重新扫描

    private boolean isConnected = false; //是否已连接

    private MainActivity mActivity;
    
    private Button mBtnRepaire;//修复
    
    /**
     * Both command entities are built once and reused for every connection made from this
     * fragment.
     */
    private BMSBaseInfoCMDEntity baseInfoCMDEntity;

	private BMSBatteryVoltageCMDEntity voltageCMDEntity;

	private Handler mHandler;

	/**
	 * These callbacks touch views, so they rely on onStart having bound scanProgressBar and
	 * mFoundDevicesAdapter; clearing on start means each scan lists only what it finds itself.
	 */
	private MainActivity.IScanProgress scanProgress = new MainActivity.IScanProgress() {
		
		@Override
		public void onScanStop() {
			scanProgressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void onScanStart() {
			Log.i(TAG, "start scan process");
			scanProgressBar.setVisibility(View.VISIBLE);
			mFoundDevicesAdapter.clearItems();
		}
	};

	private Timer timer;

	private int tryTimes = 0;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        this.mActivity = (MainActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
        voltageCMDEntity = new BMSBatteryVoltageCMDEntity();
        
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	mFragView = inflater.inflate(R.layout.frag_device_connect, container, false);
        this.mActivity.setManufacturer(null);
        return mFragView;
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();
        // The adapter and view bindings are rebuilt on every start, so the found-device list is
        // empty whenever the fragment comes back.
        mFoundDevicesAdapter = new BluetoothDevicesAdapter(getActivity() );
        mFoundDevicesAdapter.setOnitemClickListener(mDeviceClickListener);
        mConnectedDevicePart = (LinearLayout) mFragView.findViewById(R.id.connectedDevicePart);
        mConnectedDeviceUnlink = (Button) mFragView.findViewById(R.id.connectedDeviceUnlink);
        mConnectedDeviceName = (TextView) mFragView.findViewById(R.id.connectedDeviceName);
        mConnectedDeviceAddress = (TextView) mFragView.findViewById(R.id.connectedDeviceAddress);
        mConnectedDeviceUnlink.setOnClickListener(this);
        newDevicesListView = (ListView) mFragView.findViewById(R.id.FoundDeviceList);
        newDevicesListView.setAdapter(mFoundDevicesAdapter);
        
        // Message 1 starts a scan of SCAN_TIMEOUT; arg1 is set by every sender but not read here.
        // The handler is created on the main thread, so the repair worker's message is also
        // handled there.
        mHandler = new Handler(){
        	public void handleMessage(android.os.Message msg) {
				switch(msg.what) {
				case 1:
					mActivity.scanBluetooth(mLeScanCallback, scanProgress, SCAN_TIMEOUT);
					break;
				}
        	}
		};
        
        scanProgressBar = (ProgressBar) mFragView
                .findViewById(R.id.scanProgressBar);
        mBtnRefresh = (Button) mFragView.findViewById(R.id.BtnRefresh);
        mBtnRefresh.setOnClickListener(this);
        
        mBtnRepaire = (Button) mFragView.findViewById(R.id.BtnRepire);
        mBtnRepaire.setOnClickListener(this);
        
        // Must come after the panel views are bound above, as it sets their visibility and text.
        this.setConnectView();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.enable();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Only scans on its own when the activity holds no BMS device; a running scan is cancelled
        // first and the new one starts 200 ms later.
        if(mActivity.mBmsDeviceEntity == null){
        	mActivity.cancelScan();
        	Message msg = new Message();
        	msg.what = 1;
        	msg.arg1 = 1;
        	mHandler.sendMessageDelayed(msg, 200);
        }
        
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onStart assigned the adapter.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }
    
	private View.OnClickListener mDeviceClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	 // State 2 counts as connected, as in setConnectView. The old link is closed and the
	    	 // old device let go, so the new one's base info counts as a first connection; then
	    	 // this waits 1 s on the calling thread before the new connect.
	    	 if(mActivity.mBluetoothLeService.getConnectedState() == BluetoothLeService.STATE_CONNECTED) {
	    		 mActivity.mBluetoothLeService.close();
	    		 disconnect();
	    		 Toast.makeText(mActivity, "connect pre close", Toast.LENGTH_SHORT).show();
	    		 try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	 }
	    	 
	    	// Scanning is stopped before connecting so the two do not run together.
	    	mActivity.cancelScan();
           	
            // Get the device MAC address from the view tag
            mDeviceAddress = (String)v.getTag();
            // Stored before the outcome is known, so a failed attempt is still recorded here.
            ConfigUtil.setConnectedDevice(mActivity, mDeviceAddress);

            // show tip dialog
            mActivity.showProgressWait(mActivity.getString(R.string.connecting_state));
            mActivity.mBluetoothLeService.connect(mDeviceAddress,mFoundDevicesAdapter.getItem(mDeviceAddress).getName(), new BleConnectResponse() {

				@Override
				public void onResponse(int code, BleGattProfile data) {
					// 0 is success; -1 and every other code, a timeout among them, are failures.
					if (code == 0) {
						Log.i("BluetoothConnect", "ble connected:" + code);
						//连接成功后查找设备中的读写service
						BleGattService service = null;
						List<BleGattService> services = data.getServices();
						// The loop never breaks (each continue is the last step of its branch), so
						// if both services are present the later one in the list wins; for
						// [UUID_1, UUID_2] the type ends as 2.
						for (BleGattService s : services) {
							if (s.getUUID().equals(BluetoothClientSingle.rwServiceUUID_1)) {
								service = s;
								mActivity.mBluetoothLeService.setBlueToothType(1);
								continue;
							} else if (s.getUUID().equals(BluetoothClientSingle.rwServiceUUID_2)) {
								service = s;
								mActivity.mBluetoothLeService.setBlueToothType(2);
								continue;
							}
						}
						// Without a known read/write service the link is closed, the wait ends
						// and no commands are sent.
						if(service == null) {
							mActivity.mBluetoothLeService.close();
							mActivity.hideProgressWait();
							//连接蓝牙失败
							Toast.makeText(mActivity, getString(R.string.connecting_failed_tip), Toast.LENGTH_SHORT).show();
							return;
						}

						service.getCharacters();
						// Notifications are enabled before any command is sent so the replies can
						// be received; the voltage command goes out before the base-info one.
						mActivity.mBluetoothLeService.setNotify();
						mActivity.mBluetoothLeService.send(voltageCMDEntity);
						mActivity.mBluetoothLeService.send(baseInfoCMDEntity);

					} else {//连接失败
						Log.i(TAG, "connect fail :"+code);
						// On failure the link is closed by address, then disconnect clears the
						// activity's device fields and redraws the panel.
						mActivity.mBluetoothLeService.close(mDeviceAddress);
						FragmentConnectDevice.this.disconnect();
						mActivity.hideProgressWait();
					}
				}
			}, new BleConnectStatusListener() {

				@Override
				public void onConnectStatusChanged(String mac, int status) {
					Log.i("BluetoothConnect", "ble disconnected:" + status);
					// The service keeps only this listener, so the activity's own one (menu,
					// device and connect page on a lost link) is told as well.
					mActivity.mBleConListener.onConnectStatusChanged(mac, status);
					// Status 16 is handled as a completed connection: the device's row is found by
					// the callback's mac, removed from the found list, and the panel redrawn.
					// Nothing happens if that mac is no longer in the adapter.
					if (status == 16) {
						DeviceEntity deviceEntity = mFoundDevicesAdapter.getItem(mac);
						if(deviceEntity != null) {
							BluetoothDevice device = deviceEntity.device;
							isConnected = true;
							if (device != null) {
								setConnectView();
								mFoundDevicesAdapter.removeItem(device);
							}
							Log.i(TAG, "ble connected");
							// Saves mDeviceAddress, the tapped address, not the mac the callback
							// reported.
							ConfigUtil.saveLastConnectedDevice(mActivity, mDeviceAddress);
						}
					} else if (status == 32) {
						Log.i(TAG, "ble disconnected  :" + mac);
						FragmentConnectDevice.this.disconnect();

					}
				}
			});
	    }
    };

	/**
	 * 扫描设备回调
	 */
    @SuppressLint("NewApi")
	private SearchResponse mLeScanCallback = new SearchResponse() {
    	@Override
    	public void onSearchStarted() {
    		scanProgress.onScanStart();
    	}
    	
    	@Override
    	public void onSearchStopped() {
    		scanProgress.onScanStop();
    	}
    	
    	@Override
    	public void onSearchCanceled() {
    		scanProgress.onScanStop();
    	}

		@Override
		public void onDeviceFounded(final SearchResult result) {
            // Adapter changes are posted to the UI thread so the list is only modified there.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // adds the device to the array adapter
                    mFoundDevicesAdapter.add(result.device, result.rssi);

                }
            });
		}

    };
    
    private void updateConnectedState(int res) {
        if (mConnectStateView != null) {
        }
    }
    
    /**
     * Clears the activity's shared device fields and redraws, but does not close the link; callers
     * close it first.
     */
    private void disconnect(){
    	isConnected = false;
        mActivity.mBluetoothDevice = null;
        mActivity.mBmsDeviceEntity = null;
        setConnectView();
    }

    // 重新描画连接成功视图
    private void setConnectView() {
    	// The panel follows the service's own state, not isConnected, and overwrites isConnected
    	// to match.
    	if(mActivity.mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED) { 
    		mConnectedDevicePart.setVisibility(View.GONE);
    		isConnected = false;
    	} else {
    		isConnected = true;
    		mConnectedDevicePart.setVisibility(View.VISIBLE);
    		mConnectedDeviceAddress.setText(mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
    		mConnectedDeviceName.setText(mActivity.mBluetoothLeService.getmBluetoothDeviceName());
    	}
        
    }

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        return intentFilter;
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlink stops the scan, closes the link, empties the list and resets state, then rescans
		// after 400 ms.
		case R.id.connectedDeviceUnlink://断开当前连接设备
			mActivity.cancelScan();
            mActivity.mBluetoothLeService.close();
			mFoundDevicesAdapter.clearItems();
			disconnect();
			Message msg1 = new Message();
        	msg1.what = 1;
        	msg1.arg1 = 1;
        	mHandler.sendMessageDelayed(msg1, 400);
			
			break;
			
		// The list is emptied by onScanStart when the new scan begins, not here.
		case R.id.BtnRefresh://重新扫描
			Log.i(TAG, "scan refresh");
			mActivity.cancelScan();
			Message msg = new Message();
        	msg.what = 1;
        	msg.arg1 = 1;
        	mHandler.sendMessageDelayed(msg, 200);
			break;
		case R.id.BtnRepire://修复
			mActivity.cancelScan();
			mActivity.showProgressWait(mActivity.getString(R.string.fixing));
			// Repair switches the adapter off and straight back on, then waits for it on a worker
			// thread.
			mBluetoothAdapter.disable();
			mBluetoothAdapter.enable();
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Polls once a second for at most about 10 s. If Bluetooth is on after three
					// sleeps, the loop exits with time 3; an interrupted sleep does not count
					// toward the limit.
					int time = 0;
					while(true) {
						if(mBluetoothAdapter.isEnabled() || (time >= 10)) {
							break;
						}
						try {
							Thread.sleep(1000);
							time++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// After waiting, with or without success, the dialog is hidden and a scan is
					// requested at once through mHandler.
					mActivity.hideProgressWait();
					Message msg = new Message();
		        	msg.what = 1;
		        	msg.arg1 = 1;
		        	mHandler.sendMessage(msg);
				}
			});
			thread.start();
			break;

		default:
			break;
		}
	}
}
