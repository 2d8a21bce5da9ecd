package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

/**
 * Decodes register 0x39, two bytes. Byte 0 holds the short-circuit release time in seconds, the
 * value returned. Byte 1 holds the hardware cell over-voltage delay index (bits 4-5) and the
 * hardware cell under-voltage delay index (bits 6-7), each into its table of seconds; bits 0-3
 * are kept as they were read.
 */
public class HardTimeFormat implements ParamFormat.FormatCMDParam<Integer> {

    public static int[] hardCellOVDelayArray = {1, 2, 4, 8};
    public static int[] hardCellUVDelayArray = {1, 4, 8, 16};
    private BMSBatchExecCMDEntity mHardCellOVDelayCMD;
    private BMSBatchExecCMDEntity mHardCellUVDelayCMD;
    private int lowBits = 0;

    public HardTimeFormat(BMSBatchExecCMDEntity hardCellOVDelayCMD, BMSBatchExecCMDEntity hardCellUVDelayCMD) {
        mHardCellOVDelayCMD = hardCellOVDelayCMD;
        mHardCellUVDelayCMD = hardCellUVDelayCMD;
    }

    @Override
    public Integer format(byte[] content) {
        // For example, 05 12 gives a release time of 5 s, OV delay index 1 (2 s) and UV delay
        // index 0 (1 s).
        lowBits = content[1] & 0x0F;
        int OVDelayL = (content[1] >>> 4) & 0x03;
        int UVDelayL = (content[1] >>> 6) & 0x03;
        mHardCellOVDelayCMD.setVal(hardCellOVDelayArray[OVDelayL]);
        mHardCellOVDelayCMD.tagVal = Integer.toString(OVDelayL);
        mHardCellUVDelayCMD.setVal(hardCellUVDelayArray[UVDelayL]);
        mHardCellUVDelayCMD.tagVal = Integer.toString(UVDelayL);
        return content[0] & 0xFF;
    }

    @Override
    public byte[] format2ByteArray(Integer content) {
        int OVDelayL = HardDSGFormat.getArrayIndex((int) mHardCellOVDelayCMD.val, hardCellOVDelayArray);
        int UVDelayL = HardDSGFormat.getArrayIndex((int) mHardCellUVDelayCMD.val, hardCellUVDelayArray);
        return CommonUtil.charToByteArray((content & 0xFF) << 8 | UVDelayL << 6 | OVDelayL << 4 | lowBits);
    }
}
