/*
 * Shows a settings screen for a battery management board that reads protection and balance
 * parameters over the bound BluetoothLeService and writes edited values back. Every exchange is
 * wrapped in a factory-mode session: the fragment sends the enter command, and when its reply
 * arrives the broadcast receiver sends the parameter commands, followed by a close command. On a
 * read, the close reply is the signal to choose a battery range profile, attach views to the
 * entities and fill them. On a write, onClick copies view values into the entities and re-enters
 * factory mode. The isWrite flag tells the receiver which of the two sequences is running.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalretro.xiaoxiang.config.IBatteryParamConfig;
import com.zalretro.xiaoxiang.config.LithiumIronParamConfig;
import com.zalretro.xiaoxiang.config.PolymerParamsConfig;
import com.zalretro.xiaoxiang.entity.BMSBatchExecCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCloseFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BMSFactoryModeCMDEntity;
import com.zalretro.xiaoxiang.entity.CommandDefineEntity;
import com.zalretro.xiaoxiang.entity.FunctionConfigFormat;
import com.zalretro.xiaoxiang.entity.HardDSGFormat;
import com.zalretro.xiaoxiang.entity.ParamFormat;
import com.zalretro.xiaoxiang.service.BluetoothLeService;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * BMS 参数设置界面：进入工厂模式后读取或写入保护参数。
 */

public class FragmentBMSParamSet extends Fragment implements View.OnClickListener {

    /**
     * Used as the page name for the MobclickAgent onPageStart/onPageEnd pair in onResume and
     * onPause.
     */
    private static final String TAG = FragmentBMSParamSet.class.getName();
    /** 主界面 */
    private MainActivity mActivity;
    /** 视图 */
    private View mFragView;

    /** 单体过压保护 */
    private EditText mCellOverVoltageView;
    /** 单体过压保护解除 */
    private EditText mCellOVReleaseView;
    /** 单体欠压保护 */
    private EditText mCellUnderVoltageView;
    /** 单体欠压保护解除 */
    private EditText mCellUVReleaseView;

    /** 均充开始电压 */
    private EditText mBalanceStartView;
    /** 平衡精度 */
    private EditText mBalanceWindowView;
    /** 打开平衡端口 */
    private Spinner mOpenBalanceSpinner;
    /** 平衡模式 */
    private Spinner mBalanceModeSpinner;
    /** 放电过流保护 */
    private EditText mOverDisCurrentView;
    /** 额定容量（总容量） */
    private EditText mNominalPowerView;
    /** 循环（剩余容量） */
    private EditText mCyclePowerView;
    /** 充电时间 */
    private EditText mChargeTimeView;
    /** 充流硬件过流保护 */
    private EditText mHardwareOverCurrentView;
    /**
     * The four step buttons change the table indexes held in the tags of the two hardware
     * over-current EditTexts. Each change is kept within one step of the index saved in the
     * matching entity's tagVal; see onClick.
     */
    private Button mHardDsgOCMinus;
    private Button mHardDsgOCPlus;
    private Button mHardDisOCMinus;
    private Button mHardDisOCPlus;
    /** 放流硬件过流保护 */
    private EditText mHardwareDsgOverCurrentView;
    private BMSBatchExecCMDEntity mBalanceStartVoltageCMD;
    private BMSBatchExecCMDEntity mBalanceWindowCMD;
    /**
     * Read with the other parameters but never bound to a view. Its value divides every hardware
     * current shown after a step, and onClick writes it back unchanged.
     */
    private BMSBatchExecCMDEntity mSenseResistorCMD;

    /** 数据提交 */
    private Button mSubmitBtn;
    /** 蓝牙连接Service */
    private BluetoothLeService mBluetoothLeService;
    /** 对应UI的命令实体列表 */
    private ArrayList<BMSBatchExecCMDEntity> params;
    /** 对应UI的命令实体表（按命令索引） */
    private HashMap<Character, BMSBatchExecCMDEntity> paramsMap;

    /** 进入工厂模式的实体类 */
    private BMSFactoryModeCMDEntity factoryModeCMDEntity;
    /** 退出工厂模式的实体类 */
    private BMSCloseFactoryModeCMDEntity closeFactoryModeCMDEntity;
    /** 发送的CMD数组 */
    private char[] paramsCmds = {0x10, 0x11, 0x24, 0x25, 0x26, 0x27, 0x29,
            0x38, 0x39,};
    /** intent */
    private Intent gattServiceIntent;

