/*
 * Loads and shows the full parameter table of a battery management board over Bluetooth LE. On
 * resume the fragment binds BluetoothLeService and registers a broadcast receiver. Once the
 * service connects it sends the factory-mode command, and the reply to that command triggers
 * sending every entity in params, then the close command. Each parameter reply is routed by its
 * command code through paramsMap to the entity that formats its bytes; the close reply hides the
 * wait dialog and shows params in the list. initCmd and the two factory-mode entities must exist
 * before onResume, because the receiver's filter reads its actions from them.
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
import android.widget.Toast;

import com.zalretro.xiaoxiang.adapter.BatteryParamListAdapter;
import com.zalretro.xiaoxiang.entity.BMSBatchExecCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCloseFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.CommandDefineEntity;
import com.zalretro.xiaoxiang.entity.HardDSGFormat;
import com.zalretro.xiaoxiang.entity.HardTimeFormat;
import com.zalretro.xiaoxiang.entity.ParamFormat;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State is shared between the lifecycle callbacks, the ServiceConnection and the
 * BroadcastReceiver. All three run on the main thread, so the fields they share are read and
 * written without locking. The host must be a MainActivity, which supplies strings, the service
 * binding, receiver registration and the wait dialog.
 */
public class FragmentBMSParam extends Fragment implements View.OnClickListener{

    /**
     * The same name is passed to MobclickAgent in onResume and onPause, so the page start and page
     * end events pair up.
     */
    private static final String TAG = FragmentBMSParam.class.getName();

    /**
     * Set in onAttach. initCmd reads strings through it, so onCreateView depends on attach having
     * already run.
     */
    private MainActivity mActivity;
    private View mFragView;
    private ListView mParamList;
    private BatteryParamListAdapter mBatteryParamListAdapter;
    private Intent gattServiceIntent;
    /**
     * Null until onServiceConnected and cleared again in onServiceDisconnected. The receiver sends
     * the whole parameter batch through this handle.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Created in onCreateView together with the close entity below. Their getCmdAction values are
     * added to the filter and compared in onReceive, so both must exist before onResume builds the
     * filter.
     */
    private BMSFactoryModeCMDEntity factoryModeCMDEntity;
    private BMSCloseFactoryModeCMDEntity closeFactoryModeCMDEntity;

    /**
     * Each formatter and unit-switch instance in this group is a single object shared by every
     * entity it is passed to in initCmd. For example, twoByte2Int serves most numeric parameters.
     */
    private ParamFormat.TwoByte2Int twoByte2Int = new ParamFormat.TwoByte2Int();   //适用于两个字节转为int的基本值格式化
    private ParamFormat.FormatDate mFormatDate = new ParamFormat.FormatDate();      //适用于制造日期格式化
    private ParamFormat.Byte2Sting mByte2String = new ParamFormat.Byte2Sting();     //适用于用于制造商，设备名和序列号的格式化
    private ParamFormat.Mill2NormalUnitSwitch mill2NormalUnitSwitch = new ParamFormat.Mill2NormalUnitSwitch(); //适用于电压毫伏到伏的转换
    private ParamFormat.TenMill2NormalUnitSwitch tenMill2NormalUnitSwitch = new ParamFormat.TenMill2NormalUnitSwitch();    //适用于电流十豪安到安的转换
    private ParamFormat.Temp2NormalUnitSwitch temp2NormalUnitSwitch = new ParamFormat.Temp2NormalUnitSwitch();      //适用于温度值到摄氏度转换

