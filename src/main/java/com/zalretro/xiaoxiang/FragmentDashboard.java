/*
 * Shows a live dashboard for a Bluetooth battery management board: current, temperature, GPS speed
 * on a gauge, trip and total distance, remaining range, cell voltage spread, protection alerts and
 * a lock/unlock button. A background command thread asks the activity's BluetoothLeService for
 * voltage and base-info data about once a second. The replies come back as broadcasts; the
 * base-info reply is parsed into fields and a Handler message runs updateUi on the UI thread. GPS
 * fixes from the LocationListener add distance to the trip and total counters and also trigger
 * updateUi. On every tenth command cycle, updateUi feeds the distance covered and the capacity
 * used into RealTimeCalRemaindMile for the range estimate, and hands persistence to a single
 * worker thread. Distances and trip times are kept per device address through ConfigUtil: onResume
 * loads them and updateUi saves them as they change.
 */
package com.zalretro.xiaoxiang;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalretro.xiaoxiang.adapter.VoltageListAdapter2;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.MileRSOC;
import com.zalretro.xiaoxiang.db.MileRSOCDao;
import com.zalretro.xiaoxiang.db.OffsetCapacity;
import com.zalretro.xiaoxiang.db.OffsetCapacityDao;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSLockCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSLockOldCMDEntity;
import com.zalretro.xiaoxiang.entity.KeyValEntity;
import com.zalretro.xiaoxiang.entity.ParamFormat;
import com.zalretro.xiaoxiang.entity.RealTimeCalRemaindMile;
import com.zalretro.xiaoxiang.entity.VoltageDataStruct;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.thread.SendCMDThread;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.zalretro.xiaoxiang.util.SingleToast;
import com.zalretro.xiaoxiang.view.GaugeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentDashboard extends Fragment implements View.OnClickListener {
    /**
     * Serves as the analytics page name, the wake-lock tag and the log tag.
     */
    private final String TAG = FragmentDashboard.class.getName();

    //剩余里程更新时间
    private final int REMAIND_MILE_UPDATE_TIME = 10;
    // 车辆处于移动状态
    private final int MOVE_STATE_START = 1;
    //车辆停止
    private final int MOVE_STATE_Stop = 0;
    private final int LOCK_STATE_HIDE = 0; //已解锁，无锁按钮
    private final int LOCK_STATE_WAIT_SHOW = 1; //已解锁，等待
    private final int LOCK_STATE_SHOW = 2; //已解锁，显示锁按钮
    private final int LOCK_STATE_LOCKED = 3; //已锁定，显示解锁按钮
    /**
     * Set in onAttach. The cast ties the fragment to MainActivity, whose Bluetooth service, device
     * entity and navigation methods the rest of the class calls.
     */
    private MainActivity mActivity;
    private View mFragView;
    /**
     * Inflated from its own layout rather than inside mFragView, and shown in mPopupWindow by the
     * up button. The mileage, travel time, average speed, total voltage and voltage range views
     * are therefore looked up here, not in the main view.
     */
    private View mDetailParamsView;

    private TextView currentView;
    private TextView tempView;
    private TextView remaindMileView;
    private GaugeView gaugeView;

    private BMSBaseInfoCMDEntity baseInfoCMDEntity;

    private TextView totalMileTxt; //总里程
    private TextView curMileTxt; //当前里程
    private TextView curTravelTime; //当前旅程时间
    private TextView avgSpeedTxt; //平均速度
    private TextView protectionAlertView;//保护信息

    private TextView mTotalVoltageView;//总压
    private TextView mVoltageRangeView;//压差

    private ImageButton menuBtn;
    private ImageButton upBtn;
    private ImageButton downBtn;
    private ImageButton batteryInfoBtn;//电池信息面板
    private ImageButton protectionDetailBtn;//异常报警事件

    private Button lockBtn;//锁按钮

    private Handler mHandler;
    private PopupWindow mPopupWindow;

    private ExecutorService singleThreadExecutor;

    /**
     * Created once per fragment instance and kept across view re-creation. onPause pauses it,
     * onResume resumes it and onDestroy interrupts it.
     */
    private  SendCMDThread sendThread;

    private BMSBatteryVoltageCMDEntity voltageCmdEntity;

    /**
     * Replaced wholesale by each voltage reply. It is read only on updateUi's recompute pass, to
     * find the lowest and highest cell voltage.
     */
    private ArrayList<VoltageDataStruct> mVoltageList = new ArrayList<VoltageDataStruct>();
    private VoltageListAdapter2 mVoltageListAdapter;

    private ParamFormat.TwoByte2Int twoByte2Int = new ParamFormat.TwoByte2Int();
    private MileRSOCDao mMileRSOCDao;
    private OffsetCapacityDao mOffsetCapacityDao;
    private ParamFormat.Mill2NormalUnitSwitch mill2NormalUnitSwitch = new ParamFormat.Mill2NormalUnitSwitch();
    private ParamFormat.TenMill2NormalUnitSwitch2 tenMill2NormalUnitSwitch = new ParamFormat.TenMill2NormalUnitSwitch2();
    private PowerManager.WakeLock wakeLock;
    /**
     * Assigned only when GPS use is switched on, either from the dialog or from the saved setting,
     * and then used to subscribe and unsubscribe locationListener.
     */
    private LocationManager lm;

    //上次GPS 的时间
    private long preGpsTime = 0L;
    //上次的经度
    private double preLongitude = 0D;
    //上次的海拔
    private double preAltitude = 0D;
    //上次剩余电量
    private float preRemaidCapacity = 0f;
    //是否显示速度
    private boolean isShowSpeed = false;
    //当前移动距离
    private float curMoveMile = 0f;
    //总共移动距离
    private float totalMoveMile = 0f;
    //上次移动距离
    private float preMoveMile = 0f;
    //是否初始化
    private boolean isInitDatas = false;
    //移动状态
    private float moveState = 0f;
    //总压
    private float mTotalVoltage;
    //当前电流
    private float mCurrent;
    private float mCurSpeed;
    private float mTemp;
    //开始移动的时间点
    private long moveStartTime;
    //停车时间点
    private long movePauseTime;
    //当前电量百分百
    private int mRSOC;
    //剩余电量
    private float mRemaindRSOC;
    //剩余公里数
    private float mRemaindMile;
    //当前km 电量消耗
    private float kmPowerUse = 0f;
    /**
     * Created on a background thread in onCreateView and seeded there from stored records.
     * updateUi adds new distance and power samples to it and reads the range estimate from it.
     */
    private RealTimeCalRemaindMile mRealTimeRemaindMile;
    //定义低电量的偏移值
    private float offsetRSOC = 0f;
    //定义是否锁车
    private Boolean isLocked = false;
    private BMSLockCMDEntity mLockCMDEntity;
    private ArrayList<KeyValEntity> mProtectionStateList;
    private ArrayList<KeyValEntity> tempList;
    /**
     * Index into tempList of the sensor to display, saved per device. updateUi falls back to 0
     * when the list has fewer sensors than this index.
     */
    private int showTempIndex;
    private Location mLocation;
    //当前GPS 速度
    private float mSpeed;
    //当前帧和前一帧的距离间隔
    private float mMoveDistance;
    /**
     * A copy of the previous GPS fix. Each new fix measures its distance from this one and then
     * becomes the next reference.
     */
    private Location preLocation;
    //计时器计数
    private int timerCount;
    /**
     * Moves from HIDE to WAIT_SHOW when the speed is zero, and from WAIT_SHOW to SHOW once
     * delayShowLockRunnable fires. A successful lock reply sets LOCKED; an unlock reply goes back
     * through HIDE and WAIT_SHOW. Movement in updateUi sets HIDE from whichever state it held.
     */
    private int lockState = LOCK_STATE_HIDE;
    /**
     * Speed in km/h that fills the gauge. For example, 60 here and 18 km/h of GPS speed give
     * progress 30.
     */
    private int gaugeMaxSpeed;
    //是否使用GPS
    private int isOpenGps = -1;
    private BluetoothDevice mBluetoothDevice;
    private Intent gattServiceIntent;

    private AtomicBoolean isUpdateUi = new AtomicBoolean();

    /**
     * Delay between a successful unlock reply and the lock button reappearing.
     */
    private final int UNLOCK_SHOW_LOCK_DELAY = 10 * 1000;
    //车辆停止10s 后显示锁按钮
    private final int STOP_SHOW_LOCK_DELAY = 10 * 1000;

    //3 min 不动,认为车辆停止
    private final int MOVE_TIME_INTERVAL = 3 * 60 * 1000;
    //保护类型
    private int[] protectionShortList = {R.string.over_vol, R.string.under_vol, R.string.over_vol, R.string.under_vol, R.string.over_temp,
            R.string.low_temp, R.string.over_temp, R.string.low_temp, R.string.over_current, R.string.over_current, R.string.DSG, R.string.IC, R.string.lock, R.string.over_time};

    /**
     * A value of -1 means no cell has been examined yet during the min/max scan in updateUi.
     */
    private float minVoltage, maxVoltage;// 压差计算
    /**
     * Stores the host before the other callbacks run; every later lifecycle method goes through
     * mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the views, popup, DAOs and the command thread. When the service is missing or not
     * connected, it redirects to the connect screen and returns null before any view field, DAO or
     * thread is set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragView = inflater.inflate(R.layout.frag_dashboard, container, false);
        // A single worker keeps the config and database writes from updateUi in submission order
        // and off the UI thread. One serves the fragment's views, and onDestroy shuts it down.
        if (singleThreadExecutor == null)
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        mDetailParamsView = inflater.inflate(R.layout.dashboard_more_info, null);
        // Both command entities exist before the connection check, so makeGattUpdateIntentFilter
        // in onResume can read their actions even when this method returns early.
        voltageCmdEntity = new BMSBatteryVoltageCMDEntity();
        baseInfoCMDEntity = new BMSBaseInfoCMDEntity();

        if ((mActivity.mBluetoothLeService == null) || (mActivity.mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED)) {
            mActivity.goToConnect();
            return  null;
        }
        try {
            // If the constructor throws a NullPointerException, mLockCMDEntity stays null. The
            // lock action is then left out of the broadcast filter, and tapping the lock button
            // shows the unsupported-device toast.
            mLockCMDEntity = new BMSLockOldCMDEntity();
        } catch (NullPointerException ignored) {
        }
        currentView = (TextView) mFragView.findViewById(R.id.currentTxt);
        currentView.setOnClickListener(this);
        tempView = (TextView) mFragView.findViewById(R.id.tempTxt);
        remaindMileView = (TextView) mFragView.findViewById(R.id.remaindMile);
        gaugeView = (GaugeView) mFragView.findViewById(R.id.gaugeView);
        totalMileTxt = (TextView) mDetailParamsView.findViewById(R.id.totalMileTxt);
        curMileTxt = (TextView) mDetailParamsView.findViewById(R.id.curMileTxt);
        curTravelTime = (TextView) mDetailParamsView.findViewById(R.id.curTravelTime);
        avgSpeedTxt = (TextView) mDetailParamsView.findViewById(R.id.avgSpeedTxt);
        protectionAlertView = (TextView) mFragView.findViewById(R.id.protectionAlert);
        mTotalVoltageView = (TextView) mDetailParamsView.findViewById(R.id.totalVal);
        mVoltageRangeView = (TextView) mDetailParamsView.findViewById(R.id.voltageRange);

        menuBtn = (ImageButton) mFragView.findViewById(R.id.cab_left_button);
        menuBtn.setOnClickListener(this);

        lockBtn = (Button) mFragView.findViewById(R.id.lockBtn);
        lockBtn.setOnClickListener(this);
        // Starts as unlocked with the button visible. onResume replaces this with the device
        // entity's lock flag.
        lockState = LOCK_STATE_SHOW;
        setLockBtnState();

        upBtn = (ImageButton) mFragView.findViewById(R.id.upBtn);
        upBtn.setOnClickListener(this);

        downBtn = (ImageButton) mDetailParamsView.findViewById(R.id.downBtn);
        downBtn.setOnClickListener(this);

        batteryInfoBtn = (ImageButton) mFragView.findViewById(R.id.batteryInfoBtn);
        batteryInfoBtn.setOnClickListener(this);

        protectionDetailBtn = (ImageButton) mFragView.findViewById(R.id.batteryProtectionDetailBtn);
        protectionDetailBtn.setOnClickListener(this);

        // Full-width, wrap-height popup that holds mDetailParamsView. The up button shows it at
        // the bottom and the down button dismisses it.
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        mMileRSOCDao = MainDbHelper.getDaoSession().getMileRSOCDao();
        mOffsetCapacityDao = MainDbHelper.getDaoSession().getOffsetCapacityDao();
        // The temperature choice is stored per device address, the gauge's top speed globally.
        showTempIndex = ConfigUtil.getShowTemp(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
        gaugeMaxSpeed = ConfigUtil.getMaxSpeed(mActivity);

        // The database read that seeds the range estimator runs off the UI thread. The DAOs above
        // must be assigned before this thread starts, and the order of these lines ensures that.
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //获取当前旅程的剩余里程计
                mRealTimeRemaindMile = new RealTimeCalRemaindMile();
                getKmPowerUse();
            }
        });
        tmpThread.start();
        //设置头部标题
        mActivity.setManufacturer((TextView) mFragView.findViewById(R.id.cab_title));
        // The null check keeps one sender per fragment instance, even if the view is created
        // again.
        if(sendThread == null) {
            sendThread = new SendCMDThread(new Runnable() {
                @Override
                public void run() {
                    // Each pass calls pauseThread, sends the voltage and base-info requests, then
                    // bumps timerCount. timerCount therefore counts roughly one per second, and
                    // updateUi recomputes mileage once it reaches 10. The loop ends at an
                    // interrupt, which onDestroy sends.
                    while (true) {
                        sendThread.pauseThread();
                        if (sendThread.isInterrupted()) {
                            return;
                        }
                        // Only the base-info reply triggers a screen refresh; the voltage reply
                        // just replaces mVoltageList, which the next recompute pass reads.
                        mActivity.mBluetoothLeService.send(voltageCmdEntity);
                        mActivity.mBluetoothLeService.send(baseInfoCMDEntity);
                        timerCount += 1;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            sendThread.start();
        }
        return  mFragView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created here so it exists before onResume registers the receiver that posts to it. arg1
        // marks the sender (1 for a base-info reply, 2 for a GPS fix), but only what is checked,
        // and both run the same full updateUi.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://车辆数据
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUi();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);//统计
        // Registered before the connection check, so it stays registered even when the method
        // redirects; onPause unregisters it in every case, which keeps the two calls paired.
        mActivity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        if ((mActivity.mBmsDeviceEntity == null) || (mActivity.mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED)) {
            mActivity.goToConnect();
            return;
        }
        mActivity.hideActionBar();
        mActivity.cancelScan();

        // The lock state comes from the shared device entity, so it holds after the user navigates
        // away and back.
        if(mActivity.mBmsDeviceEntity.isLocked()) {
            lockState = LOCK_STATE_LOCKED;
        } else {
            lockState = LOCK_STATE_SHOW;
        }

        // Clearing this makes the next updateUi recompute the mileage and refresh the detail panel
        // at once, instead of waiting ten command cycles.
        isInitDatas = false;
        setLockBtnState();
        // Restores this device's distances in metres and its trip start and pause times in
        // milliseconds, all saved earlier by updateUi.
        totalMoveMile = ConfigUtil.getTotalMile(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
        curMoveMile = ConfigUtil.getCurMoveMile(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
        moveStartTime = ConfigUtil.getStartMoveTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
        movePauseTime = ConfigUtil.getMovePauseTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress());
        // The capacity offset set in the app settings, for the remaining-range estimate.
        getOffsetCapacity();
        // While the board-sleep setting is off, a screen-bright wake lock keeps the display on
        // from here until onPause releases it.
        if(!ConfigUtil.getBoardSleep(mActivity)) {
            PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire();
        }

        //获取是否启用GPS
        isOpenGps = ConfigUtil.getOpenGps(mActivity);
        // -1 means the user has not been asked yet, 1 means GPS is on and 0 means off. Choosing
        // close saves 0 but leaves this field at -1 for the session, so onPause then removes no
        // updates.
        if(isOpenGps == -1) {

            final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.is_enable_gps)
                    .setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigUtil.setOpenGps(mActivity, 1);
                            isOpenGps = 1;
                            lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                            } else {
                                String bestProvider = lm.getBestProvider(getCriteria(), true);
                                lm.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
                                // No GpsStatus listener: newer Android refuses them, and it
                                // only counted the satellites.
                            }
                        }
                    })
                    .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigUtil.setOpenGps(mActivity, 0);
                        }
                    }).create();
            dialog.show();
        } else if(isOpenGps == 1) {
            lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            // With the GPS provider off, this opens the location settings instead of subscribing;
            // updates only start on a later onResume, once the provider is enabled.
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            } else {
                String bestProvider = lm.getBestProvider(getCriteria(), true);
                // Asks for updates at most every 1000 ms or every 1 m of movement, from the best
                // enabled provider matching getCriteria.
                lm.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
            }
        }
        // Resumes the sender that onPause paused. On first start it runs without a pause, so the
        // check skips the call.
        if(sendThread != null && sendThread.isPause()) {
            sendThread.onResume();
        }
            mActivity.mBluetoothLeService.startRecordBatteryInfos();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);//统计
        mActivity.unregisterReceiver(mGattUpdateReceiver);
        // Releasing and clearing the lock lets onResume acquire a fresh one without holding two.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // lm is assigned whenever isOpenGps is 1, because both paths that set 1 also set lm.
        if(isOpenGps == 1) {
            lm.removeUpdates(locationListener);
        }
        if(sendThread != null) {
            sendThread.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The interrupt ends the sender loop, either at its isInterrupted check or by breaking its
        // one-second sleep. shutdown lets queued mileage saves finish but accepts no new tasks.
        super.onDestroy();
        if (sendThread != null) {
            sendThread.interrupt();
        }
        if (singleThreadExecutor != null) {
            singleThreadExecutor.shutdown();
        }
    }

    /**
     * Listens for the voltage and base-info replies, and for the lock action only when a lock
     * entity could be built.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(voltageCmdEntity.getCmdAction());
        intentFilter.addAction(baseInfoCMDEntity.getCmdAction());
        if (mLockCMDEntity != null) {
            intentFilter.addAction(mLockCMDEntity.getCmdBaseWriteAction());
        }
        return intentFilter;
    }

    /**
     * Handles clicks for every button wired in onCreateView, plus the current text, which opens
     * the current chart.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cab_left_button:
                mActivity.menuToggle();
                break;

            case R.id.downBtn:
                mPopupWindow.dismiss();
                break;

            case R.id.lockBtn:
                if (mLockCMDEntity == null) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.unsupport_device_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // In the LOCKED state a tap sends unlock; in any other state it sends lock, with
                // the password saved for this device in both cases.
                if (lockState == LOCK_STATE_LOCKED) {
                    mLockCMDEntity.setUnlock(ConfigUtil.getLockPasswd(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress()));
                    mActivity.mBluetoothLeService.send(mLockCMDEntity);
                } else {
                    mLockCMDEntity.setLock(ConfigUtil.getLockPasswd(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress()));
                    mActivity.mBluetoothLeService.send(mLockCMDEntity);
                }
                // The button stays disabled until a lock reply arrives; the receiver enables it
                // again on any lock reply, including a timeout.
                lockBtn.setEnabled(false);
                break;

            case R.id.currentTxt:
                mActivity.goToFragment(FragmentCurrentChart.newInstance(null, null), true);
                break;

            case R.id.batteryInfoBtn:
                mActivity.goToFragment(FragmentBatteryState.newInstance(null, null), true);
                break;

            case R.id.upBtn:
                mPopupWindow.setContentView(mDetailParamsView);
                mPopupWindow.showAtLocation(mFragView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.batteryProtectionDetailBtn:
                mActivity.goToFragment(FragmentProtectionTimeLine.newInstance(null, null), true);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a fine, free, low-power provider that reports speed, since the gauge speed comes
     * from Location.getSpeed.
     */
    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //水平方向的精度要求
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        //垂直方向的精度要求
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        //方向的精度要求
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
//是否要求速度
        criteria.setSpeedRequired(true);
        // 是否允许付费
        criteria.setCostAllowed(false);
        // 设置是否需要得到方向
        criteria.setBearingRequired(false);
//是否要求海拔
        criteria.setAltitudeRequired(false);
        //对电量的要求
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        return criteria;
    }

    /**
     * Parses the BMS replies. A voltage reply replaces the cell list, a base-info reply copies
     * readings into fields and queues updateUi, and a lock reply updates the lock state and
     * button.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // -1 is also the default when the extra is absent. Replies with status -1 or -2 are
            // dropped before any action is handled, except the lock reply, whose branch enables
            // the lock button again and tells of a timeout.
            int responseStatus = intent.getIntExtra("RESPONSE_STATUS", -1);
            if (((responseStatus == BMSCommandEntity.RESPONSE_DATA_ERROR) || (responseStatus == BMSCommandEntity.RESPONSE_TIMEOUT))
                    && !(mLockCMDEntity != null && action.equals(mLockCMDEntity.getCmdAction()))) {
                return;
            }
            /**电池组电压数据*/
            if (voltageCmdEntity.getCmdAction().equals(action)) {
                byte[] returnData = intent.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
                try {
                    // If parsing fails, the previous list stays in place and the spread is
                    // computed from older data.
                    mVoltageList = voltageCmdEntity.getVoltageList(returnData);
                } catch (Exception ignored) {
                }
            }
            /** 基本参数**/
            else if (baseInfoCMDEntity.getCmdAction().equals(action)) {
                byte[] returnData = intent.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
                try {
                    // On a parse failure the method returns before copying anything, so the fields
                    // keep their last good values and no refresh is queued.
                    baseInfoCMDEntity.formatParams(returnData);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mCurrent = baseInfoCMDEntity.current;
                mRSOC = baseInfoCMDEntity.RSOC;
                mTotalVoltage = baseInfoCMDEntity.totalVoltage;
                mRemaindRSOC = baseInfoCMDEntity.remaindPower;
                mProtectionStateList = baseInfoCMDEntity.protectionStateList;
                tempList = baseInfoCMDEntity.tempList;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }/** 锁定解锁操作*/
            else if (mLockCMDEntity != null && action.equals(mLockCMDEntity.getCmdAction())) {
                lockBtn.setEnabled(true);
                if (responseStatus == BMSCommandEntity.RESPONSE_TIMEOUT) {
                    SingleToast.makeText(mActivity, mActivity.getString(R.string.bms_response_timeout_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A status of 128 from the lock entity counts as a rejected command: the toast
                // shows and the lock state stays unchanged.
                if (mLockCMDEntity.getResponseStatus() == 128) {
                    SingleToast.makeText(mActivity, mActivity.getString(R.string.bms_response_err_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 2 为锁车指令
                if(mLockCMDEntity.lockCmd == BMSLockCMDEntity.lockFlag) {
                    lockState = LOCK_STATE_LOCKED;
                    mActivity.mBmsDeviceEntity.lock();
                    setLockBtnState();
                } else {
                    // After an unlock, the button is hidden first and then shown again after
                    // UNLOCK_SHOW_LOCK_DELAY. removeCallbacks keeps a pending show from an earlier
                    // stop from firing early or twice.
                    lockState = LOCK_STATE_HIDE;
                    mActivity.mBmsDeviceEntity.unLock();
                    setLockBtnState();
                    mHandler.removeCallbacks(delayShowLockRunnable);
                    lockState = LOCK_STATE_WAIT_SHOW;
                    mHandler.postDelayed(delayShowLockRunnable, UNLOCK_SHOW_LOCK_DELAY);
                }
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        // Converts each fix into a speed and a distance and queues updateUi. getSpeed is in m/s,
        // so 5 m/s becomes 18 km/h.
        public void onLocationChanged(Location location) {
            double tmpSpeed = location.getSpeed();
            mSpeed  = (float) (tmpSpeed * 3.6f);

            // The first fix is copied as its own reference, so it adds zero distance.
            if(preLocation == null) {
                preLocation = new Location(location);
            }
            mLocation = location;
            float[] tmpResult = new float[1];
            // distanceBetween gives the straight-line distance in metres, so curMoveMile and
            // totalMoveMile grow in metres.
            Location.distanceBetween(preLocation.getLatitude(), preLocation.getLongitude(), mLocation.getLatitude(), mLocation.getLongitude(), tmpResult);
            mMoveDistance = tmpResult[0];
            preLocation = new Location(mLocation);

            // Both counters grow on every fix, but they are saved only on updateUi's recompute
            // pass or at a trip reset.
            totalMoveMile += mMoveDistance;
            curMoveMile += mMoveDistance;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 2;
            mHandler.sendMessage(msg);
        }


        // Only logs status changes, and shows a toast when the provider goes out of service.
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            // 位置状态发生改变
            switch (i) {
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;

                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    Toast.makeText(mActivity, "GPS 不在服务区", Toast.LENGTH_SHORT).show();
                    break;

                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        public void onProviderEnabled(String s) {
            //位置提供者可用时触发
            lm.getLastKnownLocation(s);
        }

        public void onProviderDisabled(String s) {

        }

    };


    GpsStatus.Listener listener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                //第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                //卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    GpsStatus gpsStatus = lm.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite s = iters.next();
                        count++;
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread for every base-info reply and GPS fix. It updates the move state and
     * lock button on every call, and every tenth sender cycle recomputes the mileage and voltage
     * data.
     */
    private synchronized void updateUi() {

        //如果车辆移动
        if(mCurrent != 0f && mSpeed > 0) {
            if(moveStartTime == 0L) {
                moveStartTime = System.currentTimeMillis();
            }
            moveState = MOVE_STATE_START;
            movePauseTime = 0L;
        } else if(mCurrent == 0f && mSpeed == 0) {
            moveState = MOVE_STATE_Stop;
            if(movePauseTime == 0L) {
                movePauseTime = System.currentTimeMillis();
                ConfigUtil.setMovePauseTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), movePauseTime);

            }
        }
        // Three minutes after the stop began, the trip ends: trip distance and times go to zero
        // and are saved, so the next movement starts a fresh trip with a new start time.
        if(movePauseTime > 0L && System.currentTimeMillis() - movePauseTime >= MOVE_TIME_INTERVAL) {
            curMoveMile = 0f;
            moveStartTime = 0L;
            movePauseTime = 0L;

            ConfigUtil.setCurMoveMile(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), curMoveMile);
            ConfigUtil.setStartMoveTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), moveStartTime);
            ConfigUtil.setMovePauseTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), movePauseTime);
        }

        int progress = 0;

        currentView.setText(CommonUtil.formatFloat(mCurrent, 1));

        //显示锁按钮
        if (mSpeed == 0 && lockState == LOCK_STATE_HIDE) {
            lockState = LOCK_STATE_WAIT_SHOW;
            mHandler.removeCallbacks(delayShowLockRunnable);
            mHandler.postDelayed(delayShowLockRunnable, STOP_SHOW_LOCK_DELAY);
            setLockBtnState();
        } else if(moveState == MOVE_STATE_START) { // 车辆移动显示为速度

            // gaugeMaxSpeed is an int but mSpeed is a float, so the division is in floating point.
            // For example, 45 km/h out of 60 gives 75.
            progress = Math.round(mSpeed / gaugeMaxSpeed * 100);
            gaugeView.setUpdateInfo(progress, mRSOC, CommonUtil.formatFloat(mSpeed, 1), "km/h");
            //已解锁
            lockState = LOCK_STATE_HIDE;
            setLockBtnState();
        }else {
            gaugeView.setUpdateInfo(progress, mRSOC, "0.0", "km/h");
        }

        //温度显示
        if (tempList != null && tempList.size() > 0) {
            // A sensor list shorter than the saved index resets the index to 0, and the reset
            // persists in the field for later calls.
            if (showTempIndex >= tempList.size()) {
                showTempIndex = 0;
            }
            tempView.setText(tempList.get(showTempIndex).val.toString());
        }

        //保护状态描述
        if (baseInfoCMDEntity.protectionStateIndex != -1) {
            protectionAlertView.setVisibility(View.VISIBLE);
            protectionAlertView.setText(mActivity.getString(protectionShortList[baseInfoCMDEntity.protectionStateIndex]));
            protectionAlertView.setTag("protection");
        } else {
            if (protectionAlertView.getVisibility() == View.VISIBLE && protectionAlertView.getTag().equals("protection")) {
                protectionAlertView.setVisibility(View.GONE);
                protectionAlertView.setTag("");
            }
        }


        // Runs when the sender has completed ten or more cycles since the last pass (about ten
        // seconds), or on the first call after onResume.
        if (timerCount >= 10 || !isInitDatas) {
            float usePower = 0f;
            // Capacity used is the drop since the last pass, and zero if capacity rose. For
            // example, 8000 before and 7990 now gives 10. On the first pass preRemaidCapacity is
            // 0, so nothing counts as used.
            if(preRemaidCapacity > mRemaindRSOC) {
                usePower = preRemaidCapacity - mRemaindRSOC;
            }
            float correctedRSOC = mRemaindRSOC - offsetRSOC;
            // Metres covered since the last pass. The first pass after a restore can see the whole
            // saved trip here, for example 5000 m, which the upper bound below rejects.
            float distance = curMoveMile - preMoveMile;
            preRemaidCapacity = mRemaindRSOC;
            preMoveMile = curMoveMile;
            timerCount = 0;
            // Only samples of 1 to 349 m taken while moving reach the estimator and the database.
            // For example, 200 m passes, while 0 m while parked or 5000 m after a restore does
            // not.
            if(distance > 0 && distance < 350 && moveState == MOVE_STATE_START) {
                mRealTimeRemaindMile.insertDataAndCal(distance, usePower);

                final float tmpMoveDistance = distance;
                final float tmpUsePower = usePower;

                // The distance and capacity values are captured as finals; the mileage and times
                // saved to config are read when the task runs on the single worker, so they can be
                // newer than this pass.
                Runnable saveMileInfo = new Runnable() {
                    @Override
                    public void run() {
                        //更新总记录
                        ConfigUtil.setTotalMile(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), totalMoveMile);
                        ConfigUtil.setCurMoveMile(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), curMoveMile);
                        ConfigUtil.setStartMoveTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), moveStartTime);
                        ConfigUtil.setMovePauseTime(mActivity, mActivity.mBluetoothLeService.getmBluetoothDeviceAddress(), movePauseTime);
                        //存储数据
                        final MileRSOC mileRSOC = new MileRSOC();
                        mileRSOC.setMile(tmpMoveDistance);
                        mileRSOC.setUsePower(tmpUsePower);
                        mileRSOC.setCreateTime(System.currentTimeMillis());
                        mMileRSOCDao.insert(mileRSOC);
                    }
                };
                singleThreadExecutor.submit(saveMileInfo);
            }
            //重新计算剩余里程
            mRemaindMile = mRealTimeRemaindMile.getRemaindKM(mRemaindRSOC, offsetRSOC);
            isInitDatas = true;

            remaindMileView.setText(CommonUtil.formatFloat(mRemaindMile, 1));
            // The counters are in metres, so 12345 m shows as 12.3 km.
            totalMileTxt.setText(CommonUtil.formatFloat((totalMoveMile / 1000f), 1) + "km");
            curMileTxt.setText(CommonUtil.formatFloat((curMoveMile / 1000f), 1) + "km");
            curTravelTime.setText(formatTravelTime());
            avgSpeedTxt.setText(calAvgSpeed() + "km/h");
            mTotalVoltageView.setText(CommonUtil.formatFloat(baseInfoCMDEntity.totalVoltage, 2) + "v");

            // -1 marks "no cell yet", so the first cell sets both bounds. After the scan, min and
            // max hold the lowest and highest cell voltage.
            minVoltage = -1;
            maxVoltage = -1;
            if (mVoltageList != null && mVoltageList.size() > 0) {
                for (VoltageDataStruct voltageDataStruct : mVoltageList) {
                    if (minVoltage == -1 || voltageDataStruct.voltage < minVoltage) {
                        minVoltage = voltageDataStruct.voltage;
                    }
                    if (voltageDataStruct.voltage > maxVoltage) {
                        maxVoltage = voltageDataStruct.voltage;
                    }
                }
                Object alertViewTag = protectionAlertView.getTag();
                // A spread over 0.3 V shows as an alert unless a protection message owns the view.
                // For example, cells at 3.30 V and 3.65 V show "0.35".
                if ((maxVoltage - minVoltage) > 0.3f && (alertViewTag == null || alertViewTag.equals("") || alertViewTag.equals("diff"))) {
                    protectionAlertView.setVisibility(View.VISIBLE);
                    protectionAlertView.setText(CommonUtil.formatFloat(maxVoltage - minVoltage, 2));
                    protectionAlertView.setTag("diff");
                } else {
                    if (alertViewTag != null && alertViewTag.equals("diff")) {
                        protectionAlertView.setVisibility(View.GONE);
                        protectionAlertView.setTag("");
                    }
                }
                mVoltageRangeView.setText(CommonUtil.formatFloat(minVoltage, 2) + "v~" + CommonUtil.formatFloat(maxVoltage, 2) + "v");
            }
        }
    }

    //读取历史里程电量记录，计算千米电量消耗
    private void getKmPowerUse(){
        // Loads up to the 300 newest stored samples with nonzero distance, newest id first. With
        // fewer than ten, the estimator is not seeded and keeps its defaults.
        int topCount = 300;
        List<MileRSOC> rsocs = mMileRSOCDao
                .queryBuilder()
                .where(MileRSOCDao.Properties.Mile.notEq(0))
                .orderDesc(MileRSOCDao.Properties.Id).limit(topCount).list();
        if (rsocs.size() >= 10) {
            for (MileRSOC mileRSOC : rsocs) {
                mRealTimeRemaindMile.insertData(mileRSOC.getMile(), mileRSOC.getUsePower());
            }
            //重新计算基准
            mRealTimeRemaindMile.calKmPowerUse();
        }
    }

    //获取低电量阀值修正
    private void getOffsetCapacity(){
        //如果用户启用自动计算修正
        if(ConfigUtil.getCalCapacityOffset(mActivity)) {
            // Takes the smallest offset among the five newest stored records. For example, offsets
            // 12, 8 and 15 give 8. With no records, offsetRSOC stays -1.
            List<OffsetCapacity> offsetCapacities = mOffsetCapacityDao.queryBuilder().orderDesc(OffsetCapacityDao.Properties.Id).limit(5).list();
            //取最小值偏移
            float min = -1f;
            for(OffsetCapacity offsetCapacity : offsetCapacities) {
               if(min == -1f){
                   min = offsetCapacity.getOffsetRSOC();
               } else if(min > offsetCapacity.getOffsetRSOC()) {
                   min = offsetCapacity.getOffsetRSOC();
               }
            }
            offsetRSOC = min;

        } else {
            // When automatic correction is off, the offset set manually in the settings is used
            // instead.
            offsetRSOC = ConfigUtil.getConfigCapacityOffset(mActivity);
        }
    }


    //延迟显示锁按钮
    private Runnable delayShowLockRunnable = new Runnable() {
        // Shows the button only if the state is still WAIT_SHOW. If movement or a lock reply
        // changed the state during the delay, this run does nothing.
        @Override
        public void run() {
            if (lockState == LOCK_STATE_WAIT_SHOW) {
                lockState = LOCK_STATE_SHOW;
                setLockBtnState();
            }
        }
    };

    /**
     * SHOW displays the unlock drawable and LOCKED the lock drawable, and both hide the gauge's
     * arc text. Every other state hides the button and shows the arc text. The tag holds the state
     * that was shown.
     */
    private void setLockBtnState() {
        if (lockState == LOCK_STATE_SHOW) {
            lockBtn.setBackgroundResource(R.drawable.unlock);
            lockBtn.setTag(lockState);
            lockBtn.setVisibility(View.VISIBLE);
            gaugeView.setArcTextHide();
        } else if (lockState == LOCK_STATE_LOCKED) {
            lockBtn.setBackgroundResource(R.drawable.lock);
            lockBtn.setTag(lockState);
            lockBtn.setVisibility(View.VISIBLE);
            gaugeView.setArcTextHide();

        } else {
            lockBtn.setVisibility(View.GONE);
            gaugeView.setArcTextShow();

        }
    }


    //计算时间
    private String formatTravelTime(){
        // Splits the time since the trip started into whole hours and the remaining minutes. For
        // example, 3725 s gives hour 1 and minute 2, shown as "1" plus the hour word, then "2"
        // plus the minute word; under an hour only the minutes show.
        String timeStr ;
        if (moveStartTime == 0) {
             timeStr = "0" + mActivity.getString(R.string.time_minute);
        } else {
            int second = (int) (System.currentTimeMillis() - moveStartTime) / 1000;
            int hour = (int) Math.ceil(second / 3600);
            int minute = (int) Math.ceil((second % 3600) / 60);
            if (hour == 0) {
                timeStr = minute + mActivity.getString(R.string.time_minute);
            } else {
                timeStr = hour + mActivity.getString(R.string.time_hour) + minute+ mActivity.getString(R.string.time_minute);
            }
        }
        return timeStr;
    }

    /**
     * Trip metres divided by elapsed seconds give m/s, and times 3.6 gives km/h. For example, 1800
     * m in 600 s is 3 m/s, shown as 10.8. Before a trip starts this is "0".
     */
    private String calAvgSpeed() {
        String speed;
        if(moveStartTime == 0) {
            speed = "0";
        } else {
            speed = CommonUtil.formatFloat(curMoveMile / ((System.currentTimeMillis() - moveStartTime) / 1000f) * 3.6f, 1);
        }
        return speed;
    }
}