    /** 标识是否录入新数值的 */
    private boolean isWrite = false;
    /**
     * mOpenBalanceCMD is driven by the open-balance spinner and mBalanceModeCMD by the
     * balance-mode spinner. Only mBalanceModeCMD is placed in params and paramsMap.
     */
    private BMSBatchExecCMDEntity mOpenBalanceCMD;
    private BMSBatchExecCMDEntity mBalanceModeCMD;
    private BMSBatchExecCMDEntity mFunctionConfigCMD;
    /**
     * Each of these entities is bound to one EditText by setValidate and is filled from it on
     * submit.
     */
    private BMSBatchExecCMDEntity cellOverVoltageCmd;
    private BMSBatchExecCMDEntity cellOVReleaseCmd;
    private BMSBatchExecCMDEntity cellUnderVoltageCmd;
    private BMSBatchExecCMDEntity cellUVReleaseCmd;
    private BMSBatchExecCMDEntity cyclePowerCmd;
    private BMSBatchExecCMDEntity chargeTimeCmd;
    private BMSBatchExecCMDEntity nominalPowerCmd;
    /**
     * For this entity and mHardDisOverCurrentCMD, tagVal holds a table index as a decimal string,
     * not a current.
     */
    private BMSBatchExecCMDEntity hardDsgOverCurrentCmd;
    private BMSBatchExecCMDEntity mHardDisOverCurrentCMD;
    private BMSBatchExecCMDEntity mHardDisOCDelayCMD;
    private BMSBatchExecCMDEntity overDisCurrentCmd;
    /**
     * Its val selects the _0 or _1 current tables in onClick, where 0 means _0. Only the
     * HardDSGFormat built in initCmd fills it.
     */
    private BMSBatchExecCMDEntity mDoubleHardValCmd;
    /**
     * The only entity of the shared hardware over-current command that is sent. The other four are
     * reached through its HardDSGFormat.
     */
    private BMSBatchExecCMDEntity mHardDSGOCDelayCMD;
    /**
     * Raw 0x2D response bytes from the last read, handed back on submit.
     */
    private byte[] mFunctionOldConfig;
    /**
     * Chosen again on every completed read from the cell over-voltage value, and supplies the
     * min/max pairs used by setValidate.
     */
    private IBatteryParamConfig mBatteryParamStd;
    private Thread sendThread;

    /** 共用的数据格式转换器 */
    private ParamFormat.TwoByte2Int twoByte2Int = new ParamFormat.TwoByte2Int();
    /**
     * These converter instances are shared by every entity that is given them in initCmd, so they
     * should keep no per-entity state.
     */
    private ParamFormat.Mill2NormalUnitSwitch mill2NormalUnitSwitch = new ParamFormat.Mill2NormalUnitSwitch();
    private ParamFormat.TenMill2NormalUnitSwitch tenMill2NormalUnitSwitch = new ParamFormat.TenMill2NormalUnitSwitch();
    private ParamFormat.TenMill2NormalUnitSwitch2 tenMill2NormalUnitSwitch2 = new ParamFormat.TenMill2NormalUnitSwitch2();
    private ParamFormat.Temp2NormalUnitSwitch temp2NormalUnitSwitch = new ParamFormat.Temp2NormalUnitSwitch();

  
    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity.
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
     * Builds the fresh collections and factory-mode entities before initCmd runs.
     * makeGattUpdateIntentFilter, called in onResume, reads their actions, so this method must run
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mFragView = inflater.inflate(R.layout.frag_bms_paramset, container,
                false);

        params = new ArrayList<BMSBatchExecCMDEntity>();
        paramsMap = new HashMap<Character, BMSBatchExecCMDEntity>();
        closeFactoryModeCMDEntity = new BMSCloseFactoryModeCMDEntity();
        factoryModeCMDEntity = new BMSFactoryModeCMDEntity();

