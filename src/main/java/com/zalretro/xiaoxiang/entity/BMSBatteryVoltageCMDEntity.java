/*
 * Decodes the cell-voltage reply of read command 0x04 into a list of VoltageDataStruct that is
 * kept between calls. Each pair of payload bytes is one cell in millivolts, stored as volts. When
 * the cell count is unchanged the existing objects are updated in place; otherwise the list is
 * rebuilt. Both paths track the lowest and highest cells for marking. Both getters return this
 * same list, which stays null until the first formatParams.
 */
package com.zalretro.xiaoxiang.entity;

import android.util.Log;

import java.util.ArrayList;

public class BMSBatteryVoltageCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSBatteryVoltageCMDEntity.class.getName();
    private final static char cmd = 0x04;
    private final static int rwMode = READ_MODE;
    private final static byte[] cmdContent = new byte[0];

    private ArrayList<VoltageDataStruct> mVoltageList;
    public BMSBatteryVoltageCMDEntity(){
        super(cmd,cmdContent,rwMode);
    }

    public boolean formatParams(byte[] datas){
        float minVol = 0,maxVol = 0;
        int minSerial = 0,maxSerial = 0;

        byte[] voltageDatas = getContent(datas);
        if(mVoltageList == null){
            mVoltageList = new ArrayList<>();
        }

        try{
            // Matches on cell count only. Each offset comes from the entry's serial, which the
            // rebuild assigns as 1..n in order, so serial-1 is also the list index used for min
            // and max.
            if(mVoltageList.size() == voltageDatas.length/2){
                // 单体数量未变，按序号更新已有数据
                for (VoltageDataStruct v : mVoltageList) {
                    v.isBalance = false;
                    int offset = (v.serial - 1) * 2;
                    // Big-endian millivolts: 0x0C 0xE4 gives 3072 + 228 = 3300, stored as 3.3 V.
                    int vol = (voltageDatas[offset] << 8) + (voltageDatas[offset + 1] & 0xFF);
                    v.voltage = vol / 1000f;
                    v.voltageLevel = VoltageDataStruct.VOL_NORMAL;

                    // Zero doubles as the unset marker, so a cell reading exactly 0 V does not
                    // stay the minimum once a later cell is seen.
                    if (minVol > v.voltage || minVol == 0) {
                        minVol = v.voltage;
                        minSerial = v.serial - 1;
                    }
                    if (maxVol < v.voltage) {
                        maxVol = v.voltage;
                        maxSerial = v.serial - 1;
                    }
                }
            }
            else {
                mVoltageList.clear();
                for (int i = 0; i < voltageDatas.length; i += 2) {
                    VoltageDataStruct v = new VoltageDataStruct();
                    v.isBalance = false;
                    v.serial = i / 2 + 1;
                    v.voltageLevel = VoltageDataStruct.VOL_NORMAL;
                    int vol = (voltageDatas[i] << 8) + (voltageDatas[i + 1] & 0xFF);
                    v.voltage = vol / 1000f;
                    mVoltageList.add(v);

                    int index = mVoltageList.size() - 1;
                    if (minVol > v.voltage || minVol == 0) {
                        minVol = v.voltage;
                        minSerial = index;
                    }
                    if (maxVol < v.voltage) {
                        maxVol = v.voltage;
                        maxSerial = index;
                    }
                }
            }
            if(mVoltageList.size()>0){
                // Marks are set only when the spread is at least 20 mV. Every level was reset to
                // VOL_NORMAL above.
                if(maxVol-minVol>=0.02f){
                    // 1：最低电压，2：最高电压
                    mVoltageList.get(minSerial).voltageLevel = VoltageDataStruct.VOL_LOWEST;
                    mVoltageList.get(maxSerial).voltageLevel = VoltageDataStruct.VOL_HIGHEST;

                    Log.i("voltage_info","min:"+minSerial+"   "+minVol+"   max:"+maxSerial+"   "+maxVol);
                }
            }


        }catch (ArrayIndexOutOfBoundsException e){
            // An odd trailing byte during a rebuild ends here, returning false with the list only
            // partly filled.
            return false;
        }

        return true;
    }

    /**
     * The argument is ignored; the list comes from the last formatParams.
     */
    public ArrayList<VoltageDataStruct> getVoltageList(byte[] datas){

        return mVoltageList;
    }

    public ArrayList<VoltageDataStruct> getVoltageList(){
        return mVoltageList;
    }

}
