/*
 * Runs the app's one screen: it binds the BLE service, connects to a saved BMS device, reads its
 * base info and lock password, and shows each page as a fragment in content_frame. Startup goes
 * from onResume (welcome page, then bindService after 3 s) to onServiceConnected. That either
 * opens the connect page or starts a scan, and a saved address found by the scan leads to connect,
 * GATT service selection and the voltage and base-info commands. Replies come as broadcasts to
 * mGattUpdateReceiver, which builds mBmsDeviceEntity and then sends the stored password or opens
 * the dashboard. The service, curFragment and the command entities are shared by all callbacks,
 * and goToFragment(int) reads the service, so it needs a finished bind.
 */
package com.zalretro.xiaoxiang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zalretro.xiaoxiang.app.BaseActivity;
import com.zalretro.xiaoxiang.app.XXApplication;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCloseFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSManufacturerCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSPasswdPairCMDEntity;
import com.zalretro.xiaoxiang.entity.BluetoothClientSingle;
import com.zalretro.xiaoxiang.entity.DeviceEntity;
import com.zalretro.xiaoxiang.entity.ICMDResponse;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.util.ConfigUtil;
import com.zalretro.xiaoxiang.util.HexConvert;
import com.zalretro.xiaoxiang.util.SingleToast;
import com.zalretro.xiaoxiang.view.CustomActionBar;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    private static String TAG = MainActivity.class.getName();
    public static final Logger logger = LoggerFactory.getLogger(MainActivity.class);
    /**
     * Side-menu buttons, looked up by initMenu once the sliding menu is built; they stay null
     * until initDashboard has run after a connection.
     */
    private Button mMenuConnectBtn, mMenuDashboardBtn, mMenuBatteryStateBtn, mMenuParamListBtn, mMenuParamSetBtn,
            mMenuAboutusBtn, mMenuAppSettingBtn;
    private ImageView mConnectStateImg; // 连接状态
    private ListView mMenuListView;
    private static int SCAN_PERIOD = 8000; // 8秒
    private static int RECONNECT_TIMES = 5;
    private BluetoothAdapter mBluetoothAdapter;
    public BluetoothLeService mBluetoothLeService;
    /* 底部导航菜单 */
    private SlidingMenu menu;
    /**
     * Callbacks used by scanBluetooth: onScanStart when a search begins, onScanStop when it is
     * called while a search is already marked as running.
     */
    public interface IScanProgress {
        void onScanStart();

        void onScanStop();
    }

    public IScanProgress scanProgress;
    /**
     * Set by scanBluetooth and cleared by cancelScan, setScanState and onDeviceFounded;
     * scanBluetooth reads it as a toggle, so a second call stops rather than starts a new search.
     */
    private boolean mScanning = false; // 是否正在查找bles
    /**
     * Static and written from the Timer thread in onKeyDown; true only for the 2000 ms after the
     * first back press that can exit.
     */
    private static Boolean isExit = false; // 退出标识
    private Context mContext;
    /**
     * Its handleMessage ignores every message; it is used to post the delayed service bind in
     * onResume and to drop it in onDestroy.
     */
    private Handler mHandler;
    /**
     * Null until the first good base-info reply builds it in initDashboard, and set back to null
     * by mBleConListener on status 32; the receiver treats null as the first reply after a
     * connect.
     */
    public DeviceEntity mBmsDeviceEntity;
    public FragmentManager mFragmentManager;
    private FrameLayout mContentLayout;
    private BMSBaseInfoCMDEntity baseInfoCMDEntity;
    private BMSBatteryVoltageCMDEntity voltageCMDEntity;

    private ProgressDialog mProgressDialog;
    private BMSFactoryModeCMDEntity mFactoryModeCMD;
    private BMSCloseFactoryModeCMDEntity mCloseFactoryCMD;
    private BMSManufacturerCMDEntity mManufacturerCMD;
    private BMSPasswdPairCMDEntity mPasswdPairCMDEntity;
    private XXApplication mApplication;
    /**
     * Address of the saved device found by the scan, passed to connect.
     */
    private String connectingBleAddress = "";
    private boolean isReconnecting = false;
    /**
     * Counts base-info resends after a data error or timeout; reset to 0 on success and when the
     * retries run out.
     */
    private int reconnectTimes = 0;
    private boolean isNeedReconnected = false;
    /**
     * Fragment shown last; it is null before the first onResume, which is how onResume tells a
     * first start from a later resume.
     */
    private Fragment curFragment;
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸状态栏
        initWindows();

        // 日志配置
        PropertyConfigurator.getConfigurator(this).configure();
        setContentView(R.layout.activity_main);
        // The result stays RESULT_CANCELED for any caller, as this code never sets another one.
        setResult(RESULT_CANCELED);

        // Turns off the analytics agent's automatic activity duration tracking; onResume and
        // onPause still report to the agent.
        MobclickAgent.openActivityDurationTrack(false);

        mContext = this;
        mApplication = ((XXApplication) getApplication());
        // custom action bar
        initCustomActionBar(1,"-");
        mContentLayout = (FrameLayout) findViewById(R.id.content_frame);
        mContentLayout.removeAllViews();
        mFragmentManager = getSupportFragmentManager();
        // do init actions
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
        mProgressDialog = new ProgressDialog(this);
        scanProgress = new IScanProgress() {

            @Override
            public void onScanStop() {
                // Stopping a scan without a connection shows the connect page; this needs
                // mBluetoothLeService, so it only works after the bind.
                if (mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED) {
                    // 未连接上
                    goToFragment(R.id.menuConnect);
                }

            }

            @Override
            public void onScanStart() {
            }
        };
        // create bms base info cmd instance
        baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
        // The command entities must exist before makeGattUpdateIntentFilter runs below, since the
        // filter takes its actions from baseInfoCMDEntity and mPasswdPairCMDEntity.
        voltageCMDEntity = new BMSBatteryVoltageCMDEntity();
        // create factory mode instance
        mFactoryModeCMD = new BMSFactoryModeCMDEntity();
        // create close factory mode
        mCloseFactoryCMD = new BMSCloseFactoryModeCMDEntity();
        // create manufactucy cmd
        mManufacturerCMD = new BMSManufacturerCMDEntity();
        // create passwd lock cmd
        mPasswdPairCMDEntity = new BMSPasswdPairCMDEntity();
        // Registered once, here, and unregistered in onDestroy.
        registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());
    }

    /**
     * 设置Window样式为全屏，沉浸状态栏
     */
    public void initWindows() {
        Window window = getWindow();
        int color = this.getResources().getColor(
                android.R.color.transparent);
        // On Lollipop and later the layout runs under a transparent status bar that the window
        // draws. On KitKat the status bar is made translucent, and a transparent view as tall as
        // the status bar is added to the content instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = contentView.getChildAt(0);
            // Only a content view that already has a first child gets fitsSystemWindows set; the
            // null check covers an empty content view.
            if (statusBarView != null) {
                statusBarView.setFitsSystemWindows(true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = contentView.getChildAt(0);
            if (statusBarView != null) {
                statusBarView.setFitsSystemWindows(true);
            }
            // Pads the KitKat layout by one view of status-bar height in the same transparent
            // color used on Lollipop.
            View statusBarTintView =new View(this);
            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getStatusBarHeight(this));
            statusBarTintView.setLayoutParams(lParams);
            statusBarTintView.setBackgroundColor(color);
            contentView.addView(statusBarTintView);
        }
    }
    /**
     * Looks up the platform dimen status_bar_height by name; if it is absent the id is 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    /**
     * 自定义标题栏样式
     *
     *
     */
    public void initCustomActionBar(int actionBarStyle,String title) {
        // mCustomActionBar is not declared in this class, so it is inherited from BaseActivity;
        // every method here that touches it depends on this lookup having run.
        mCustomActionBar = (CustomActionBar) findViewById(R.id.common_cab);
        mCustomActionBar.initByStyle(actionBarStyle);
        mCustomActionBar.setTitle(title);
        // Styles 1 and 3 make the left button open the sliding menu, and only style 1 checks for
        // null. The menu is built only after the first successful connection, and any other style
        // keeps the button as initByStyle left it.
        switch(actionBarStyle)
        {
            case 3:
                mCustomActionBar.setLeftButton(null, R.drawable.actionbar_menu_btn_selector, new CustomActionBar.CustomActionBarLeftListener() {
                    @Override
                    public void onClick() {

                        menu.showMenu();
                    }
                });
            break;
            case 1:
                mCustomActionBar.setLeftButton("", R.drawable.actionbar_menu_btn_selector, new CustomActionBar.CustomActionBarLeftListener() {
                    @Override
                    public void onClick() {
                        if(menu!=null)
                        {
                            menu.showMenu();
                        }

                    }
                });
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // With an empty back stack the press goes straight to super.onKeyDown.
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                // A double press is needed only when the dashboard is on top, one entry is left,
                // or no device has been read; any other back press goes to super.onKeyDown as
                // usual.
                if (mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName().equals(FragmentDashboard.class.getName()) || mFragmentManager.getBackStackEntryCount() == 1 || mBmsDeviceEntity == null) {
                    // First press: set isExit, show the hint and clear it after 2000 ms on a Timer
                    // thread. Returning false skips super.onKeyDown, so the default back handling
                    // does not run for this press.
                    if (isExit == false) {
                        isExit = true;
                        Toast.makeText(this, getString(R.string.confirm_exit),
                                Toast.LENGTH_SHORT).show();
                        Timer texitTimer = new Timer();
                        texitTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                isExit = false;
                            }
                        }, 2000);
                        return false;
                    } else {
                        // Second press within the window calls the current fragment's onDestroy
                        // directly, closes the BLE service, finishes and ends the process with
                        // System.exit(0).
                        mFragmentManager.findFragmentById(R.id.content_frame).onDestroy();
                        mBluetoothLeService.close();
                        finish();
                        System.exit(0);
                    }
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示进度 for wait
     *
     * @param msg
     */
    public void showProgressWait(String msg) {
        // Back or a touch outside can dismiss the dialog, so callers can't count on it staying up
        // until hideProgressWait.
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 关闭进度框
     */
    public void hideProgressWait() {
        // Called from the base-info handler both on success and after the last failed retry.
        mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bind still waiting for its 3 s is dropped. Before the bind there is no service to
        // close or unbind; after it, the service is closed while the binding is still held.
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothLeService != null) {
            mBluetoothLeService.close();
            unbindService(mServiceConnection);
        }
        unregisterReceiver(mGattUpdateReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A null service means either no bind yet or a lost service (onServiceDisconnected sets it
        // to null); both cases bind again.
        if (mBluetoothLeService == null) {
            // First resume: the welcome fragment is shown without a back-stack entry and the bind
            // is posted 3000 ms later, so the welcome page stays at least that long before
            // onServiceConnected can replace it. A later resume binds at once.
            if (curFragment == null) {
                // show first page
                curFragment = new FragmentWelcome();
                goToFragment(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 连接蓝牙服务 step 1
                        connectBleService();

                    }

                }, 3000);
            } else {
                connectBleService();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the analytics call in onResume.
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化侧滑菜单
     */
    private void initMenu() {
        // Built once, on the connection path only (initDashboard via setConnectedState). The
        // button lookups go through findViewById after attachToActivity and setMenu have put the
        // menu layout into this activity's window.
        if (menu == null) {
            menu = new SlidingMenu(this);
            menu.setMode(SlidingMenu.LEFT);
            menu.setTouchModeAbove(0);
            menu.setShadowWidthRes(R.dimen.menu_width);
            menu.setShadowDrawable(R.drawable.transparent);// 阴影暂不设置图片,需要在其他主题时设置
            menu.setBehindOffsetRes(R.dimen.slidingmenu_offset); // SlidingMenu划出时主页面显示的剩余宽度
            menu.setFadeDegree(0.35f); // SlidingMenu滑动时的渐变程度
            menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            menu.setMenu(R.layout.menu);
            mMenuConnectBtn = (Button) findViewById(R.id.menuConnect);
            mMenuDashboardBtn = (Button) findViewById(R.id.menuDashbord);
            mMenuBatteryStateBtn = (Button) findViewById(R.id.menuBatteryState);
            mMenuParamListBtn = (Button) findViewById(R.id.menuParamList);
            mMenuParamSetBtn = (Button) findViewById(R.id.menuParamSet);
            mMenuAboutusBtn = (Button) findViewById(R.id.menuAboutus);
            mConnectStateImg = (ImageView) findViewById(R.id.connectStateImg);
            mMenuAppSettingBtn = (Button) findViewById(R.id.menuAppSetting);
            mMenuConnectBtn.setOnClickListener(mOnMenuItemClick);
            mMenuDashboardBtn.setOnClickListener(mOnMenuItemClick);
            mMenuBatteryStateBtn.setOnClickListener(mOnMenuItemClick);
            mMenuParamListBtn.setOnClickListener(mOnMenuItemClick);
            mMenuParamSetBtn.setOnClickListener(mOnMenuItemClick);
            mMenuAboutusBtn.setOnClickListener(mOnMenuItemClick);
            mMenuAppSettingBtn.setOnClickListener(mOnMenuItemClick);
        }
    }

    /**
     * Each menu button's view id is also the page key that goToFragment(int) switches on; toggle
     * then slides the open menu shut.
     */
    private View.OnClickListener mOnMenuItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToFragment(v.getId());
            menu.toggle();
        }
    };

    /**
     * 切换到指定的 Fragment
     *
     * @param id
     */
    public void goToFragment(int id) {
        // Every page except the connect page needs a live connection. Without one the id becomes
        // menuConnect, so a dashboard request while disconnected shows FragmentConnectDevice with
        // the action bar visible. mBluetoothLeService must already be bound.
        if ( mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED) {
            id = R.id.menuConnect;
        }
        // Each call creates a new fragment instance rather than reusing the one shown.
        switch (id) {
            case R.id.menuConnect:
                curFragment = new FragmentConnectDevice();
                break;
            case R.id.menuDashbord:
                curFragment = new FragmentDashboard();
                break;
            case R.id.menuBatteryState:
                curFragment = new FragmentBatteryState();
                break;
            case R.id.menuParamList:
                // 未连接蓝牙时不允许查看
                curFragment = new FragmentBMSParam();
                break;
            case R.id.menuParamSet:
                /* 参数设置 */
                curFragment = new FragmentBMSParamSet();
                break;
            case R.id.menuAppSetting:
                /* 应用设置 */
                curFragment = new FragmentAppSetting();
                break;
            case R.id.menuAboutus:
                /* 关于我们 */
                curFragment = new AboutUs();

                break;
            default:
                // 未连接蓝牙时不允许查看
                curFragment = new FragmentConnectDevice();
                break;

        }
        // The check uses the id after the redirect, so only a real dashboard hides the bar and
        // every other page shows it again.
        if (id == R.id.menuDashbord) {
            // 隐藏标题栏
            mCustomActionBar.setVisibility(View.GONE);
        } else {
            mCustomActionBar.setVisibility(View.VISIBLE);
        }
        // Always pushed onto the back stack under the fragment's class name, the name onKeyDown
        // and onServiceDisconnected look for.
        goToFragment();
    }

    /**
     * 跳转之指定的 Fragment
     *
     * @param curFragment
     * @param addToBackstock
     */
    public void goToFragment(Fragment curFragment, boolean addToBackstock) {
        // Lets fragments show any page of their choice; unlike goToFragment(int) it does no
        // connection check and leaves the action bar as it is.
        this.curFragment = curFragment;
        goToFragment(addToBackstock);
    }

    private void goToFragment() {
        goToFragment(true);
    }

    /**
     * Replaces whatever content_frame holds with curFragment. commitAllowingStateLoss lets the
     * commit go through after onSaveInstanceState instead of throwing, at the cost of that change
     * not being saved.
     */
    private void goToFragment(boolean isAddToBackStock){
        mContentLayout.setVisibility(View.VISIBLE);
        transaction = mFragmentManager
                .beginTransaction();
        if (isAddToBackStock) {
            transaction.addToBackStack(curFragment.getClass().getName());
        }
        transaction.replace(R.id.content_frame, curFragment);
        transaction.commitAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    public void scanBluetooth(SearchResponse callback,
                              IScanProgress scanProgress, int SCAN_PERIOD) {
        // A toggle on mScanning: a call while idle starts a search that reports to callback. A
        // call during a search only fires onScanStop and clears the flag; it does not call
        // stopSearch.
        if (mScanning == false) {

            Log.i(TAG, "scan start");
            // 进度条
            scanProgress.onScanStart();
            mScanning = true;
            // 开始搜索
            mBluetoothLeService.search(callback);

        } else {
            Log.i(TAG, "scanning");
            scanProgress.onScanStop();
            mScanning = false;
        }
    }

    /**
     * 获取 Apk 版本
     *
     * @param
     * @return VOID
     */

    public String getVersionName() {
        return mApplication.getVersionName(mContext);
    }

    /**
     * 设置scan 状态
     *
     * @param
     * @return VOID
     */
    public void setScanState(Boolean state) {
        this.mScanning = state;
    }

    @SuppressLint("NewApi")
    public void cancelScan() {
        // 取消搜索
        Log.i(TAG, "cancel scan");
        // Clears the flag first, so the next scanBluetooth call starts a fresh search instead of
        // toggling off.
        setScanState(false);
        // 停止搜索
        mBluetoothLeService.stopSearch();
    }

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Only these two actions are registered, so through this registration the receiver hears
        // only base-info and password-pair broadcasts.
        intentFilter.addAction(baseInfoCMDEntity.getCmdAction());
        intentFilter.addAction(mPasswdPairCMDEntity.getCmdAction());
        return intentFilter;
    }


    /**
     * 切换菜单默认状态
     *
     * @param
     * @return VOID
     */
    public void menuToggle() {
        // Needs the menu, which exists only after initMenu has run.
        menu.toggle();
    }

    /**
     * 控制actionBar显示隐藏
     *
     */
    public void hideActionBar() {
        mCustomActionBar.setVisibility(View.GONE);
    }

    public void showActionBar() {
        mCustomActionBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置已连接状态
     *
     */
    private void setConnectedState(String deivceName) {
        // Builds the menu on demand so the button and the state icon exist; a tag of true marks
        // the button as connected, and setUnconnectedState sets it back to false.
        if (menu == null) {
            initMenu();
        }
        mMenuConnectBtn.setText(deivceName);
        mMenuConnectBtn.setTag(true);
        mConnectStateImg.setImageResource(R.drawable.con_state_linked);
    }

    /**
     * 设置未连接状态
     */
    private void setUnconnectedState() {
        // Before the first connection there are no menu views, so nothing changes.
        if (menu != null) {
            mMenuConnectBtn.setText(R.string.connect);
            mMenuConnectBtn.setTag(false);
            mConnectStateImg.setImageResource(R.drawable.con_state_unlinked);
        }

    }

    public void goToConnect() {
        goToFragment(R.id.menuConnect);
    }

    public void setManufacturer(TextView titleView) {
        String manufacturer = this.getString(R.string.app_name);
        // Without a device entity the title falls back to the app name. With one, the name stored
        // for the device address is used, and an empty stored name starts a chain of three
        // commands: factory mode, manufacturer, then close factory mode. In that case
        // ManufacturerResponse fills in the title later.
        if (mBmsDeviceEntity != null) {
            manufacturer = ConfigUtil.getPackManufacturer(mContext, mBmsDeviceEntity.getAddress());
            Log.i(TAG, "manufacturer  start :" + manufacturer);
            // The shared response object keeps only the latest title view, so a later call changes
            // where the name is written.
            manufacturyResponse.setTitleView(titleView);
            if (manufacturer.equals("")) {
                // get manufacturer
                byte[] defaultBytes = "标题".getBytes();
                byte[] utf8Bytes = "标题".getBytes(Charset.forName("UTF-8"));
                // Only logs the bytes of the title text in the default charset and in UTF-8; none
                // of them are sent.
                Log.i(TAG, "manufacturer  get :" + manufacturer + HexConvert.byte2HexStr(defaultBytes, defaultBytes.length) + "   utf8Bytes:" + HexConvert.byte2HexStr(utf8Bytes, utf8Bytes.length));

                mManufacturerCMD.setCmdResponse(manufacturyResponse);
                mFactoryModeCMD.setCmdResponse(factoryResponse);
                // Only the factory-mode command goes out here; factoryResponse sends the
                // manufacturer command once that one succeeds.
                mBluetoothLeService.send(mFactoryModeCMD); // send mfg cmd
                return;
            }
        }
        // set found manufacturer
        mCustomActionBar.setTitle(manufacturer);
        if (titleView != null) {
            titleView.setText(manufacturer);
        }
    }

    /**
     * Last link of the manufacturer chain: it stores the name under the device address, updates
     * the title on the UI thread and sends the close-factory command.
     */
    class ManufacturerResponse implements ICMDResponse {
        private TextView titleView;

        public void setTitleView(TextView view) {
            titleView = view;

        }

        @Override
        public void response(BMSCommandEntity cmdEntity, int err) {
            Log.i(TAG, "manufacturer:" + ((BMSManufacturerCMDEntity) cmdEntity).valStr);
            final String manufacturer = ((BMSManufacturerCMDEntity) cmdEntity).valStr;
            // A blank reply or DGJBD, after trim, becomes the app name. For example "  " gives
            // app_name, while "XY " is kept as "XY " with its space, because only the test trims.
            final String finalManufacturer = (manufacturer.trim().equals("") ||
                    manufacturer.trim().equals("DGJBD")) ?
                    MainActivity.this.getString(R.string.app_name) : manufacturer;
            //store manufacturer
            ConfigUtil.setPackManufacturer(mContext, mBmsDeviceEntity.getAddress(), finalManufacturer);
            // The view updates are posted to the UI thread, so they run there whatever thread
            // delivers the response.
            MainActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mCustomActionBar.setTitle(finalManufacturer);
                    if (titleView != null) {
                        titleView.setText(finalManufacturer);
                    }
                }
            });
            // close manufacturer mode
            mBluetoothLeService.send(mCloseFactoryCMD);
        }

    }

    /**
     * 搜索BLE终端
     */

    public BluetoothDevice mBluetoothDevice;
    /**
     * Result of the connect() call made in onDeviceFounded.
     */
    public BleConnectResponse mBleConnectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            Log.i("BluetoothConnect", "cr ble disconnected:" + code + "   connect response");
            // Code 0 brings the GATT profile. The loop keeps the service that matches either known
            // UUID and tells the service its type (1 or 2); if both are present, the later one in
            // the list wins.
            if (code == 0) {
                BleGattService service = null;
                List<BleGattService> gattList = data.getServices();
                for (BleGattService bservice : gattList) {
                    if (bservice.getUUID().equals(BluetoothClientSingle.rwServiceUUID_1)) {
                        service = bservice;
                        mBluetoothLeService.setBlueToothType(1);
                        continue;
                    }
                    if (bservice.getUUID().equals(BluetoothClientSingle.rwServiceUUID_2)) {
                        service = bservice;
                        mBluetoothLeService.setBlueToothType(2);
                        continue;
                    }
                }
                // With no matching service the link is closed and the user is told the connection
                // failed.
                if (service == null) {
                    mBluetoothLeService.close();
                    Toast.makeText(mContext, getString(R.string.connecting_failed_tip),
                            Toast.LENGTH_SHORT).show();
                } else {
                    service.getCharacters();

                    // 读取battery voltage、base info
                    mBluetoothLeService.setNotify();
                    // Turns on notifications, then queues the voltage and base-info commands; the
                    // base-info reply arrives as a broadcast in mGattUpdateReceiver.
                    mBluetoothLeService.send(voltageCMDEntity);
                    mBluetoothLeService.send(baseInfoCMDEntity);
                }
            } else {
                // Any other code closes the service and leaves any page other than the connect
                // page; the check compares class names as strings.
                MainActivity.this.mBluetoothLeService.close();
                if (!curFragment.getClass().getName().equals("com.zalretro.xiaoxiang.FragmentConnectDevice")) {
                    goToFragment(R.id.menuConnect);
                }
            }
        }
    };

    public BleConnectStatusListener mBleConListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            Log.i("BluetoothConnect", "cs ble disconnected:" + status);
            // Only status 32 is acted on: it resets the menu to unconnected, clears both device
            // references so the next base-info reply counts as the first, and leaves any page
            // other than the connect page. Status 16 and every other value are ignored.
            if (status == 16) {

            } else if (status == 32) {
                setUnconnectedState();
                mBluetoothDevice = null;
                mBmsDeviceEntity = null;
                if (!curFragment.getClass().getName().equals("com.zalretro.xiaoxiang.FragmentConnectDevice")) {
                    goToFragment(R.id.menuConnect);
                }
            }
        }
    };

    private SearchResponse mLeScanCallback = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            Log.i(TAG, "search start");
        }

        @Override
        public void onSearchStopped() {
            Log.i(TAG, "search stopped");
            // If the search ends while a connection is still being set up, the connect page is
            // shown unless it is already there. Otherwise the dashboard is asked for, and
            // goToFragment turns that into the connect page when no connection exists.
            if (mBluetoothLeService.getConnectedState() == BluetoothLeService.STATE_CONNECTING) {
                if (!curFragment.getClass().getName().equals("com.zalretro.xiaoxiang.FragmentConnectDevice")) {
                    goToFragment(R.id.menuConnect);
                }
            } else {
                goToFragment(R.id.menuDashbord);
            }
        }

        @Override
        public void onSearchCanceled() {
            Log.i(TAG, "search canceled");
            // Same rule as onSearchStopped.
            if (mBluetoothLeService.getConnectedState() == BluetoothLeService.STATE_CONNECTING) {
                if (!curFragment.getClass().getName().equals("com.zalretro.xiaoxiang.FragmentConnectDevice")) {
                    goToFragment(R.id.menuConnect);
                }
            } else {
                goToFragment(R.id.menuDashbord);
            }
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            final int rssi = device.rssi;
            // Saved addresses come from ConfigUtil; a device that is not in the saved set is
            // ignored and the search keeps running.
            Set<String> connectedDevices = ConfigUtil.getConnecteDevices(mContext);
            // Already connected: stop the search and do not connect again.
            if (mBluetoothLeService.getConnectedState() == BluetoothLeService.STATE_CONNECTED) {
                mScanning = false;
                mBluetoothLeService.stopSearch();
            } else if (connectedDevices != null && connectedDevices.contains(device.getAddress())) {
                MainActivity.this.connectingBleAddress = device.getAddress();
                // 读取驱动器信息,此时不允许搜索
                mScanning = false;
                // The search is stopped and 200 ms pass before connect is called; the sleep blocks
                // the thread that delivers this callback.
                mBluetoothLeService.stopSearch();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MainActivity.this.mBluetoothDevice = device.device;
                // Passes both listeners: the response handles the GATT profile, and the listener
                // handles later status changes.
                mBluetoothLeService.connect(MainActivity.this.connectingBleAddress,
                        MainActivity.this.mBluetoothDevice.getName(), mBleConnectResponse, mBleConListener);
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Defaults to -1 when the broadcast has no RESPONSE_STATUS.
            int err = intent.getIntExtra("RESPONSE_STATUS", -1);

            // The connected action only sets isNeedReconnected; the adapter-state, disconnect,
            // discovery and data actions fall into an empty branch.
            if ("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED".equals(action)) {
                isNeedReconnected = true;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(action)
                    || "com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED".equals(action)
                    || "com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)
                    || "com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVER_FAIL"
                    .equals(action) || "com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE".equals(action)) {


            } else if (baseInfoCMDEntity.getCmdAction().equals(action)) {
                // 接收到蓝牙终端发来的数据
                // 基本数据
                Log.i(TAG, "base info response: in base info listener");
                // Handled only while mBmsDeviceEntity is null, that is, for the first base-info
                // reply after a connect; later replies of this action do nothing here.
                if (mBmsDeviceEntity == null) {
                    // 第一次连接，此时获取BMS信息。
                    final byte[] data = intent.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
                    Log.i(TAG, "base info response:" + err);
                    // Data errors and timeouts resend the same command while reconnectTimes is 0,
                    // 1 or 2, so at most 3 resends. The fourth failure closes the link, shows the
                    // error code, resets the counter and hides the wait dialog.
                    if (err == BMSCommandEntity.RESPONSE_DATA_ERROR || err == BMSCommandEntity.RESPONSE_TIMEOUT) {
                        // 重新连接
                        if (reconnectTimes < 3) {
                            reconnectTimes++;
                            MainActivity.this.mBluetoothLeService.send(baseInfoCMDEntity);
                            Log.i(TAG, "base info get fail reconnected!  try connected times:" + reconnectTimes);
                        } else {
                            MainActivity.this.mBluetoothLeService.close();
                            Toast.makeText(mContext, getString(R.string.unsupport_device_service_fail_tip) + "  : " + err,
                                    Toast.LENGTH_SHORT).show();
                            Log.i(TAG, "base info get fail reconnected!  try connected times:" + reconnectTimes + "   err:" + err);
                            reconnectTimes = 0;
                            hideProgressWait();
                        }
                    } else {
                        reconnectTimes = 0;
                        hideProgressWait();
                        // Parses the reply into baseInfoCMDEntity, because initDashboard reads its
                        // version, protection list and ntcNum.
                        baseInfoCMDEntity.formatParams(data);
                        // Must come before the version check, which reads the mBmsDeviceEntity
                        // built here. Devices whose version is at least the password command's get
                        // the password stored for this address sent; older ones go straight to the
                        // dashboard.
                        initDashboard();
                        // 版本支持时检测lock密码是否存在
                        if (mPasswdPairCMDEntity.getVersion() <= mBmsDeviceEntity.getVersion()) {
                            // 自动提交锁密码
                            String passwd = ConfigUtil.getLockPasswd(MainActivity.this, mBluetoothLeService.getmBluetoothDeviceAddress());
                            mPasswdPairCMDEntity.setPasswd(passwd);
                            mBluetoothLeService.send(mPasswdPairCMDEntity);
                        } else {
                            //跳转到 dashboard
                            Log.i(TAG, "goto dashboard");
                            goToFragment(R.id.menuDashbord);
                        }
                    }
                }
            } else if (mPasswdPairCMDEntity != null && action.equals(mPasswdPairCMDEntity.getCmdAction())) {
                // mPasswdPairCMDEntity 成功提交 or 失败 or 被迫停止发送
                // if passwd is right
                final byte[] data = intent.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
                // Any non-zero status of the password command opens the password dialog; zero goes
                // to the dashboard.
                int result = mPasswdPairCMDEntity.getResponseStatus();
                if (result != 0) {
                    // try lock passwd
                    View inputPasswdView = getLayoutInflater().inflate(R.layout.dialog_passwd_input, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setView(inputPasswdView).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Accepted only if the trimmed text is exactly six digits, such as
                            // 012345. It is saved for this address and resent, and its reply comes
                            // back to this branch. Anything else shows a hint, and the dialog
                            // still closes without sending.
                            String passwd = ((EditText) inputPasswdView.findViewById(R.id.passwd)).getText().toString().trim();
                            // passwd是否输入合法
                            if (!passwd.equals("") && passwd.matches("\\d{6}")) {
                                ConfigUtil.setLockPasswd(MainActivity.this, mBluetoothLeService.getmBluetoothDeviceAddress(), passwd);
                                mPasswdPairCMDEntity.setPasswd(passwd);
                                // 写入蓝牙操作队列
                                mBluetoothLeService.send(mPasswdPairCMDEntity);
                            } else {
                                // error
                                SingleToast.makeText(MainActivity.this, getString(R.string.passwd_type_tip),
                                        Toast.LENGTH_SHORT).show();

                            }

                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 放弃输入密码
                            dialog.cancel();
                            //关闭蓝牙
                            mBluetoothLeService.close();
                        }
                    });
                    builder.create().show();
                } else {
                    // 密码正确或没设置密码
                    //跳转到 dashboard
                    Log.i(TAG, "goto dashboard");
                    goToFragment(R.id.menuDashbord);
                }
            }

        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; startup goes on in onServiceConnected.
     */
    private void connectBleService() {
        Intent gattServiceIntent = new Intent(this,
                BluetoothLeService.class);
        // step 1
        bindService(gattServiceIntent, mServiceConnection,
                BIND_AUTO_CREATE);

    }

    /**
     * Runs once per connection, from the first good base-info reply.
     */
    private void initDashboard() {
        initMenu();
        setConnectedState(mBluetoothLeService.getmBluetoothDeviceName());
        // Entry 12 of the protection list sets the lock state; its val must be a Boolean or the
        // cast throws.
        final int protect = (Boolean) baseInfoCMDEntity.protectionStateList.get(12).val ? 1 : 0;

        // The version is scaled by 10 and truncated, so 2.5 becomes 25; the password-version check
        // in the receiver compares against this integer.
        mBmsDeviceEntity = new DeviceEntity(mBluetoothLeService.getmBluetoothDeviceName(),
                mBluetoothLeService.getmBluetoothDeviceAddress(),
                0, (int) (baseInfoCMDEntity.version * 10));
        if (protect == 1) {
            mBmsDeviceEntity.lock();
        } else {
            mBmsDeviceEntity.unLock();
        }
        mBmsDeviceEntity.setNtcNum(baseInfoCMDEntity.ntcNum);

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // step 2

            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // A failed initialize only shows a toast, with no page change and no scan.
            if (!mBluetoothLeService.initialize(mContext)) {
                Toast.makeText(MainActivity.this,
                        getString(R.string.unable_init_device),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 如果没有设置搜索设备，要求设置
                Set<String> connectedDevice = ConfigUtil.getConnecteDevices(mContext);
                // No saved device: show the connect page. Saved devices but no connection: start a
                // scan that reports to mLeScanCallback. Already connected: nothing changes.
                if (connectedDevice == null || connectedDevice.size() == 0) {
                    // 未连接上 ,跳到连接显示
                    goToFragment(R.id.menuConnect);

                } else if (mBluetoothLeService.getConnectedState() != BluetoothLeService.STATE_CONNECTED) {
                    Log.i(TAG, "start scan devices");
                    scanBluetooth(mLeScanCallback, scanProgress, SCAN_PERIOD);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that the next onResume binds again.
            mBluetoothLeService = null;
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                // The connect page entry and everything above it are removed.
                getSupportFragmentManager().popBackStackImmediate(FragmentConnectDevice.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            goToConnect();
        }
    };

    /**
     * Middle link of the manufacturer chain, called with the factory-mode command's result; on
     * success it sends the manufacturer command, whose reply goes to manufacturyResponse.
     */
    private ICMDResponse factoryResponse = new ICMDResponse() {
        @Override
        public void response(BMSCommandEntity cmdEntity, int errorType) {
            // On a data error or a timeout the chain stops: no manufacturer command and no close-factory
            // command are sent.
            if (cmdEntity.getResponseStatus() == BMSCommandEntity.RESPONSE_DATA_ERROR || cmdEntity.getResponseStatus() == BMSCommandEntity.RESPONSE_TIMEOUT) {
                // 接收到响应数据异常,未接收到响应数据
                return;
            }
            // send manufacturer cmd

            mBluetoothLeService.send(mManufacturerCMD);
        }
    };
    /**
     * One instance shared by every setManufacturer call; it holds the most recent title view.
     */
    private ManufacturerResponse manufacturyResponse = new ManufacturerResponse();

}