    // 参数命令实体
    private BMSBatchExecCMDEntity mCellOverVoltageCMD;      //单体过电压保护阈值
    private BMSBatchExecCMDEntity mCellOVReleaseCMD;        //单体过电压恢复阈值
    private BMSBatchExecCMDEntity mCellOVReleaseDelayCMD;   //单体过电压恢复延时值
    private BMSBatchExecCMDEntity mCellUnderVoltageCMD;     //单体欠电压保护阈值
    private BMSBatchExecCMDEntity mCellUVReleaseCMD;        //单体欠电压恢复阈值
    private BMSBatchExecCMDEntity mCellUVReleaseDelayCMD;   //单体欠电压恢复延时值
    private BMSBatchExecCMDEntity mPackOverVoltageCMD;      //整体过电压保护阈值
    private BMSBatchExecCMDEntity mPackOVReleaseCMD;        //整体过电压恢复阈值
    private BMSBatchExecCMDEntity mPackOVReleaseDelayCMD;   //整体过电压恢复延时值
    private BMSBatchExecCMDEntity mPackUnderVoltageCMD;     //整体欠电压保护阈值
    private BMSBatchExecCMDEntity mPackUVReleaseCMD;        //整体欠电压保护恢复阈值
    private BMSBatchExecCMDEntity mPackUVReleaseDelayCMD;   //整体欠电压保护恢复延时值
    private BMSBatchExecCMDEntity mChgOverTempCMD;          //充电过温保护阈值
    private BMSBatchExecCMDEntity mChgOTReleaseCMD;         //充电过温恢复阈值
    private BMSBatchExecCMDEntity mChgOTReleaseDelayCMD;    //充电过温恢复延时值
    private BMSBatchExecCMDEntity mChgLowTempCMD;           //充电低温保护阈值
    private BMSBatchExecCMDEntity mChgLTReleaseCMD;         //充电低温恢复阈值
    private BMSBatchExecCMDEntity mChgLTReleaseDelayCMD;    //充电低温恢复延时值
    private BMSBatchExecCMDEntity mDisOverTempCMD;          //放电过温保护阈值
    private BMSBatchExecCMDEntity mDisOTReleaseCMD;         //放电过温恢复阈值
    private BMSBatchExecCMDEntity mDisOTReleaseDelayCMD;    //放电过温恢复延时值
    private BMSBatchExecCMDEntity mDisLowTempCMD;           //放电低温保护阈值
    private BMSBatchExecCMDEntity mDisLTReleaseCMD;         //放电低温恢复阈值
    private BMSBatchExecCMDEntity mDisLTReleaseDelayCMD;    //放电低温恢复延时值
    private BMSBatchExecCMDEntity mChgOverCurrentCMD;       //充电过流保护阈值
    private BMSBatchExecCMDEntity mChgOCReleaseCMD;         //充电过流恢复阈值
    private BMSBatchExecCMDEntity mChgOCReleaseDelayCMD;    //充电过流恢复延时值
    private BMSBatchExecCMDEntity mDisOverCurrentCMD;       //放电过流保护阈值
    private BMSBatchExecCMDEntity mDisOCReleaseCMD;         //放电过流恢复阈值
    private BMSBatchExecCMDEntity mDisOCReleaseDelayCMD;    //放电过流恢复延时值
    private BMSBatchExecCMDEntity mSenseResistorCMD;        //采样电阻功能
    private BMSBatchExecCMDEntity mFCCapacityCMD;           //额定容量
    private BMSBatchExecCMDEntity mCycleCapacityCMD;        //循环容量
    private BMSBatchExecCMDEntity mFullChargeVolCMD;        //充满电电压
    private BMSBatchExecCMDEntity mChargeEndVolCMD;         //充电结束电压
    private BMSBatchExecCMDEntity mhHardCellOverVoltageCMD; //硬件参数-单体 过电压保护阈值
    private BMSBatchExecCMDEntity mHardCellOVDelayCMD;      //硬件参数-单体 过电压保护延时
    private BMSBatchExecCMDEntity mHardCellLowVoltageCMD;   //硬件参数-单体 低电压阈值
    private BMSBatchExecCMDEntity mHardCellLVDelayCMD;      //硬件参数-单体 低电压保护延时
    private BMSBatchExecCMDEntity mHardDisOverCurrentCMD;   //硬件参数-放电过流阈值
    private BMSBatchExecCMDEntity mHardDisOCDelayCMD;       //硬件参数-放电过流保护延时
    private BMSBatchExecCMDEntity mHardDSGOverCurrentCMD;   //硬件参数-短路过流保护阈值
    private BMSBatchExecCMDEntity mHardDSGOCDelayCMD;       //硬件参数-短路过流保护延时
    private BMSBatchExecCMDEntity mSCReleaseTimeCMD;        //硬件参数-短路保护恢复时间
    private BMSBatchExecCMDEntity mBalanceStartVoltageCMD;  //均衡启动压
    private BMSBatchExecCMDEntity mBalanceWindowCMD;        //均衡窗口大小
    private BMSBatchExecCMDEntity mVoltageCap80CMD;         //80%电池容量电压值
    private BMSBatchExecCMDEntity mVoltageCap60CMD;         //60%电池容量电压值
    private BMSBatchExecCMDEntity mVoltageCap40CMD;         //40%电池容量电压值
    private BMSBatchExecCMDEntity mVoltageCap20CMD;         //20%电池容量电压值
    private BMSBatchExecCMDEntity mDischargingRateCMD;      //放电倍率值
    /**
     * Never added to params or paramsMap, so it is neither sent nor listed. Only the HardDSGFormat
     * built in initCmd holds a reference to it.
     */
    private BMSBatchExecCMDEntity mDoubleHardValCmd;        //二合一命令，不可直接使用
    private BMSBatchExecCMDEntity mPackNumCMD;              //电池串数
    private BMSBatchExecCMDEntity mCycleCountCMD;           //循环次数
    private BMSBatchExecCMDEntity mSerialNumberCMD;         //序列号
    private BMSBatchExecCMDEntity mManufactureDateCMD;      //生产日期
    private BMSBatchExecCMDEntity mDeviceNameCMD;           //设备名称
    private BMSBatchExecCMDEntity mManufacturerNameCMD;     //制造商名称