        mCellOverVoltageView = (EditText) mFragView
                .findViewById(R.id.cellOverVoltage);
        mCellOVReleaseView = (EditText) mFragView
                .findViewById(R.id.cellOVRelease);
        mCellUnderVoltageView = (EditText) mFragView
                .findViewById(R.id.cellUnderVoltage);
        mCellUVReleaseView = (EditText) mFragView
                .findViewById(R.id.cellUVRelease);
        mOverDisCurrentView = (EditText) mFragView
                .findViewById(R.id.overDisCurrent);
        mNominalPowerView = (EditText) mFragView
                .findViewById(R.id.nominalPower);
        mCyclePowerView = (EditText) mFragView.findViewById(R.id.cyclePower);
        mChargeTimeView = (EditText) mFragView.findViewById(R.id.chargeTime);
        mHardwareOverCurrentView = (EditText) mFragView
                .findViewById(R.id.hardwareOverCurrent);
        mHardwareDsgOverCurrentView = (EditText) mFragView
                .findViewById(R.id.hardwareDsgOverCurrent);
        mBalanceStartView = (EditText) mFragView
                .findViewById(R.id.balanceStartVol);
        mBalanceWindowView = (EditText) mFragView
                .findViewById(R.id.balanceAccuracy);
        mOpenBalanceSpinner = (Spinner) mFragView
                .findViewById(R.id.openBalance);
        mBalanceModeSpinner = (Spinner) mFragView.findViewById(R.id.balanceMode);

        mHardDisOCMinus = (Button) mFragView
                .findViewById(R.id.hardOverCurrentMinus);
        mHardDisOCPlus = (Button) mFragView
                .findViewById(R.id.hardOverCurrentPlus);
        mHardDsgOCMinus = (Button) mFragView
                .findViewById(R.id.hardDsgOverCurrentMinus);
        mHardDsgOCPlus = (Button) mFragView
                .findViewById(R.id.hardDsgOverCurrentPlus);
        // The submit button is wired after initCmd, but every click path is handled by the same
        // onClick switch.
        mHardDisOCMinus.setOnClickListener(this);
        mHardDisOCPlus.setOnClickListener(this);
        mHardDsgOCMinus.setOnClickListener(this);
        mHardDsgOCPlus.setOnClickListener(this);

