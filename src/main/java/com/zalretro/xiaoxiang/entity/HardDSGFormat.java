/*
 * Decodes and re-encodes a two-byte hardware protection register. Byte 0 holds the DSG level, the
 * DSG delay and a flag selecting the second current tables; byte 1 holds the DIS level and delay.
 * format spreads these fields across four companion commands, putting table values in val and raw
 * indices in tagVal, and returns the DSG delay. format2ByteArray reads those companions back to
 * rebuild both bytes, so format must have run first.
 */
package com.zalretro.xiaoxiang.entity;

import android.util.Log;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class HardDSGFormat implements ParamFormat.FormatCMDParam{

    /**
     * Lookup tables indexed by bit fields: the delay tables by 2- and 3-bit fields, the DSG
     * current tables by 3 bits and the DIS current tables by 4 bits. The _1 tables are used
     * instead of _0 when bit 7 of byte 0 is set.
     */
    public static int[] hardDSGCurrentDelayArray = {70, 100, 200, 400};
    public static int[] hardDSGCurrentArray_0 = {22, 33, 44, 56, 67, 78, 89, 100};
    public static int[] hardDSGCurrentArray_1 = {44, 67, 89, 111, 133, 155, 178, 200};
    public static int[] hardDISCurrentDelayArray = {8, 20, 40, 80, 160, 320, 640, 1280};
    public static int[] hardDISCurrentArray_0 = {8, 11, 14, 17, 19, 22, 25, 28, 31, 33, 36, 39, 42, 44, 47, 50};
    public static int[] hardDISCurrentArray_1 = {17, 22, 28, 33, 39, 44, 50, 56, 61, 67, 72, 78, 83, 89, 94, 100};
    private final String TAG = HardDSGFormat.class.getName();
    private BMSBatchExecCMDEntity mHardDisOverCurrentCMD;
    private BMSBatchExecCMDEntity mHardDisOCDelayCMD;
    private BMSBatchExecCMDEntity mHardDSGOverCurrentCMD;
    private BMSBatchExecCMDEntity mSenseResistorCMD;
    private BMSBatchExecCMDEntity mDoubleHardValCmd;
    private char isDouble = 0;


    public HardDSGFormat(BMSBatchExecCMDEntity hardDisOverCurrentCMD,
                         BMSBatchExecCMDEntity hardDisOCDelayCMD,
                         BMSBatchExecCMDEntity hardDSGOverCurrentCMD,
                         BMSBatchExecCMDEntity senseResistorCMD,
                         BMSBatchExecCMDEntity doubleHardValCMD){
        mHardDisOverCurrentCMD = hardDisOverCurrentCMD;
        mHardDisOCDelayCMD = hardDisOCDelayCMD;
        mHardDSGOverCurrentCMD = hardDSGOverCurrentCMD;
        mSenseResistorCMD = senseResistorCMD;
        mDoubleHardValCmd = doubleHardValCMD;
    }


    @Override
    public Integer format(byte[] content) {
        // Example: bytes 0x9A 0x35 give DSG level 2, DSG delay index 3 (400 ms from the table),
        // flag 1, DIS level 5 and DIS delay index 3 (80).
        int DSGLevel = content[0] & 0x07;
        int DSGDelayL = (content[0] >>> 3) & 0x03;

        int DISLevel = content[1] & 0x0F;
        int DISDelayL = (content[1] >>> 4) & 0x07;

        // The byte is sign-extended, but masking after the shift still isolates bit 7.
        mDoubleHardValCmd.setVal((content[0] >>> 7) & 0x01);
        if(mDoubleHardValCmd.val == 0){
            isDouble = 0;
            // Each current is the table entry divided by the sense resistor command's val as it
            // stands, so that command must already be filled. With the flag set and DSG level 2,
            // the entry divided is 89.
            mHardDSGOverCurrentCMD.setVal(hardDSGCurrentArray_0[DSGLevel] / mSenseResistorCMD.val);
            mHardDisOverCurrentCMD.setVal(hardDISCurrentArray_0[DISLevel] / mSenseResistorCMD.val);
        }else{
            isDouble = 1;
            mHardDSGOverCurrentCMD.setVal(hardDSGCurrentArray_1[DSGLevel] / mSenseResistorCMD.val);
            mHardDisOverCurrentCMD.setVal(hardDISCurrentArray_1[DISLevel] / mSenseResistorCMD.val);
        }
        Log.i(TAG, "resistor:" + mSenseResistorCMD.val);
        // The indices are kept in tagVal so format2ByteArray can rebuild the exact level bits.
        mHardDSGOverCurrentCMD.tagVal = Integer.toString(DSGLevel);

        mHardDisOverCurrentCMD.tagVal = Integer.toString(DISLevel);
        mHardDisOCDelayCMD.setVal(hardDISCurrentDelayArray[DISDelayL]);
        mHardDisOCDelayCMD.tagVal = Integer.toString(DISDelayL);
        return hardDSGCurrentDelayArray[DSGDelayL];
    }

    @Override
    public byte[] format2ByteArray(Object content) {
        int DISLevel = Integer.parseInt(mHardDisOverCurrentCMD.tagVal);
        int DSGLevel = Integer.parseInt(mHardDSGOverCurrentCMD.tagVal);
        // getArrayIndex turns the stored delay values back into indices; a value absent from its
        // table encodes as index 0.
        int DisDelayL = getArrayIndex((int)mHardDisOCDelayCMD.val, hardDISCurrentDelayArray);
        int DSGDelayL = getArrayIndex((int)content, hardDSGCurrentDelayArray);
        // Byte 0 is rebuilt as delay<<3 | level | flag<<7, so delay 400, level 2 and flag 1 give
        // 0x9A. Byte 1 is delay<<4 | level, giving 0x35 for delay 80 and level 5.
        int dsg = DSGDelayL << 3 | (DSGLevel & 0xFF);
        dsg = dsg | ((int)mDoubleHardValCmd.val << 7);

        int dis = DisDelayL << 4 | DISLevel;
        Log.i(TAG, Integer.toBinaryString((dsg << 8 | dis)));
        return CommonUtil.charToByteArray( (dsg << 8 | dis));
    }

    /**
     * Returns the first matching position, or 0 when nothing matches, so a miss looks the same as
     * a match at index 0.
     */
    static int getArrayIndex(int value, int[] array){
        for(int i = 0;i < array.length; i++){
            if(array[i] == value){
                return i;
            }
        }
        return 0;
    }

}