    /**
     * Insertion order in initCmd is both the order requests are sent and the order of rows in the
     * list. initCmd adds 57 entries, and the adapter reads this same list object.
     */
    private ArrayList<BMSBatchExecCMDEntity> params;    //保存参数的列表
    /**
     * Keyed by command code. A later put with the same code replaces the earlier value, so each
     * code maps to one entity, and that entity handles every reply carrying the code. Entities
     * that share a code with the mapped one never get a reply directly.
     */
    private HashMap<Character,BMSBatchExecCMDEntity> paramsMap;     //保存参数的HashMap

    private Thread sendThread;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is of another class, so
        // attaching fails at once rather than later.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Runs after onAttach, which initCmd relies on for mActivity.getString.
        mFragView = inflater.inflate(R.layout.frag_bms_paramlist,container,false);//关联视图到frag
        mParamList = (ListView) mFragView.findViewById(R.id.paramList);

        // Both collections are rebuilt for every new view. Entities and values formatted for an
        // earlier view are dropped, and the next batch fills the new ones.
        params = new ArrayList<>();
        paramsMap = new HashMap<>();
        // An adapter of an earlier view holds the old list; the next batch builds one for this
        // view.
        mBatteryParamListAdapter = null;
        //初始化参数命令+添加到参数列表+添加到参数列表以哈希表的形式
        initCmd();

        // Created after initCmd but still before onResume, where makeGattUpdateIntentFilter and
        // onServiceConnected first use them.
        factoryModeCMDEntity = new BMSFactoryModeCMDEntity();
        closeFactoryModeCMDEntity = new BMSCloseFactoryModeCMDEntity();

