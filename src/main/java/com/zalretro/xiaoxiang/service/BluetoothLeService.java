package com.zalretro.xiaoxiang.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.zalretro.xiaoxiang.db.BatteryBaseRecord;
import com.zalretro.xiaoxiang.db.BatteryBaseRecordDao;
import com.zalretro.xiaoxiang.db.InternalResistance;
import com.zalretro.xiaoxiang.db.InternalResistanceDao;
import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.db.VoltageRecord;
import com.zalretro.xiaoxiang.db.VoltageRecordDao;
import com.zalretro.xiaoxiang.entity.BMSBaseInfoCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSBatteryVoltageCMDEntity;
import com.zalretro.xiaoxiang.entity.BMSCommandEntity;
import com.zalretro.xiaoxiang.entity.BluetoothClientSingle;
import com.zalretro.xiaoxiang.entity.ICMDResponse;
import com.zalretro.xiaoxiang.entity.KeyValEntity;
import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.HexConvert;
import com.zalretro.xiaoxiang.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    public static final String ACTION_COMMAND_RETURN_BASE = "com.zalretro.xiaoxiang.ble.";
    public static final String ACTION_DATA_AVAILABLE = "com.zalretro.xiaoxiang.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_CONNECTED = "com.zalretro.xiaoxiang.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.zalretro.xiaoxiang.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_SERVICES_DISCOVER_FAIL = "com.zalretro.xiaoxiang.le.ACTION_GATT_SERVICES_DISCOVER_FAIL";
    public static final String EXTRA_DATA = "com.zalretro.xiaoxiang.bluetooth.le.EXTRA_DATA";
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    private final static int READ_TIMEOUT = 5000;
    private static final int READ_FAIL_NOTICE_TIMES = 5;
    private BluetoothClientSingle bleClient;
    public int mConnectionState = STATE_DISCONNECTED;
    private int readFailTimes = 0;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    private RecordBatteryInfoThread mRecordBatteryInfoThread;

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The command thread ends at the interrupt.
        if (mCommandRunThread != null)
            mCommandRunThread.interrupt();
        if (responseExecutor != null)
            responseExecutor.shutdown();
    }

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private String mBluetoothDeviceName;

    private BluetoothGattService rwService;
    private BluetoothGattCharacteristic rwGattCharacteristic;
    private String rwServiceUUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    private String rwCharaUUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    private ExecutorService responseExecutor;

    // 用于发命令
    private Queue<BMSCommandEntity> cmdQueue;
    private HashMap<String ,ArrayList<BMSCommandEntity>> cmdWaitingList;
    private Thread mCommandRunThread;

    private BleConnectStatusListener mBleConListener;

    public boolean initialize(Context ctx) {
        bleClient = BluetoothClientSingle.getInstance(ctx);
        if (cmdQueue == null)
            cmdQueue = new LinkedList<BMSCommandEntity>();
        if (cmdWaitingList == null)
            cmdWaitingList = new HashMap<String,ArrayList<BMSCommandEntity>>();
        if (responseExecutor == null)
            responseExecutor = Executors.newSingleThreadExecutor();
        return true;
    }

    /**
     * @return  -1:没有设备地址 0:disconnected 1:connecting 2:connected
     */
    public int  getConnectedState(){
        if(mBluetoothDeviceAddress == null || mBluetoothDeviceAddress ==""){
            return -1;
        }
        return bleClient.getConnectStatus(mBluetoothDeviceAddress);
    }

    public String getmBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }

    public String getmBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    public boolean connect(final String address, String name, BleConnectResponse connResponse, BleConnectStatusListener connListener) {
        bleClient.connect(address, connResponse);
        mBleConListener = connListener;
        bleClient.registerConnectStatusListener(address, mBleConListener);
        mBluetoothDeviceAddress = address;
        mBluetoothDeviceName = name;
        return true;
    }

    public void setNotify() {
        bleClient.notify(mBluetoothDeviceAddress, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID uuid, UUID uuid1, byte[] bytes) {
                readData(bytes);
            }

            @Override
            public void onResponse(int i) {
                Log.i(TAG, "notify response " + i);
            }
        });
    }

    public void disconnect(String mac) {
        bleClient.disconnect(mac);
    }

    public void close() {
        close(mBluetoothDeviceAddress);
    }

    public void close(String mac) {
        if (mRecordBatteryInfoThread != null) {
            mRecordBatteryInfoThread.setWait();
            mRecordBatteryInfoThread.interrupt();
            mRecordBatteryInfoThread = null;
        }
        cmdQueue.clear();
        cmdWaitingList.clear();
        disconnect(mac);
        unregisterConnectStatusListener();
        mBluetoothDeviceAddress = null;
        mBluetoothDeviceName = null;
        Log.i(TAG, "connect closed");
    }

    public void unregisterConnectStatusListener() {
        bleClient.unregisterConnectStatusListener(mBluetoothDeviceAddress, mBleConListener);
    }

    public void setBlueToothType(int type) {
        bleClient.setUUIDS(type);
    }

    public void search(final SearchResponse response) {
        if (!bleClient.isBluetoothOpened()) {
            bleClient.openBluetooth();
            BluetoothStateListener bleStateListener = new BluetoothStateListener() {
                @Override
                public void onBluetoothStateChanged(boolean b) {
                    if (b) {
                        bleClient.search(response);
                    }
                }
            };
            bleClient.registerBluetoothStateListener(bleStateListener);
        } else {
            bleClient.search(response);
        }
    }

    public void stopSearch() {
        bleClient.stopSearch();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void writeDataToDevice(byte[] data) {
        bleClient.write(mBluetoothDeviceAddress, data, new BleWriteResponse() {
            @Override
            public void onResponse(int i) {
                Log.i(TAG, "write response :" + i);
            }
        });
    }

    public boolean send(BMSCommandEntity cmdEntity) {
        return send(cmdEntity, null);
    }

    // 发送命令
    public boolean send(BMSCommandEntity cmdEntity, ICMDResponse cmdResponse) {
        synchronized (cmdQueue) {
            if (!cmdWaitingList.containsKey(cmdEntity.getCmdApiStr())) {// 防止重复提交相同命令
                if (mCommandRunThread == null) {
                    mCommandRunThread = new CommandRunThread();
                    mCommandRunThread.start();
                }
                ArrayList<BMSCommandEntity> responses = new ArrayList<BMSCommandEntity>();
                responses.add(cmdEntity);
                cmdWaitingList.put(cmdEntity.getCmdApiStr(), responses);
                cmdQueue.add(cmdEntity);
                cmdQueue.notifyAll();
            }else {
                try {
                    if (!cmdWaitingList.get(cmdEntity.getCmdApiStr()).contains(cmdEntity))
                        cmdWaitingList.get(cmdEntity.getCmdApiStr()).add(cmdEntity);
                }catch (NullPointerException e){}
                cmdQueue.notifyAll();
            }
            return true;
        }
    }

    private class CommandRunThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (cmdQueue != null && cmdQueue.size() > 0) {
                    BMSCommandEntity cmdEntity = cmdQueue.peek();
                    if (cmdEntity == null) {
                        continue;
                    }
                    if ((cmdEntity.readState == BMSCommandEntity.COMMAND_SENDABLE)) {// 等待发送
                        cmdEntity.startSend();
                        writeDataToDevice(cmdEntity.getCmdApi());
                    }
                    else {// 读取超时
                        if (System.currentTimeMillis() - cmdEntity.lastSendTime > 2 * 1000) {// 等待2s读取
                            synchronized (cmdQueue) {
                                // The reply may have completed the command meanwhile.
                                if (cmdQueue.peek() != cmdEntity)
                                    continue;
                                cmdEntity.setResonseStatus(BMSCommandEntity.RESPONSE_TIMEOUT);// 读超时
                                ResponseAsyncTask responseAsyncTask = new ResponseAsyncTask(null ,cmdWaitingList.remove(cmdEntity.getCmdApiStr()));
                                responseAsyncTask.executeOnExecutor(responseExecutor);
                                Log.i(TAG, "cmd:" + cmdEntity.getCmdApiStr() + "   read time out  :" + TimeUtil.getFormatTime(cmdEntity.lastSendTime, "HH:mm:ss"));
                                readFailed();
                                continue;
                            }
                        }
                    }
                }
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null)
            return null;
        return mBluetoothGatt.getServices();
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    private void getRWService(int tryTimes) {
        rwService = mBluetoothGatt.getService(UUID.fromString(rwServiceUUID));
        int time = 0;
        while ((rwService == null && time < tryTimes)) {
            rwService = mBluetoothGatt.getService(UUID.fromString(rwServiceUUID));
            Log.i(TAG, "try get service:" + time);
            time++;
            if (rwService == null)
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
        }
    }

    private static byte[] readContent;

    public void readData(byte[] datas) {
        BMSCommandEntity cmdEntity = cmdQueue.peek();
        if (cmdEntity == null || datas == null || datas.length == 0)
            return;
        byte cLen;
        if (datas[0] == (byte) BMSCommandEntity.CMD_START && cmdEntity.readState == BMSCommandEntity.READ_STATE_WAIT) {// 开头字节
            cmdEntity.startRead();
            readContent = datas;
        } else {
            if (cmdEntity.readState == BMSCommandEntity.READ_STATE_WAIT || readContent == null) {
                return;
            }
            int curLen = readContent.length;
            readContent = Arrays.copyOf(readContent, curLen + datas.length);
            System.arraycopy(datas, 0, readContent, curLen, datas.length);
        }
        if (readContent.length < 4)
            return;
        cLen = readContent[3];
        if (cLen < 0 || readContent.length > cLen + 7) {
            synchronized (cmdQueue) {
                // The command may have timed out meanwhile and left the queue.
                if (cmdQueue.peek() != cmdEntity)
                    return;
                ArrayList<BMSCommandEntity> cmdEntities = cmdWaitingList.remove(cmdEntity.getCmdApiStr());
                ResponseAsyncTask responseAsyncTask = new ResponseAsyncTask(null, cmdEntities);
                responseAsyncTask.executeOnExecutor(responseExecutor);
                readFailed();
                cmdQueue.notifyAll();
            }
            return;
        }
        if (readContent.length == cLen + 7) {
            Log.i(TAG, "send:" + cmdEntity.getCmdApiStr() + "   read:" + HexConvert.byte2HexStr(readContent, readContent.length));
            byte[] checkRes = BMSCommandEntity.checkSum((char) readContent[2], Arrays.copyOfRange(readContent, 4, cLen + 4), cLen);
            synchronized (cmdQueue) {
                if (cmdQueue.peek() != cmdEntity)
                    return;
                ArrayList<BMSCommandEntity> cmdEntities = cmdWaitingList.remove(cmdEntity.getCmdApiStr());
                if (checkRes[0] == readContent[readContent.length - 3]
                        && checkRes[1] == readContent[readContent.length - 2]) {
                    ResponseAsyncTask responseAsyncTask = new ResponseAsyncTask(Arrays.copyOfRange(readContent, 0, readContent.length), cmdEntities);
                    responseAsyncTask.executeOnExecutor(responseExecutor);
                    readComplete();
                }else{
                    ResponseAsyncTask responseAsyncTask = new ResponseAsyncTask(null, cmdEntities);
                    responseAsyncTask.executeOnExecutor(responseExecutor);
                    readFailed();
                }
                cmdQueue.notifyAll();
            }
        }
    }

    private class ResponseAsyncTask extends AsyncTask<Void, Void, Void>{
        private ArrayList<BMSCommandEntity> mEntities;
        private byte[] resContents;
        public ResponseAsyncTask(byte[] content , ArrayList<BMSCommandEntity> entities){
            resContents = content;
            mEntities = entities;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (BMSCommandEntity entity : mEntities) {
                    ICMDResponse response = entity.getCMDResponse();
                    if (resContents != null) {
                        try {//全局命令a5 或属于当前命令的回复 格式化数据
                            int contentCmd = resContents[1] & 0xff;
                            if (contentCmd == 0xa5 || contentCmd == entity.cmd) {
                                if (entity.getMode() == BMSCommandEntity.READ_MODE) {
                                    entity.setResponseSrcDatas(resContents);
                                    if (entity.getResponseStatus() == 0)
                                        entity.formatParams(resContents);
                                } else {
                                    entity.setResponseSrcDatas(resContents);
                                    Log.i(TAG, "send callback write mode :" + entity.getMode());
                                }
                            }else {
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "send callback format exception :" + e.getMessage());
                            entity.setResonseStatus(BMSCommandEntity.RESPONSE_DATA_ERROR);// 格式化异常
                        }
                        if (response == null)
                            sendSuccessBroadCast(entity);
                        else
                            response.response(entity, entity.getResponseStatus());
                    } else {
                        entity.setResonseStatus(BMSCommandEntity.RESPONSE_TIMEOUT);// 读超时
                        entity.setResponseSrcDatas(null);
                        if (response == null)
                            sendFaildBroadCast(entity);
                        else
                            response.response(entity, BMSCommandEntity.RESPONSE_TIMEOUT);
                    }
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        private void sendSuccessBroadCast(BMSCommandEntity cmdEntity){
            Intent intent = new Intent(cmdEntity.getCmdAction());
            intent.putExtra(EXTRA_DATA, cmdEntity.getResponseSrcDatas());
            intent.putExtra("RESPONSE_STATUS", cmdEntity.getResponseStatus());
            intent.putExtra("CMD", cmdEntity.getCmd());
            intent.putExtra("CMD_API", cmdEntity.getCmdApiStr());
            sendBroadcast(intent);
        }

        private void sendFaildBroadCast(BMSCommandEntity cmdEntity){
            Intent intent = new Intent(cmdEntity.getCmdAction());
            intent.putExtra("RESPONSE_STATUS", cmdEntity.getResponseStatus());
            intent.putExtra("CMD", cmdEntity.getCmd());
            intent.putExtra("CMD_API", cmdEntity.getCmdApiStr());
            sendBroadcast(intent);
        }
    }
    // 读完
    public BMSCommandEntity readComplete() {
        readContent = null;
        BMSCommandEntity cmdEntity = cmdQueue.remove();
        cmdEntity.readComplete();
        readFailTimes = 0;
        return cmdEntity;
    }

    public BMSCommandEntity readFailed() {
        readContent = null;
        BMSCommandEntity cmdEntity = null;
        if (cmdQueue != null && cmdQueue.size() > 0) {
            cmdEntity = cmdQueue.remove();
            cmdEntity.readComplete();
            Log.i(TAG, "read failed:" + cmdEntity.getCmdApiStr());
        }
        readFailTimes++;
        return cmdEntity;
    }

    public void startRecordBatteryInfos() {
        if (mRecordBatteryInfoThread == null) {
            mRecordBatteryInfoThread = new RecordBatteryInfoThread();
            mRecordBatteryInfoThread.start();
            Log.i(TAG, "Start record thread");
        }
    }

    private class RecordBatteryInfoThread extends Thread {
        public BaseInfoStruct baseInfo;
        private VoltageStruct preVoltageStruct;

        private int staticRecordPeriod = 1 * 60;
        private int dynamicRecordPeriod = 1 * 60;
        private BMSBaseInfoCMDEntity baseInfoCMDEntity = new BMSBaseInfoCMDEntity();
        private BMSBatteryVoltageCMDEntity batteryVoltageCMDEntity = new BMSBatteryVoltageCMDEntity();

        private ArrayList<VoltageStruct> mVoltageDatas;
        private ArrayList<BaseInfoStruct> mBaseInfoeDatas;


        public RecordBatteryInfoThread() {
            baseInfoCMDEntity.setCmdResponse(mBaseCmdResponse);
            batteryVoltageCMDEntity.setCmdResponse(mVoltageCmdResponse);
            mVoltageDatas = new ArrayList<VoltageStruct>();
            mBaseInfoeDatas = new ArrayList<BaseInfoStruct>();

            mVoltageRecordDao = MainDbHelper.getDaoSession().getVoltageRecordDao();
            mBaseRecordDao = MainDbHelper.getDaoSession().getBatteryBaseRecordDao();
            mIResistanceDao = MainDbHelper.getDaoSession().getInternalResistanceDao();
        }

        private int packState = 0;// 默认静止
        private static final int PACK_STATE_STATIC = 1;// 静置
        private static final int PACK_STATE_DISCHARGE = 2;// 放电
        private static final int PACK_STATE_CHARGE = 4;// 充电
        private static final int PACK_STATE_TEMPUNEXCEPTED = 8;// 温度异常
        private static final int PACK_STATE_OVERTEMP = 16;// 温度过高
        private static final int PACK_STATE_PRE_CHG = 32;// 刚开始充电时最低电压
        private static final int PACK_STATE_AFTER_CHG = 64;// 充电不再上升 充电结束时最高电压
        private static final int PACK_STATE_PRE_DSG = 128;// 刚开始放电
        private static final int PACK_STATE_AFTER_DSG = 256;// 放电结束
        private static final int PACK_STATE_BEFORE_CHG_STOP = 512;// 充电刚要结束时
        private static final int PACK_STATE_STOP_DSG = 1024;// 放电结束停止
        private int curPackState = 0;
        private boolean needSaveDatas = false;
        private int saveMode = SAVE_NORMAL;
        private static final int SAVE_NORMAL = 0;
        private static final int SAVE_ALL = 1;
        private int timeCount = 0;
        private float timeCurrent = 0;
        private String timeTemplatures = "";

        private static final char TEMP_ALERT = 60;// 高于60°
        private static final char TEMP_CHANGE_STEP = 5;// 温度变化超过5触发
        private boolean isNeedInterrupt =false;

        private BaseInfoStruct preBaseinfoStruct;

        @Override
        public void run() {
            while (!isNeedInterrupt){
                send(baseInfoCMDEntity);
                send(batteryVoltageCMDEntity);
                timeCount++;
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "end record thread");
        }

        public void setWait(){
            isNeedInterrupt=true;
        }

        private  ICMDResponse mVoltageCmdResponse = new ICMDResponse() {
            @Override
            public void response(BMSCommandEntity cmdEntity, int status) {
                batteryVoltageCMDEntity = ((BMSBatteryVoltageCMDEntity) cmdEntity);
                // A failed read keeps the last readings, which are not recorded again.
                if (status != 0 || baseInfo==null || batteryVoltageCMDEntity.getVoltageList() == null)
                    return;
                VoltageStruct voltageStruct = new VoltageStruct();
                voltageStruct.state = curPackState;
                voltageStruct.time = System.currentTimeMillis();
                voltageStruct.timeCurrent = timeCurrent;
                float[] vols = new float[batteryVoltageCMDEntity.getVoltageList().size()];
                for (int i = 0; i < batteryVoltageCMDEntity.getVoltageList().size(); i++) {
                    vols[i] = batteryVoltageCMDEntity.getVoltageList().get(i).voltage;
                }
                voltageStruct.voltages = vols;
                voltageStruct.protectionState = baseInfo.protectionState;
                voltageStruct.temperatures = baseInfo.temperatures;
                if (preVoltageStruct != null) {
                    Log.i("isstatechange",preVoltageStruct.voltages+" state:"+preVoltageStruct.state+"   cur:"+curPackState+"   vstate:"+voltageStruct.state);
                    if (preVoltageStruct.protectionState != voltageStruct.protectionState || preVoltageStruct.state != voltageStruct.state) {// 状态变化
                        preVoltageStruct.isStateChange = true;
                        voltageStruct.isStateChange = true;
                        timeCount = dynamicRecordPeriod - 5;// 状态变化后5s内捕捉最高最低电压
                    }
                    mVoltageDatas.add(voltageStruct);
                    preVoltageStruct = voltageStruct;
                    triggerPackStateChange(curPackState);
                } else {
                    preVoltageStruct = voltageStruct;
                    mVoltageDatas.add(voltageStruct);
                }
            }
        };

        private ICMDResponse mBaseCmdResponse = new ICMDResponse() {

            @Override
            public void response(BMSCommandEntity cmdEntity, int status) {
                baseInfoCMDEntity = (BMSBaseInfoCMDEntity) cmdEntity;
                if (status != 0 || baseInfoCMDEntity.tempList == null)
                    return;
                curPackState = 0;
                if (baseInfoCMDEntity.current == 0) {
                    curPackState = curPackState | PACK_STATE_STATIC;
                } else if (baseInfoCMDEntity.current > 0) {
                    curPackState = curPackState | PACK_STATE_CHARGE;
                } else {
                    curPackState = curPackState | PACK_STATE_DISCHARGE;
                }
                timeCurrent = baseInfoCMDEntity.current;
                baseInfo = new BaseInfoStruct();
                baseInfo.temperatures = new float[baseInfoCMDEntity.tempList.size()];
                int index = 0;
                for (KeyValEntity entity : baseInfoCMDEntity.tempList) {
                    if (index >= baseInfo.temperatures.length)
                        break;
                    baseInfo.temperatures[index] = Float.parseFloat((String) entity.val);
                    index++;
                }
                curPackState = curPackState | getTempState(baseInfo.temperatures);// 加入温度状态
                baseInfo.remaindCapacity = baseInfoCMDEntity.remaindPower;
                baseInfo.time = System.currentTimeMillis();
                baseInfo.timeCurrent = baseInfoCMDEntity.current;
                baseInfo.totalVoltage = baseInfoCMDEntity.totalVoltage;
                baseInfo.chgMosState = baseInfoCMDEntity.chargeSwithOnOff ? 1 : 0;// 充放电MOS
                baseInfo.dsgMosState = baseInfoCMDEntity.outputSwitchOnOff ? 1 : 0;
                baseInfo.protectionState = baseInfoCMDEntity.protectionStateIndex;
                baseInfo.RSOC = baseInfoCMDEntity.RSOC;
                RSOC = baseInfo.RSOC;
                timeTemplatures = CommonUtil.join(baseInfo.temperatures, ',');
                mBaseInfoeDatas.add(baseInfo);
                while (mBaseInfoeDatas.size() > dynamicRecordPeriod) {
                    mBaseInfoeDatas.remove(0);
                }
                while (mVoltageDatas.size() > dynamicRecordPeriod) {
                    mVoltageDatas.remove(0);
                }
            }
        };

        private int RSOC = 0;

        private int getTempState(float[] temps) {
            int index = 0;
            int state = 0;
            if (preBaseinfoStruct != null) {
                if (preBaseinfoStruct.temperatures.length == temps.length) {
                    for (float tempVal : temps) {
                        if (tempVal - preBaseinfoStruct.temperatures[index] > TEMP_CHANGE_STEP) {
                            state = state | PACK_STATE_TEMPUNEXCEPTED;
                        }
                        if (tempVal > TEMP_ALERT) {
                            state = state | PACK_STATE_OVERTEMP;
                        }
                        index++;
                    }
                }
            }
            return state;
        }

        // 动力电池数据dao
        private BatteryBaseRecordDao mBaseRecordDao;
        private VoltageRecordDao mVoltageRecordDao;
        private InternalResistanceDao mIResistanceDao;

        private void triggerPackStateChange(int curPackState) {
            Log.i("RecordBatteryInfo", "state:" + packState + "   timec:" + timeCount);
            if (mBaseInfoeDatas.size() == 0 || mVoltageDatas.size() == 0)
                return;
            if (packState == 0 || ((packState & PACK_STATE_STATIC) == PACK_STATE_STATIC) && (curPackState & PACK_STATE_STATIC) == PACK_STATE_STATIC && timeCount >= staticRecordPeriod) {// 正常记录 60s
                Log.i("RecordBatteryInfo", "record static");
                packState = curPackState;
                saveStaticData();
                timeCount = 0;
            } else if (PACK_STATE_CHARGE != (packState & PACK_STATE_CHARGE) && PACK_STATE_CHARGE == (curPackState & PACK_STATE_CHARGE) && timeCount > dynamicRecordPeriod) {// 开始充电
                Log.i("RecordBatteryInfo", "record start charge   state:" + PACK_STATE_PRE_CHG);
                timeCount = 0;
                packState = curPackState;
                saveStartChgDatas();
            } else if (PACK_STATE_CHARGE == (packState & PACK_STATE_CHARGE) && PACK_STATE_CHARGE != (curPackState & PACK_STATE_CHARGE) && timeCount >= dynamicRecordPeriod) {// 充电结束
                Log.i("RecordBatteryInfo", "record end charge");
                packState = curPackState;
                timeCount = 0;
                saveAfterChgDatas();
            } else if (PACK_STATE_CHARGE == (packState & PACK_STATE_CHARGE) && PACK_STATE_CHARGE == (curPackState & PACK_STATE_CHARGE) && timeCount >= dynamicRecordPeriod) {// 正在充电
                Log.i("RecordBatteryInfo", "record charging");
                saveMaxCurrent();
                saveMaxVoltage();
                packState = curPackState;
                timeCount = 0;
            } else if (PACK_STATE_DISCHARGE != (packState & PACK_STATE_DISCHARGE) && PACK_STATE_DISCHARGE == (curPackState & PACK_STATE_DISCHARGE) && timeCount > dynamicRecordPeriod) {// 开始放电
                Log.i("RecordBatteryInfo", "record start dsg");
                timeCount = 0;
                saveStartDSGDatas();
                packState = curPackState;
            } else if (PACK_STATE_DISCHARGE == (packState & PACK_STATE_DISCHARGE) && PACK_STATE_DISCHARGE != (curPackState & PACK_STATE_DISCHARGE) && timeCount >= dynamicRecordPeriod) {// 放电结束
                Log.i("RecordBatteryInfo", "record end dsg");
                packState = curPackState;
                timeCount = 0;
                saveAfterDSGDatas();
            } else if (PACK_STATE_DISCHARGE == (packState & PACK_STATE_DISCHARGE) && PACK_STATE_DISCHARGE == (curPackState & PACK_STATE_DISCHARGE) && timeCount >= dynamicRecordPeriod) {// 正在放电
                Log.i("RecordBatteryInfo", "record dsging");
                saveMaxCurrent();
                saveMinVoltage();
                packState = curPackState;
                timeCount = 0;
            } else if (PACK_STATE_TEMPUNEXCEPTED == (curPackState & PACK_STATE_TEMPUNEXCEPTED)) {// 温度异常
                Log.i("RecordBatteryInfo", "record temp unexcepted");
                saveTempUnexceptedDatas();
            } else if (PACK_STATE_OVERTEMP != (packState & PACK_STATE_OVERTEMP) && PACK_STATE_OVERTEMP == (curPackState & PACK_STATE_OVERTEMP) && timeCount > dynamicRecordPeriod) {// 温度过高
                Log.i("RecordBatteryInfo", "record overtemp");
                timeCount = 0;
                packState = curPackState;
                saveStaticData();
            }
        }

        private void saveStaticData() {
            preBaseinfoStruct = mBaseInfoeDatas.get(mBaseInfoeDatas.size() - 1);
            insertBaseInfo(mBaseInfoeDatas.get(mBaseInfoeDatas.size() - 1));
            mBaseInfoeDatas.clear();
            insertVoltageData(mVoltageDatas.get(mVoltageDatas.size() - 1));
            mVoltageDatas.clear();
        }

        private void saveAfterChgDatas() {
            // 充电刚要结束时电压
            float preMaxVol = 0;
            boolean isChanged = false;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                float cellMaxVol = getMaxVoltage(s.voltages);
                if (i == 0)
                    preMaxVol = cellMaxVol;
                if (preMaxVol > cellMaxVol && !isChanged) {
                    VoltageStruct preChangeStruct = mVoltageDatas.get(i - 1);
                    s.isStateChange = false;
                    preChangeStruct.isStateChange = true;
                    preChangeStruct.state = PACK_STATE_BEFORE_CHG_STOP;
                    preChangeStruct.protectionState = s.protectionState;
                    isChanged = true;
                    insertVoltageData(preChangeStruct);
                } else if (!isChanged) {
                    preMaxVol = cellMaxVol;
                }
                if (s.isStateChange && isChanged) {
                    s.state = PACK_STATE_AFTER_CHG;
                    insertVoltageData(s);
                }
            }
            mVoltageDatas.clear();
        }

        private void saveStartChgDatas() {
            // 开始充电时最低电压
            boolean isChanged = false;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                if (s.isStateChange && !isChanged) {
                    s.state = PACK_STATE_PRE_CHG;
                    insertVoltageData(s);
                    isChanged = true;
                } else if (s.isStateChange && isChanged) {
                    s.state = PACK_STATE_CHARGE;
                    insertVoltageData(s);
                }
            }
            mVoltageDatas.clear();
        }

        private void saveAfterDSGDatas() {
            // 每次放电结束及放电过程中最低电压
            boolean isChanged = false;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                if (s.isStateChange && !isChanged) {
                    s.state = PACK_STATE_STOP_DSG;
                    insertVoltageData(s);
                    isChanged = true;
                } else if (s.isStateChange && isChanged) {
                    s.state = PACK_STATE_AFTER_DSG;
                    insertVoltageData(s);
                }
            }
            mVoltageDatas.clear();
        }

        private void saveStartDSGDatas() {
            // 开始放电时电压，并计算内阻
            VoltageStruct preDSGData = null;
            VoltageStruct afterDSGData = null;
            boolean isChanged = false;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                if (s.isStateChange && !isChanged) {
                    s.state = PACK_STATE_PRE_DSG;
                    insertVoltageData(s);
                    isChanged = true;
                    preDSGData = s;
                } else if (s.isStateChange && isChanged) {
                    s.state = PACK_STATE_DISCHARGE;
                    insertVoltageData(s);
                    afterDSGData = s;
                }
            }
            if (preDSGData != null && afterDSGData != null && RSOC > 45 && RSOC < 90) {
                float[] staticVols = preDSGData.voltages;
                float[] dsgVols = afterDSGData.voltages;
                float[] resistances = new float[staticVols.length];
                for (int i = 0; i < staticVols.length; i++) {
                    // The discharge current is negative; the resistance is not.
                    resistances[i] = (staticVols[i] - dsgVols[i]) / -afterDSGData.timeCurrent;
                }
                float avgRes = getAvgVoltage(resistances);
                float resConsistency = calVoltageUniformity(avgRes, resistances);
                InternalResistance resistance = new InternalResistance();
                resistance.setAvgRes(avgRes);
                resistance.setResConsistency(resConsistency);
                resistance.setCreateTime(System.currentTimeMillis());
                resistance.setMac(mBluetoothDeviceAddress);
                resistance.setResistance(CommonUtil.join(resistances, ','));
                mIResistanceDao.insert(resistance);
            }
            mVoltageDatas.clear();
        }

        private void saveOverTempDatas() {
            // 温度异常时保存第一个状态变化点
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                if (s.isStateChange) {
                    s.state = PACK_STATE_AFTER_DSG;
                    insertVoltageData(s);
                    break;
                }
            }
            mVoltageDatas.clear();
        }

        private void saveTempUnexceptedDatas() {
            // 保存温度上升过快、过低、过高
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                if (s.isStateChange) insertVoltageData(s);
            }
            mVoltageDatas.clear();
        }

        private void saveMaxVoltage() {
            // 保存最大电压
            float maxVol = 0;
            VoltageStruct maxVolStruct = null;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                float sMaxVol = getMaxVoltage(s.voltages);
                if (maxVolStruct == null) {
                    maxVolStruct = s;
                    maxVol = sMaxVol;
                } else if (maxVol <= sMaxVol) {
                    maxVolStruct = s;
                    maxVol = sMaxVol;
                }
            }
            insertVoltageData(maxVolStruct);
            mVoltageDatas.clear();
        }

        private void saveMinVoltage() {
            // 保存最小电压
            float minVol = 0;
            VoltageStruct minVolStruct = null;
            for (int i = 0; i < mVoltageDatas.size(); i++) {
                VoltageStruct s = mVoltageDatas.get(i);
                float sMinVol = getMinVoltage(s.voltages);
                if (minVolStruct == null) {
                    minVolStruct = s;
                    minVol = sMinVol;
                } else if (minVol >= sMinVol) {
                    minVolStruct = s;
                    minVol = sMinVol;
                }
            }
            if (minVolStruct == null)
                return;
            insertVoltageData(minVolStruct);
            mVoltageDatas.clear();
        }

        private void saveMaxCurrent() {
            // 保存最大电流
            float maxC = 0;
            BaseInfoStruct maxCurrentStruct = null;
            for (BaseInfoStruct s : mBaseInfoeDatas) {
                if (maxCurrentStruct == null) {
                    maxCurrentStruct = s;
                    maxC = Math.abs(s.timeCurrent);
                } else {
                    float absC = Math.abs(s.timeCurrent);
                    if (maxC <= absC) {
                        maxC = absC;
                        maxCurrentStruct = s;
                    }
                }
            }
            if (maxCurrentStruct == null)
                return;
            preBaseinfoStruct = maxCurrentStruct;
            insertBaseInfo(maxCurrentStruct);
            mBaseInfoeDatas.clear();
        }

        private float getMaxVoltage(float[] voltages) {
            float maxVol = 0;
            for (float vol : voltages) {
                if (maxVol == 0) {
                    maxVol = vol;
                } else {
                    if (maxVol <= vol) {
                        maxVol = vol;
                    }
                }
            }
            return maxVol;
        }

        private float getMinVoltage(float[] voltages) {
            float minVol = 0;
            for (float vol : voltages) {
                if (minVol == 0) {
                    minVol = vol;
                } else {
                    if (minVol >= vol) {
                        minVol = vol;
                    }
                }
            }
            return minVol;
        }

        private float getAvgVoltage(float[] vols) {
            float avgVol = 0;
            for (float vol : vols) {
                avgVol += vol;
            }
            return avgVol / vols.length;
        }

        private float calVoltageUniformity(float avgVol, float[] vols) {
            float squreVal = 0;
            for (float vol : vols) {
                squreVal += Math.pow(vol - avgVol, 2);
            }
            return (float) Math.sqrt(squreVal);
        }

        private void insertBaseInfo(BaseInfoStruct struct) {
            BatteryBaseRecord baseRecord = new BatteryBaseRecord();
            baseRecord.setMac(mBluetoothDeviceAddress);
            baseRecord.setCurrent(struct.timeCurrent);
            baseRecord.setCreateTime(struct.time);
            baseRecord.setPackVoltage(struct.totalVoltage);
            baseRecord.setRemaindCapacity(struct.remaindCapacity);
            baseRecord.setTemperatures(CommonUtil.join(struct.temperatures, ','));
            baseRecord.setDsgMostState(struct.dsgMosState);
            baseRecord.setChgMosState(struct.chgMosState);
            baseRecord.setProtectionState(struct.protectionState);
            baseRecord.setRSOC(struct.RSOC);
            mBaseRecordDao.insert(baseRecord);
        }

        private void insertVoltageData(VoltageStruct struct) {
            VoltageRecord voltageRecord = new VoltageRecord();
            voltageRecord.setCreateTime(struct.time);
            voltageRecord.setCreateMinute((int) (struct.time / 1000 / 60 / 10));
            voltageRecord.setCurrent(struct.timeCurrent);
            voltageRecord.setMac(mBluetoothDeviceAddress);
            voltageRecord.setPackState(struct.state);
            voltageRecord.setIsStateChange(struct.isStateChange);
            voltageRecord.setProtectionState(struct.protectionState);
            float[] vols = new float[struct.voltages.length];
            for (int i = 0; i < struct.voltages.length; i++) {
                Log.i(TAG, "level:" + i);
                vols[i] = struct.voltages[i];
            }
            String voltageStr = CommonUtil.join(vols, ',');
            if (voltageStr == "") return;
            voltageRecord.setTemperatures(CommonUtil.join(struct.temperatures, ','));
            voltageRecord.setRSOC(RSOC);
            float avgVol = getAvgVoltage(vols);
            float volConsistency = calVoltageUniformity(avgVol, vols);
            voltageRecord.setVolConsistency(volConsistency);
            voltageRecord.setVoltages(voltageStr);
            voltageRecord.setAvgVoltage(avgVol);
            mVoltageRecordDao.insert(voltageRecord);
        }

        private class VoltageStruct {
            public long time;
            public int state;
            public float timeCurrent;
            public int protectionState = -1;
            public float[] voltages;
            public float[] temperatures;
            public boolean isStateChange = false;
            public boolean isSaved = false;
        }

        private class BaseInfoStruct {
            private float remaindCapacity;
            private float totalVoltage;
            private float[] temperatures;
            private long time;
            private float timeCurrent;
            private int RSOC;
            private int chgMosState;
            private int dsgMosState;
            private int protectionState = -1;
            public boolean isSaved = false;

        }
    }

}