        // Needs mActivity for the string resources, so it relies on onAttach having already run.
        initCmd();
        mSubmitBtn = (Button) mFragView.findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);

        return mFragView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreated on each start. onResume binds with it, so onStart must precede onResume, as
        // the fragment lifecycle ensures.
        gattServiceIntent = new Intent(mActivity, BluetoothLeService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Binding on every resume leads to onServiceConnected each time, and that starts a new
        // factory-mode read, so returning to the screen reloads all values.
        mActivity.bindService(gattServiceIntent, mServiceConnection,
                mActivity.BIND_AUTO_CREATE);
        mActivity.registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);

        // Pairs with the registration and binding in onResume. Unregistering a receiver that was
        // never registered would throw.
        mActivity.unregisterReceiver(mGattUpdateReceiver);
        mActivity.unbindService(mServiceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定服务
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Starts the read sequence: entering factory mode is the first step, and the receiver
        // continues once the reply arrives.
        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            // A false return is taken as having no device, so no progress dialog is shown and no
            // read follows.
            if (!mBluetoothLeService.send(factoryModeCMDEntity))
                Toast.makeText(mActivity,
                        mActivity.getString(R.string.please_connect_device),
                        Toast.LENGTH_LONG).show();

            else {
                mActivity.showProgressWait(mActivity
                        .getString(R.string.param_loading));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only this callback clears the reference; the receiver keeps using
            // mBluetoothLeService without checking it.
            mBluetoothLeService = null;
        }
    };

    /**
     * BroadcastReceiver 访问组件状态
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Dispatches on the action string. The receiver is registered on the activity only between
        // onResume and onPause.
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // An intent without the extra reads as -1. Error and timeout replies are dropped
            // entirely, so isWrite and the progress dialog stay as they were.
            final int responseStatus = intent
                    .getIntExtra("RESPONSE_STATUS", -1);
            if (responseStatus != BMSCommandEntity.RESPONSE_DATA_ERROR
                    && responseStatus != BMSCommandEntity.RESPONSE_TIMEOUT) {

                // The four connection-level actions are registered but deliberately left empty
                // here.
                if ("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED".equals(action)) {

                }
                else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED"
                        .equals(action)) {

                } else if ("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED"
                        .equals(action)) {

                }
                // 原始蓝牙信息
                else if ("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE"
                        .equals(action)) {

                } else if (factoryModeCMDEntity.getCmdAction().equals(action)) {
                    // On a read, params is walked in list order, so the read commands go out in
                    // the order initCmd added them. The close command is sent last, and its reply
                    // marks the end of the read.
                    if (!isWrite) {
                        // 可以开始发送的CMD 信息
                        for (BMSBatchExecCMDEntity cmdEntity : params) {
                            // Each entity is switched to read mode before sending, because a
                            // previous submit may have left it in write mode.
                            cmdEntity.setReadMode();
                            mBluetoothLeService.send(cmdEntity);
                        }
                        // setUnInit gives the close command the action that the receiver's close
                        // branch treats as the end of this exchange.
                        closeFactoryModeCMDEntity.setUnInit();
                        mBluetoothLeService.send(closeFactoryModeCMDEntity);

                    } else {

                        mActivity.showProgressWait(mActivity
                                .getString(R.string.param_writing));

                        // On a write, the entries go out in HashMap order, which is unspecified.
                        // The hardware tags are copied to tagVal first so that HardDSGFormat
                        // encodes the current step positions.
                        Iterator<Map.Entry<Character, BMSBatchExecCMDEntity>> iterator = paramsMap
                                .entrySet().iterator();
                        hardDsgOverCurrentCmd.tagVal = mHardwareDsgOverCurrentView
                                .getTag().toString();
                        mHardDisOverCurrentCMD.tagVal = mHardwareOverCurrentView
                                .getTag().toString();

                        // Only the map entries are sent. Entities outside the map travel inside
                        // the HardDSGFormat or FunctionConfigFormat of an entry.
                        while (iterator.hasNext()) {
                            Map.Entry<Character, BMSBatchExecCMDEntity> entry = iterator
                                    .next();
                            BMSBatchExecCMDEntity batchExecCMDEntity = entry
                                    .getValue();
                            batchExecCMDEntity.setWriteMode();
                            mBluetoothLeService.send(batchExecCMDEntity);
                        }
                        // setInit selects the other close action, which the filter also registers.
                        closeFactoryModeCMDEntity.setInit();
                        mBluetoothLeService.send(closeFactoryModeCMDEntity);

                    }
                } else if (action.equals(nominalPowerCmd.getCmdAction())) {
                    // Only nominalPowerCmd's action is compared here, and the entity to fill is
                    // chosen by the CMD character extra. A reply for any map entry is therefore
                    // handled here when it carries that entity's command. Unknown commands are
                    // ignored.
                    if (!isWrite) {
                        byte[] returnData = intent
                                .getByteArrayExtra("com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA");

                        char cmd = intent.getCharExtra("CMD",
                                (char) 0x00);
                        BMSBatchExecCMDEntity cmdEntity = paramsMap.get(cmd);
                        if (cmdEntity != null) {
                            // Decodes the reply bytes from offset 3 into the entity's value with
                            // its configured formatter.
                            cmdEntity.formatParams(returnData, 3);
                        }
                    }
                } else if (action
                        .equals(closeFactoryModeCMDEntity.getCmdAction())) {
                    // The close reply ends both sequences. Because closeFactoryModeCMDEntity still
                    // carries the state set just before sending, this comparison matches the close
                    // command that was actually sent.
                    if (!isWrite) {
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.param_readed),
                                Toast.LENGTH_SHORT).show();

                        // The profile follows the decoded cell over-voltage. For example, a val of
                        // 4.2 selects PolymerParamsConfig, while 3.6 selects
                        // LithiumIronParamConfig.
                        if (cellOverVoltageCmd.val >= 4) {
                            mBatteryParamStd = new PolymerParamsConfig();
                        } else {
                            mBatteryParamStd = new LithiumIronParamConfig();
                        }
                        // Must run after the profile is chosen and before the loop below, since it
                        // creates the view bindings that the loop uses.
                        setValidate();
                        Iterator<Map.Entry<Character, BMSBatchExecCMDEntity>> iterator = paramsMap
                                .entrySet().iterator();
                        // Map entries with no binding, such as mSenseResistorCMD and
                        // mHardDSGOCDelayCMD, are skipped.
                        while (iterator.hasNext()) {
                            Map.Entry<Character, BMSBatchExecCMDEntity> entry = iterator
                                    .next();
                            BMSBatchExecCMDEntity batchExecCMDEntity = entry
                                    .getValue();
                            BMSBatchExecCMDEntity.IViewShow editText = batchExecCMDEntity
                                    .getViewShow();
                            if (editText != null)
                                editText.setValue(Float
                                        .toString(batchExecCMDEntity.val));
                        }
                        // These three entities are not in paramsMap, so their views are filled
                        // explicitly. The hardware currents use two decimals and pass their index
                        // in tagVal to the view.
                        mOpenBalanceCMD.getViewShow().setValue(
                                Float.toString(mOpenBalanceCMD.val));
                        mHardDisOverCurrentCMD.getViewShow().setValue(
                                CommonUtil.formatFloat(
                                        mHardDisOverCurrentCMD.val, 2),
                                mHardDisOverCurrentCMD.tagVal);
                        hardDsgOverCurrentCmd.getViewShow().setValue(
                                CommonUtil.formatFloat(
                                        hardDsgOverCurrentCmd.val, 2),
                                hardDsgOverCurrentCmd.tagVal);
                        // Keeps the raw bytes of the 0x2D response so that submit can hand them to
                        // mOpenBalanceCMD before writing.
                        mFunctionOldConfig = mBalanceModeCMD
                                .getResponseSrcDatas();
                    } else {
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.param_writed),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both reads and writes, so the next close reply is treated as a
                    // read unless submit sets the flag again.
                    isWrite = false;
                    mActivity.hideProgressWait();

                }

            }
        }
    };

    /**
     * Handles the four step buttons and submit. Submit only prepares the entities and enters
     * factory mode; the receiver sends the writes.
     */
    @Override
    public void onClick(View v) {
        // The hardware tags, the tables' indexes, are set by the first completed read; before it
        // there is nothing to step or write.
        if (mHardwareOverCurrentView.getTag() == null)
            return;
        switch (v.getId()) {
        case R.id.hardOverCurrentMinus:
            // The index is stored as a string tag on the EditText and parsed back on each click.
            int i = Integer.parseInt(mHardwareOverCurrentView.getTag()
                    .toString());
            // Stepping stays within one index of the saved tagVal. With tagVal 5, minus moves from
            // 5 to 4 and then stops, and plus moves from 4 back to 5 and then to 6, where it
            // stops.
            if (i >= Integer.parseInt(mHardDisOverCurrentCMD.tagVal) && i > 0) {
                i--;
                int temp;
                // The current table is chosen by mDoubleHardValCmd, as the HardDSGFormat decoded
                // it on the last read.
                if (mDoubleHardValCmd.val == 0)
                    temp = HardDSGFormat.hardDISCurrentArray_0[i];
                else
                    temp = HardDSGFormat.hardDISCurrentArray_1[i];
                mHardwareOverCurrentView.setTag(Integer.toString(i));
                // The shown value is the table entry divided by the sense resistor value, in float
                // math. For example, an entry of 100 with a resistor val of 2.5 displays 40.00.
                mHardwareOverCurrentView.setText(CommonUtil.formatFloat(temp
                        / mSenseResistorCMD.val, 2));
            }
            break;
        case R.id.hardOverCurrentPlus:
            i = Integer
                    .parseInt(mHardwareOverCurrentView.getTag().toString());
            // The upper bound is checked against the length of the _0 table, whichever table is in
            // use.
            if (i <= Integer.parseInt(mHardDisOverCurrentCMD.tagVal)
                    && i != HardDSGFormat.hardDISCurrentArray_0.length - 1) {
                i++;
                // Several entities share command 0x38, but only mHardDSGOCDelayCMD goes into params
                // and paramsMap. The others are filled and written through the HardDSGFormat built
                // from them further down. paramsMap is keyed by the command character, so putting
                // another 0x38 entity would replace it.
                int temp;
                if (mDoubleHardValCmd.val == 0)
                    temp = HardDSGFormat.hardDISCurrentArray_0[i];
                else
                    temp = HardDSGFormat.hardDISCurrentArray_1[i];
                mHardwareOverCurrentView.setTag(Integer.toString(i));
                mHardwareOverCurrentView.setText(CommonUtil.formatFloat(temp
                        / mSenseResistorCMD.val, 2));

            }
            break;
        case R.id.hardDsgOverCurrentMinus:
            i = Integer.parseInt(mHardwareDsgOverCurrentView.getTag()
                    .toString());
            // Same one-step window as the discharge buttons, but using the DSG tables and
            // hardDsgOverCurrentCmd.tagVal.
            if (i >= Integer.parseInt(hardDsgOverCurrentCmd.tagVal) && i > 0) {
                i--;
                int temp;
                if (mDoubleHardValCmd.val == 0)
                    temp = HardDSGFormat.hardDSGCurrentArray_0[i];
                else
                    temp = HardDSGFormat.hardDSGCurrentArray_1[i];
                mHardwareDsgOverCurrentView.setTag(Integer.toString(i));
                mHardwareDsgOverCurrentView.setText(CommonUtil.formatFloat(temp
                        / mSenseResistorCMD.val, 2));
            }
            break;
        case R.id.hardDsgOverCurrentPlus:
            i = Integer.parseInt(mHardwareDsgOverCurrentView.getTag()
                    .toString());
            // As above, the upper bound uses the length of hardDSGCurrentArray_0.
            if (i <= Integer.parseInt(hardDsgOverCurrentCmd.tagVal)
                    && i != HardDSGFormat.hardDSGCurrentArray_0.length - 1) {
                i++;
                int temp;
                if (mDoubleHardValCmd.val == 0)
                    temp = HardDSGFormat.hardDSGCurrentArray_0[i];
                else
                    temp = HardDSGFormat.hardDSGCurrentArray_1[i];
                mHardwareDsgOverCurrentView.setTag(Integer.toString(i));
                mHardwareDsgOverCurrentView.setText(CommonUtil.formatFloat(temp
                        / mSenseResistorCMD.val, 2));

            }
            break;
        case R.id.submit:
            // The flag is set before validation, so the early return below leaves it true until a
            // close reply resets it.
            isWrite = true;
            Iterator<Map.Entry<Character, BMSBatchExecCMDEntity>> iterator = paramsMap
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Character, BMSBatchExecCMDEntity> entry = iterator.next();
                BMSBatchExecCMDEntity batchExecCMDEntity = entry.getValue();
                BMSBatchExecCMDEntity.IViewShow editText = batchExecCMDEntity.getViewShow();
                // mBalanceModeCMD is excluded because its binding is a spinner; its value is taken
                // from the spinner position further down.
                if (editText != null && batchExecCMDEntity != mBalanceModeCMD) {
                    if (!editText.isValueAvailable()) {
                        Toast.makeText(mActivity,
                                batchExecCMDEntity.CMDName + " 值不正确，请修正后再提交",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Each value is parsed from the view text, and the content to send is its
                        // milli-scaled form from getMillVal.
                        batchExecCMDEntity.setVal(Float.parseFloat(editText
                                .getValue()));
                        batchExecCMDEntity.setContent(batchExecCMDEntity
                                .getMillVal());
                    }
                }
            }

            // The sense resistor has no view, so its content is rebuilt from the value last read.
            mSenseResistorCMD.setContent(mSenseResistorCMD.getMillVal());
            // The selected spinner positions become the values directly, so the spinner item order
            // must match the device's encoding.
            mBalanceModeCMD.setVal(mBalanceModeSpinner
                    .getSelectedItemPosition());

            mOpenBalanceCMD.setVal(mOpenBalanceSpinner
                    .getSelectedItemPosition());
            // Hands the bytes last read for 0x2D to the FunctionConfigFormat so the write starts
            // from them. They stay null until a read has completed.
            mOpenBalanceCMD.setResponseSrcDatas(mFunctionOldConfig);
            mBalanceModeCMD.setContent(mBalanceModeSpinner
                    .getSelectedItemPosition());
            // Saves the stepped indexes as the new tagVal baseline. The receiver copies the same
            // tags again just before sending.
            hardDsgOverCurrentCmd.tagVal = mHardwareDsgOverCurrentView.getTag()
                    .toString();
            mHardDisOverCurrentCMD.tagVal = mHardwareOverCurrentView.getTag()
                    .toString();
            // Prepares the one sent entity of the hardware group; its HardDSGFormat draws on the
            // four linked entities updated above.
            mHardDSGOCDelayCMD.setContent(mHardDSGOCDelayCMD.getMillVal());
            // Starts the write sequence. The receiver's factory-mode branch sees isWrite and sends
            // every map entry.
            mBluetoothLeService.send(factoryModeCMDEntity);
            break;
        default:
            break;
        }
    }

    /**
     * 初始化命令发送实体
     */
    private void initCmd() {
        // Clearing first keeps both collections in step if this runs again. Every entity added to
        // params is also put in paramsMap under its command character.
        params.clear();
        paramsMap.clear();

        mSenseResistorCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.SenseResistor,
                mActivity.getString(R.string.sense_resistor),
                twoByte2Int, new ParamFormat.SensorResistorUnitSwitch(), BMSBatchExecCMDEntity.UNIT_MR);
        params.add(mSenseResistorCMD);
        paramsMap.put(mSenseResistorCMD.getCmd(), mSenseResistorCMD);

        // These four hardware entities must exist before mHardDSGOCDelayCMD, because its
        // HardDSGFormat is built from them. None of them gets a formatter of its own.
        mHardDisOverCurrentCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.HardDsgOverCurrent,
                mActivity.getString(R.string.hardware_over_current), null, null,
                BMSBatchExecCMDEntity.UNIT_A);

        // Has no name or unit because it is never shown; it only carries the table-selection flag.
        mDoubleHardValCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.HardDsgOverCurrent, "", null, null, "");

        mHardDisOCDelayCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.HardDsgOverCurrent,
                mActivity.getString(R.string.hardware_over_current_delay),
                null, null, BMSBatchExecCMDEntity.UNIT_MS);

        hardDsgOverCurrentCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.HardDsgOverCurrent,
                mActivity.getString(R.string.hardware_DsgOver_current), null,
                null, BMSBatchExecCMDEntity.UNIT_A);

        // nominalPowerCmd's action is also the action under which the receiver accepts every
        // parameter reply.
        nominalPowerCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.FCCCapacity,
                mActivity.getString(R.string.nominal_power), twoByte2Int,
                tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_AH);
        params.add(nominalPowerCmd);
        paramsMap.put(nominalPowerCmd.getCmd(), nominalPowerCmd);

        cyclePowerCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.CycleCapacity,
                mActivity.getString(R.string.cycle_power), twoByte2Int,
                tenMill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_AH);
        params.add(cyclePowerCmd);
        paramsMap.put(cyclePowerCmd.getCmd(), cyclePowerCmd);

        chargeTimeCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.ChargeTime,
                mActivity.getString(R.string.charge_time), twoByte2Int,
                null, "");
        params.add(chargeTimeCmd);
        paramsMap.put(chargeTimeCmd.getCmd(), chargeTimeCmd);

        cellOverVoltageCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.CellOverVoltage,
                mActivity.getString(R.string.cell_over_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(cellOverVoltageCmd);
        paramsMap.put(cellOverVoltageCmd.getCmd(), cellOverVoltageCmd);

        cellOVReleaseCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.CellOVRelease,
                mActivity.getString(R.string.cell_OV_release),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(cellOVReleaseCmd);
        paramsMap.put(cellOVReleaseCmd.getCmd(), cellOVReleaseCmd);

        cellUnderVoltageCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.CellUnderVoltage,
                mActivity.getString(R.string.cell_under_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(cellUnderVoltageCmd);
        paramsMap.put(cellUnderVoltageCmd.getCmd(), cellUnderVoltageCmd);

        cellUVReleaseCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.CellUVRelease,
                mActivity.getString(R.string.cell_UV_release),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(cellUVReleaseCmd);
        paramsMap.put(cellUVReleaseCmd.getCmd(), cellUVReleaseCmd);

        mBalanceStartVoltageCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.BalanceStartVoltage,
                mActivity.getString(R.string.balance_start_voltage),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(mBalanceStartVoltageCMD);
        paramsMap.put(mBalanceStartVoltageCMD.getCmd(),
                mBalanceStartVoltageCMD);

        mBalanceWindowCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.BalanceWindow,
                mActivity.getString(R.string.balance_window),
                twoByte2Int, mill2NormalUnitSwitch, BMSBatchExecCMDEntity.UNIT_V);
        params.add(mBalanceWindowCMD);
        paramsMap.put(mBalanceWindowCMD.getCmd(), mBalanceWindowCMD);

        overDisCurrentCmd = new BMSBatchExecCMDEntity(CommandDefineEntity.OverDisCurrent,
                mActivity.getString(R.string.over_dis_current),
                twoByte2Int, tenMill2NormalUnitSwitch2, BMSBatchExecCMDEntity.UNIT_A);
        params.add(overDisCurrentCmd);
        paramsMap.put(overDisCurrentCmd.getCmd(), overDisCurrentCmd);

        // Its decoder and encoder is the HardDSGFormat, which takes the discharge current, its
        // delay, the DSG current, the sense resistor and the table flag.
        mHardDSGOCDelayCMD = new BMSBatchExecCMDEntity(
                CommandDefineEntity.HardDsgOverCurrent,
                mActivity.getString(R.string.hardware_DsgOver_current_delay),
                new HardDSGFormat(mHardDisOverCurrentCMD, mHardDisOCDelayCMD,
                        hardDsgOverCurrentCmd, mSenseResistorCMD,
                        mDoubleHardValCmd), null, BMSBatchExecCMDEntity.UNIT_US);
        params.add(mHardDSGOCDelayCMD);
        paramsMap.put(mHardDSGOCDelayCMD.getCmd(), mHardDSGOCDelayCMD);

        // This shares command 0x2D with mBalanceModeCMD and stays out of the map. It is read and
        // written only through the FunctionConfigFormat of mBalanceModeCMD.
        mOpenBalanceCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.FunctionConfig, "", null, null, "");

        // mOpenBalanceCMD has to be created first so that this FunctionConfigFormat can fill it on
        // read.
        mBalanceModeCMD = new BMSBatchExecCMDEntity(CommandDefineEntity.FunctionConfig, "",
                new FunctionConfigFormat(mOpenBalanceCMD), null, "");
        params.add(mBalanceModeCMD);
        paramsMap.put(mBalanceModeCMD.getCmd(), mBalanceModeCMD);

    }

    /**
     * Called from onResume, so every entity used here has to exist already.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE");

        intentFilter.addAction(factoryModeCMDEntity.getCmdAction());
        // The close command's action depends on its init state, so it is toggled to register both
        // variants. It is left in the init state afterwards.
        closeFactoryModeCMDEntity.setUnInit();
        intentFilter.addAction(closeFactoryModeCMDEntity.getCmdAction());
        closeFactoryModeCMDEntity.setInit();
        intentFilter.addAction(closeFactoryModeCMDEntity.getCmdAction());
        // This single action covers the replies for all parameter entities; see the receiver.
        intentFilter.addAction(nominalPowerCmd.getCmdAction());
        return intentFilter;
    }

    /**
     * 设置UI显示格式
     */
    private void setValidate() {
        // Runs on every completed read and replaces the previous bindings with new ones. Only the
        // four cell voltage views take their bounds from the selected profile; the rest use 0, 0.
        nominalPowerCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mNominalPowerView, 0, 0));
        cyclePowerCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mCyclePowerView, 0, 0));
        chargeTimeCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mChargeTimeView, 0, 0));

        // The min/max pairs come from mBatteryParamStd, so the allowed range follows the profile
        // picked from the cell over-voltage.
        cellOverVoltageCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mCellOverVoltageView,
                mBatteryParamStd.getCellOverVoltageMin(), mBatteryParamStd
                        .getCellOverVoltageMax()));
        cellOVReleaseCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mCellOVReleaseView,
                mBatteryParamStd.getCellOVReleaseMin(), mBatteryParamStd
                        .getCellOVReleaseMax()));
        cellUnderVoltageCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(
                mCellUnderVoltageView, mBatteryParamStd
                        .getCellUnderVoltageMin(), mBatteryParamStd
                        .getCellUnderVoltageMax()));
        cellUVReleaseCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mCellUVReleaseView,
                mBatteryParamStd.getCellUVReleaseMin(), mBatteryParamStd
                        .getCellUVReleaseMax()));

        // The hardware current views get bindings as well, but submit reads them through their
        // tags, not through these bindings.
        overDisCurrentCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mOverDisCurrentView, 0,
                0));
        mHardDisOverCurrentCMD.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(
                mHardwareOverCurrentView, 0, 0));
        hardDsgOverCurrentCmd.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(
                mHardwareDsgOverCurrentView, 0, 0));
        mBalanceStartVoltageCMD.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mBalanceStartView,
                0, 0));
        mBalanceWindowCMD.setViewShow(new BMSBatchExecCMDEntity.EditViewShow(mBalanceWindowView, 0, 0));
        // Spinner bindings let the receiver show the read values by position; submit reads both
        // spinners directly.
        mOpenBalanceCMD.setViewShow(new BMSBatchExecCMDEntity.SpinnerViewwShow(mOpenBalanceSpinner));
        mBalanceModeCMD.setViewShow(new BMSBatchExecCMDEntity.SpinnerViewwShow(mBalanceModeSpinner));
    }

}