        return mFragView;
    }

    /**
     * 主要是初始化服务连接需要的Intent
     */
    @Override
    public void onStart(){
        super.onStart();
        // onStart always runs before onResume, so the intent is ready when onResume binds the
        // service.
        gattServiceIntent = new Intent(mActivity, BluetoothLeService.class);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(TAG);     //统计页面
        // Binding happens on every resume and is released on every pause. Each new connection
        // sends the factory-mode command again, so returning to the fragment reloads all 57
        // parameters.
        mActivity.bindService(gattServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);   //绑定蓝牙服务
        // The filter is rebuilt on each resume from the current entities. The receiver therefore
        // matches the actions of the objects created for the present view.
        mActivity.registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter()); // 注册广播接收器
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        // Mirrors onResume so that each registration and each binding is released once.
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is why the two calls stay paired across these callbacks.
        mActivity.unregisterReceiver(mGattUpdateReceiver);  //注销广播接收器
        mActivity.unbindService(mServiceConnection);        //解绑蓝牙服务
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            default:
                break;

        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to BluetoothLeService.LocalBinder, so the bound service must hand
            // out that binder type.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            // The wait dialog stays up across the whole batch. It is hidden only here on a failed
            // send, or when the close-factory-mode reply arrives.
            mActivity.showProgressWait(mActivity.getString(R.string.param_loading));
            // A false return is treated as having no connected device. Nothing further is sent,
            // because the parameter batch is started only by the factory-mode reply.
            if (!mBluetoothLeService.send(factoryModeCMDEntity)) //进入工厂模式
            {
                mActivity.hideProgressWait();
                Toast.makeText(mActivity, mActivity.getString(R.string.please_connect_device),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // The next successful bind sets the handle again through onServiceConnected.
            mBluetoothLeService = null;

        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // If the extra is absent the status defaults to -1, which is neither error constant,
            // so such a broadcast passes the check below.
            final int status = intent.getIntExtra(
                    "RESPONSE_STATUS", -1);

            // Only command replies are handled here. A reply whose status is a data error or a
            // timeout is dropped, so a failed factory-mode reply never starts the batch and a
            // failed parameter reply leaves its entity unformatted. The four connection-state
            // actions are in the filter but fall out at this check.
            if (status != BMSCommandEntity.RESPONSE_DATA_ERROR
                    && status != BMSCommandEntity.RESPONSE_TIMEOUT
                    && !"com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED".equals(action)
                    && !"com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)
                    && !"com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action) && !"com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE".equals(action)) {

                if(action.equals(factoryModeCMDEntity.getCmdAction())){
                    // Every entity in params is sent one after another from this callback,
                    // including several that share a command code. The four hardware entries built
                    // with HardDsgOverCurrent therefore produce four requests with the same code.
                    // With 57 entries this loop makes 57 sends, and 58 with the close command.
                    for(BMSBatchExecCMDEntity entity : params){
                        mBluetoothLeService.send(entity);
                    }
                    // Sent last, so its reply is taken as the end of the batch and triggers the
                    // list update.
                    mBluetoothLeService.send(closeFactoryModeCMDEntity);
                }else if(action.equals(mCellOverVoltageCMD.getCmdAction())){
                    // Parameter replies are handled only when they carry the same action as
                    // mCellOverVoltageCMD, which is the only parameter action in the filter. The
                    // CMD extra, not the action, picks which entity gets the bytes.
                    byte[] datas = intent.getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");
                    char cmd = intent.getCharExtra("CMD",(char)0x0);
                    // The char is autoboxed to Character for the lookup. Through the replacement
                    // rule in paramsMap, a shared code resolves to the last entity put under it;
                    // for example, a CellUVDelay reply goes to mCellUVReleaseDelayCMD.
                    BMSBatchExecCMDEntity cmdEntity = paramsMap.get(cmd);
                    // When no entity is mapped under the code, the reply is dropped.
                    if(cmdEntity != null){
                        // Every parameter uses the same start offset of 3 into the reply bytes.
                        // The entity and the formatter it was built with decide how those bytes
                        // become the shown value, and paired formatters also receive their partner
                        // entities.
                        cmdEntity.formatParams(datas,3);
                    }

                }else if(action.equals(closeFactoryModeCMDEntity.getCmdAction())){
                    mActivity.hideProgressWait();
                    // The adapter is built on the view's first completed batch and only notified
                    // afterwards. Both paths read the same params list, so the entities formatted
                    // above show up without a rebuild.
                    if(mBatteryParamListAdapter == null){
                        mBatteryParamListAdapter = new BatteryParamListAdapter(mActivity,params);
                        mParamList.setAdapter(mBatteryParamListAdapter);
                    }else{
                        mBatteryParamListAdapter.notifyDataSetChanged();
                    }
                }

            }

        }
    };

    //蓝牙状态广播及参数命令应答广播的过滤器
    private IntentFilter makeGattUpdateIntentFilter() {
        // Holds four connection-state actions and three command actions. The command actions come
        // from entities created in onCreateView, so this method must not run before that.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction(factoryModeCMDEntity.getCmdAction());
        intentFilter.addAction(mCellOverVoltageCMD.getCmdAction());
        intentFilter.addAction(closeFactoryModeCMDEntity.getCmdAction());

        return intentFilter;
    }

    /**
     * Builds every parameter entity in a fixed order. An entity passed into another entity's
     * formatter is always created before that formatter, and the order of params.add calls sets
     * both the send order and the row order. Entities sharing a code are all listed, but only one
     * per code is put in paramsMap.
     */
    private void initCmd(){
        mCellOverVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellOverVoltage, mActivity.getString(R.string.cell_over_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        // Most entries follow this pattern: append to params, then map the entity under its code
        // so its reply is formatted by that same entity.
        params.add(mCellOverVoltageCMD);
        paramsMap.put(CommandDefineEntity.CellOverVoltage,mCellOverVoltageCMD);                            //单体过电压保护阈值

        mCellOVReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellOVRelease, mActivity.getString(R.string.cell_OV_release),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);         //单体过电压释放阈值
        params.add(mCellOVReleaseCMD);
        paramsMap.put(CommandDefineEntity.CellOVRelease,mCellOVReleaseCMD);

        // Shares 0x3D with mCellUVReleaseDelayCMD and the two hardware delay entries. It is not put
        // in paramsMap, so a 0x3D reply never lands here directly.
        mCellOVReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellOVDelay, mActivity.getString(R.string.cell_OV_release_delay),
                twoByte2Int, null, BMSBatchExecCMDEntity.UNIT_TIME);          //单体过电压恢复延时
        // It is in params but not in paramsMap, so it is still requested and shown as a row; its
        // value comes only through the formatter of the entity it is handed to.
        params.add(mCellOVReleaseDelayCMD);

        mCellUnderVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellUnderVoltage, mActivity.getString(R.string.cell_under_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);          //单体欠电压保护阈值
        params.add(mCellUnderVoltageCMD);
        paramsMap.put(CommandDefineEntity.CellUnderVoltage,mCellUnderVoltageCMD);

        mCellUVReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellUVRelease, mActivity.getString(R.string.cell_UV_release),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);          //单体欠电压恢复阈值
        params.add(mCellUVReleaseCMD);
        paramsMap.put(CommandDefineEntity.CellUVRelease,mCellUVReleaseCMD);

        // This is the only 0x3D entry in paramsMap, so a 0x3D reply is formatted here. Its formatter
        // is given mCellOVReleaseDelayCMD, which must already exist.
        mCellUVReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellUVDelay, mActivity.getString(R.string.cell_UV_release_delay),
                new ParamFormat.TwoCmdValueFormat(mCellOVReleaseDelayCMD)
                , null, BMSBatchExecCMDEntity.UNIT_TIME);          //单体欠电压恢复延时值
        params.add(mCellUVReleaseDelayCMD);
        // Uses getCmd() as the key, which gives the same kind of key as the constant used above.
        // Putting it under this code leaves it as the only mapped entity for replies with that
        // code.
        paramsMap.put(mCellUVReleaseDelayCMD.getCmd(), mCellUVReleaseDelayCMD);

        mPackOverVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackOverVoltage, mActivity.getString(R.string.pack_over_voltage),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //整体过电压保护阈值
        params.add(mPackOverVoltageCMD);
        paramsMap.put(mPackOverVoltageCMD.getCmd(), mPackOverVoltageCMD);

        mPackOVReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackOVRelease, mActivity.getString(R.string.pack_OV_release),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //整体过电压恢复阈值
        params.add(mPackOVReleaseCMD);
        paramsMap.put(mPackOVReleaseCMD.getCmd(), mPackOVReleaseCMD);

        // Shares 0x3C with mPackUVReleaseDelayCMD. Only that later entry is mapped, and it receives
        // this one through TwoCmdValueFormat.
        mPackOVReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackOVDelay, mActivity.getString(R.string.pack_OV_release_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);           //整体过电压恢复延时值
        // Built with no formatter and no unit switch of its own; it is listed and requested like
        // the others.
        params.add(mPackOVReleaseDelayCMD);

        mPackUnderVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackUnderVoltage, mActivity.getString(R.string.pack_under_voltage),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //整体欠电压保护阈值
        params.add(mPackUnderVoltageCMD);
        paramsMap.put(mPackUnderVoltageCMD.getCmd(), mPackUnderVoltageCMD);

        mPackUVReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackUVRelease, mActivity.getString(R.string.pack_UV_release),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //整体欠电压保护恢复阈值
        params.add(mPackUVReleaseCMD);
        paramsMap.put(mPackUVReleaseCMD.getCmd(), mPackUVReleaseCMD);

        mPackUVReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackUVDelay, mActivity.getString(R.string.pack_UV_release_delay),
                new ParamFormat.TwoCmdValueFormat(mPackOVReleaseDelayCMD),
                null, BMSBatchExecCMDEntity.UNIT_TIME);           //整体欠电压保护恢复延时值
        params.add(mPackUVReleaseDelayCMD);
        // Mapped after mPackOVReleaseDelayCMD has been created and handed to its
        // TwoCmdValueFormat, so one reply for the shared code serves both rows.
        paramsMap.put(mPackUVReleaseDelayCMD.getCmd(), mPackUVReleaseDelayCMD);

        mChgOverTempCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgOverTemp, mActivity.getString(R.string.chg_over_temp),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);          //充电过温保护阈值
        params.add(mChgOverTempCMD);
        paramsMap.put(mChgOverTempCMD.getCmd(), mChgOverTempCMD);

        mChgOTReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgOTRelease, mActivity.getString(R.string.chg_OT_release),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);          //充电过温恢复阈值
        params.add(mChgOTReleaseCMD);
        paramsMap.put(mChgOTReleaseCMD.getCmd(), mChgOTReleaseCMD);

        // Put under 0x3A and then replaced by mChgLTReleaseDelayCMD, so 0x3A replies reach only the
        // later entry. The later entry's formatter is handed this one.
        mChgOTReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgOTDelay, mActivity.getString(R.string.chg_OT_release_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);          //充电过温恢复延时值
        params.add(mChgOTReleaseDelayCMD);
        paramsMap.put(mChgOTReleaseDelayCMD.getCmd(), mChgOTReleaseDelayCMD);

        mChgLowTempCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgLowTemp, mActivity.getString(R.string.chg_low_temp),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);           //充电低温保护阈值
        params.add(mChgLowTempCMD);
        paramsMap.put(mChgLowTempCMD.getCmd(), mChgLowTempCMD);

        mChgLTReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgUTRelease, mActivity.getString(R.string.chg_LT_release),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);           //充电低温恢复阈值
        params.add(mChgLTReleaseCMD);
        paramsMap.put(mChgLTReleaseCMD.getCmd(), mChgLTReleaseCMD);

        mChgLTReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgUTDelay, mActivity.getString(R.string.chg_LT_release_delay),
                new ParamFormat.TwoCmdValueFormat(mChgOTReleaseDelayCMD), null, BMSBatchExecCMDEntity.UNIT_TIME);          //充电低温恢复延时值
        params.add(mChgLTReleaseDelayCMD);
        // This put replaces mChgOTReleaseDelayCMD, which was mapped under the same code a few
        // lines above.
        paramsMap.put(mChgLTReleaseDelayCMD.getCmd(), mChgLTReleaseDelayCMD);

        mDisOverTempCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DisOverTemp, mActivity.getString(R.string.dis_over_temp),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);         //放电过温保护阈值
        params.add(mDisOverTempCMD);
        paramsMap.put(mDisOverTempCMD.getCmd(), mDisOverTempCMD);

        mDisOTReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgOTRelease, mActivity.getString(R.string.dis_OT_release),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);          //放电过温恢复阈值
        params.add(mDisOTReleaseCMD);
        paramsMap.put(mDisOTReleaseCMD.getCmd(), mDisOTReleaseCMD);

        // Shares 0x3B with mDisLTReleaseDelayCMD and is not mapped. Its own formatters are set, but
        // 0x3B replies go to the later entry.
        mDisOTReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgOTDelay, mActivity.getString(R.string.dis_OT_release_delay),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TIME);          //放电过温恢复延时值
        params.add(mDisOTReleaseDelayCMD);

        mDisLowTempCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DisLowTemp, mActivity.getString(R.string.dis_low_temp),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);          //放电低温保护阈值
        params.add(mDisLowTempCMD);
        paramsMap.put(mDisLowTempCMD.getCmd(), mDisLowTempCMD);

        mDisLTReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgUTRelease, mActivity.getString(R.string.dis_LT_release),
                twoByte2Int, temp2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_TEMP);          //放电低温恢复阈值
        params.add(mDisLTReleaseCMD);
        paramsMap.put(mDisLTReleaseCMD.getCmd(), mDisLTReleaseCMD);

        mDisLTReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgUTDelay, mActivity.getString(R.string.dis_LT_release_delay),
                new ParamFormat.TwoCmdValueFormat(mDisOTReleaseDelayCMD), null, BMSBatchExecCMDEntity.UNIT_TIME);          //放电低温恢复延时值
        params.add(mDisLTReleaseDelayCMD);
        // Because mDisOTReleaseDelayCMD was never mapped, this entity is the one that formats
        // every reply with the shared code.
        paramsMap.put(mDisLTReleaseDelayCMD.getCmd(), mDisLTReleaseDelayCMD);

        mChgOverCurrentCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.OverChargeCurrent, mActivity.getString(R.string.over_charge_current),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_A);          //充电过流保护阈值
        params.add(mChgOverCurrentCMD);
        paramsMap.put(mChgOverCurrentCMD.getCmd(), mChgOverCurrentCMD);

        // Shares 0x3E with mChgOCReleaseDelayCMD. Only the later entry is mapped, and its
        // TwoCmdValueFormat receives this one.
        mChgOCReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgOCRDelay, mActivity.getString(R.string.over_charge_current_release),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);          //充电过流恢复阈值
        params.add(mChgOCReleaseCMD);

        mChgOCReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChgOCDelay, mActivity.getString(R.string.over_charge_current_delay),
                new ParamFormat.TwoCmdValueFormat(mChgOCReleaseCMD), null, BMSBatchExecCMDEntity.UNIT_TIME);          //充电过流恢复延时值
        params.add(mChgOCReleaseDelayCMD);
        // Maps the delay entry, not mChgOCReleaseCMD, which is built with the same kind of shared
        // code but never put in the map.
        paramsMap.put(mChgOCReleaseDelayCMD.getCmd(), mChgOCReleaseDelayCMD);

        mDisOverCurrentCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.OverDisCurrent, mActivity.getString(R.string.over_dis_current),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_A);          //放电过流保护阈值
        params.add(mDisOverCurrentCMD);
        paramsMap.put(mDisOverCurrentCMD.getCmd(), mDisOverCurrentCMD);

        // Shares 0x3F with mDisOCReleaseDelayCMD. Only the later entry is mapped.
        mDisOCReleaseCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgOCRDelay, mActivity.getString(R.string.over_dis_current_release),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);          //放电过流恢复阈值
        params.add(mDisOCReleaseCMD);

        mDisOCReleaseDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DsgOCDelay, mActivity.getString(R.string.over_dis_current_delay),
                new ParamFormat.TwoCmdValueFormat(mDisOCReleaseCMD)
                , null, BMSBatchExecCMDEntity.UNIT_TIME);          //放电过流恢复延时值
        params.add(mDisOCReleaseDelayCMD);
        paramsMap.put(mDisOCReleaseDelayCMD.getCmd(), mDisOCReleaseDelayCMD);

        // Created before the 0x38 group because HardDSGFormat below takes it as an argument.
        mSenseResistorCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.SenseResistor, mActivity.getString(R.string.sense_resistor),
                twoByte2Int, new ParamFormat.SensorResistorUnitSwitch(), BMSBatchExecCMDEntity.UNIT_MR);          //采样电阻功能
        params.add(mSenseResistorCMD);
        // Mapped under its own code, so its own reply sets its value; HardDSGFormat below holds a
        // reference to this entity as well.
        paramsMap.put(mSenseResistorCMD.getCmd(), mSenseResistorCMD);

        // Five entities use 0x38. Only mHardDSGOCDelayCMD is put in paramsMap, so every 0x38 reply
        // is formatted there. This entity, the two over-current entries and the short-circuit
        // threshold are passed into its HardDSGFormat.
        mDoubleHardValCmd = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent,"",
                null, null, "");                //二合一硬件参数值命令设置

        mHardDisOverCurrentCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent, mActivity.getString(R.string.hardware_over_current),
                null, null, BMSBatchExecCMDEntity.UNIT_A);           //硬件参数-放电过流保护值
         // In params but not mapped, so a request goes out for it while its reply with the shared
         // code is handled by mHardDSGOCDelayCMD.
         params.add(mHardDisOverCurrentCMD);

        mHardDisOCDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent, mActivity.getString(R.string.hardware_over_current_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_MS);           //硬件参数-放电过流保护延时
        params.add(mHardDisOCDelayCMD);

        mHardDSGOverCurrentCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent,mActivity.getString(R.string.hardware_DsgOver_current),
                null,null,BMSBatchExecCMDEntity.UNIT_A);         //硬件参数-短路过流保护阈值
         params.add(mHardDSGOverCurrentCMD);

        // All five constructor arguments must be non-null at this point, which is why this entry
        // comes after the other 0x38 entries and after mSenseResistorCMD.
        mHardDSGOCDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent,mActivity.getString(R.string.hardware_DsgOver_current_delay),
                new HardDSGFormat(mHardDisOverCurrentCMD,mHardDisOCDelayCMD,mHardDSGOverCurrentCMD,
                                    mSenseResistorCMD,mDoubleHardValCmd),
                null,BMSBatchExecCMDEntity.UNIT_US);              //硬件参数-短路过流保护延时
        // The last of the four listed entries with this code, and the only one that paramsMap will
        // route replies to.
        params.add(mHardDSGOCDelayCMD);
        paramsMap.put(mHardDSGOCDelayCMD.getCmd(),mHardDSGOCDelayCMD);

        mhHardCellOverVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardCellOverVoltage, mActivity.getString(R.string.hard_cell_over_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);                  //硬件参数-单体 过电压保护阈值
        params.add(mhHardCellOverVoltageCMD);
        // Mapped under its own code, and built with the same formatter and switch as the other
        // cell-voltage thresholds.
        paramsMap.put(mhHardCellOverVoltageCMD.getCmd(),mhHardCellOverVoltageCMD);

        // Also 0x3D, and not mapped, so its value is not set by a 0x3D reply here. It and
        // mHardCellLVDelayCMD are handed to the HardTimeFormat of mSCReleaseTimeCMD, which must be
        // created after both.
        mHardCellOVDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellOVDelay, mActivity.getString(R.string.hard_cell_over_voltage_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);                    //硬件参数-单体 过电压保护延时
        // Built with CellOVDelay, the code that mCellOVReleaseDelayCMD also uses, and not put in
        // the map, so the map entry for CellUVDelay set earlier is left unchanged.
        params.add(mHardCellOVDelayCMD);

        mHardCellLowVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardCellUnderVoltage, mActivity.getString(R.string.hard_cell_under_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);                  //硬件参数-单体 低电压阈值
        params.add(mHardCellLowVoltageCMD);
        paramsMap.put(mHardCellLowVoltageCMD.getCmd(),mHardCellLowVoltageCMD);

        mHardCellLVDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CellUVDelay, mActivity.getString(R.string.hard_cell_under_voltage_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_TIME);               //硬件参数-单体 低电压保护延时
        // Uses CellUVDelay, the code under which mCellUVReleaseDelayCMD is already mapped. Leaving
        // this entry out of paramsMap keeps that earlier mapping in place.
        params.add(mHardCellLVDelayCMD);

        // The 0x39 reply is the one that reaches HardTimeFormat. Both delay entries above must
        // already exist.
        mSCReleaseTimeCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.SCReleaseTime, mActivity.getString(R.string.sc_release_time),
                new HardTimeFormat(mHardCellOVDelayCMD,mHardCellLVDelayCMD),
                null, BMSBatchExecCMDEntity.UNIT_TIME);               //硬件参数-短路保护释放延时
        params.add(mSCReleaseTimeCMD);
        // Mapped under its own code. When its reply arrives, HardTimeFormat receives the two
        // hardware delay entries passed to it above.
        paramsMap.put(mSCReleaseTimeCMD.getCmd(),mSCReleaseTimeCMD);

        // From here on, each entity is mapped under its own getCmd() and does not depend on any
        // other entity. Their order matters only for the send order and the row order.
        mBalanceStartVoltageCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.BalanceStartVoltage, mActivity.getString(R.string.balance_start_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //均衡启动压
        params.add(mBalanceStartVoltageCMD);
        paramsMap.put(mBalanceStartVoltageCMD.getCmd(),mBalanceStartVoltageCMD);

        mBalanceWindowCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.BalanceWindow, mActivity.getString(R.string.balance_window),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //均衡窗口大小
        params.add(mBalanceWindowCMD);
        paramsMap.put(mBalanceWindowCMD.getCmd(),mBalanceWindowCMD);

        // The capacity entries pair twoByte2Int with the ten-milli switch, the same switch the
        // pack voltages and currents use, and show the UNIT_AH unit text.
        mFCCapacityCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.FCCCapacity, mActivity.getString(R.string.nominal_power),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_AH);           //额定容量
        params.add(mFCCapacityCMD);
        paramsMap.put(mFCCapacityCMD.getCmd(),mFCCapacityCMD);

        mCycleCapacityCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CycleCapacity, mActivity.getString(R.string.cycle_power),
                twoByte2Int, tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_AH);           //循环容量
        params.add(mCycleCapacityCMD);
        paramsMap.put(mCycleCapacityCMD.getCmd(),mCycleCapacityCMD);

        mFullChargeVolCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.FullChargeVol, mActivity.getString(R.string.full_charge_vol),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //充满电电压
        params.add(mFullChargeVolCMD);
        paramsMap.put(mFullChargeVolCMD.getCmd(),mFullChargeVolCMD);

        mChargeEndVolCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ChargeEndVol, mActivity.getString(R.string.charge_end_vol),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //充电结束电压
        params.add(mChargeEndVolCMD);
        paramsMap.put(mChargeEndVolCMD.getCmd(),mChargeEndVolCMD);

        mVoltageCap80CMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.VoltageCap80, mActivity.getString(R.string.voltage_cap80),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //80%电池容量电压值
        params.add(mVoltageCap80CMD);
        paramsMap.put(mVoltageCap80CMD.getCmd(),mVoltageCap80CMD);

        mVoltageCap60CMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.VoltageCap60, mActivity.getString(R.string.voltage_cap60),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //60%电池容量电压值
        params.add(mVoltageCap60CMD);
        paramsMap.put(mVoltageCap60CMD.getCmd(),mVoltageCap60CMD);

        mVoltageCap40CMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.VoltageCap40, mActivity.getString(R.string.voltage_cap40),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //40%电池容量电压值
        params.add(mVoltageCap40CMD);
        paramsMap.put(mVoltageCap40CMD.getCmd(),mVoltageCap40CMD);

        mVoltageCap20CMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.VoltageCap20, mActivity.getString(R.string.voltage_cap20),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //20%电池容量电压值
        params.add(mVoltageCap20CMD);
        paramsMap.put(mVoltageCap20CMD.getCmd(),mVoltageCap20CMD);

        // Uses the same formatter, switch and UNIT_V unit text as the voltage-capacity entries
        // above.
        mDischargingRateCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DischargingRate, mActivity.getString(R.string.discharging_rate),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);           //放电倍率值
        params.add(mDischargingRateCMD);
        paramsMap.put(mDischargingRateCMD.getCmd(),mDischargingRateCMD);

        // The two count entries pass null as the unit switch and an empty unit string, as the text
        // entries below also do.
        mPackNumCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.PackNum, mActivity.getString(R.string.pack_num),
                twoByte2Int, null, "");           //电池串数
        params.add(mPackNumCMD);
        paramsMap.put(mPackNumCMD.getCmd(),mPackNumCMD);

        mCycleCountCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.CycleCount, mActivity.getString(R.string.cycle_count),
                twoByte2Int, null, "");           //循环次数
        params.add(mCycleCountCMD);
        paramsMap.put(mCycleCountCMD.getCmd(),mCycleCountCMD);

        // The serial number, device name and manufacturer name entities all share the one
        // mByte2String instance.
        mSerialNumberCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.SerialNumber, mActivity.getString(R.string.serial_number),
                mByte2String, null, "");           //序列号
        params.add(mSerialNumberCMD);
        paramsMap.put(mSerialNumberCMD.getCmd(),mSerialNumberCMD);

        // The only entity built with mFormatDate. It still has a unit switch, with an empty unit
        // string.
        mManufactureDateCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ManufactureDate, mActivity.getString(R.string.manufacture_date),
                mFormatDate, mill2NormalUnitSwitch, "");           //生产日期
        params.add(mManufactureDateCMD);
        paramsMap.put(mManufactureDateCMD.getCmd(),mManufactureDateCMD);

        mDeviceNameCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.DeviceName, mActivity.getString(R.string.device_name),
                mByte2String, null, "");           //设备名称
        params.add(mDeviceNameCMD);
        paramsMap.put(mDeviceNameCMD.getCmd(),mDeviceNameCMD);

        // Added last, so it is the final row in the list and the last parameter request sent
        // before the close-factory-mode command.
        mManufacturerNameCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.ManufacturerName, mActivity.getString(R.string.manufacturer_name),
                mByte2String, null, "");           //制造商名称
        params.add(mManufacturerNameCMD);
        paramsMap.put(mManufacturerNameCMD.getCmd(),mManufacturerNameCMD);

    }
}
