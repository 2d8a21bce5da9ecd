/*
 * Builds the byte frame that sends a new Bluetooth name as command 7. setContent stores the
 * payload, its length and the framed bytes, along with their hex text. Each frame has the layout:
 * start byte 0xFF, rwMode, command, length, payload, then one checksum byte.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.HexConvert;

/**
 * 修改蓝牙名称指令的对象
 */
public class BLENameCMDEntity extends BMSCommandEntity {
    public static final int CMD_START = 0xFF;
    private static final char cmd = 7;
    private static final String TAG = BLENameCMDEntity.class.getName();
    /**
     * Public and read by calCmdApi, so any change must come before setContent.
     */
    public int rwMode = 0xAA;
    private byte[] cmdContent = new byte[0];
    public static final int BASE_BYTE_LEN = 5;

    public BLENameCMDEntity() {
    }

    public boolean formatParams(byte[] datas) {
        return false;
    }

    public void setContent(byte[] con) {
        this.cmdContent = con;
        // The length is also written into one frame byte, so payloads longer than 255 bytes cannot
        // be described correctly.
        this.contentLength = (char) this.cmdContent.length;
        this.cmdApi = this.calCmdApi();
        this.cmdApiString = HexConvert.byte2HexStr(this.cmdApi, this.cmdApi.length);
    }

    protected byte[] calCmdApi() {
        byte[] checkByte = checkSum(cmd, this.cmdContent, this.contentLength);
        // For a 3-byte payload the array is 3+5 = 8 bytes: header bytes 0–3, payload bytes 4–6 and
        // the checksum at byte 7.
        byte[] mCmdApi = new byte[this.contentLength + BASE_BYTE_LEN];
        mCmdApi[0] = (byte) CMD_START;
        mCmdApi[1] = (byte) this.rwMode;
        mCmdApi[2] = cmd;
        mCmdApi[3] = (byte) this.contentLength;
        System.arraycopy(this.cmdContent, 0, mCmdApi, 4, this.contentLength);
        System.arraycopy(checkByte, 0, mCmdApi, 4 + this.contentLength, checkByte.length);
        return mCmdApi;
    }

    protected String getCmdApiString() {
        return this.cmdApiString;
    }

    public static byte[] checkSum(char cmd, byte[] cmdContent, int contentLen) {
        int checkSum = 0;

        byte[] sumByte;
        for (byte b : cmdContent) {
            checkSum += b & 255;
        }

        // + binds tighter than &, so this adds (cmd + contentLen) & 255 to the payload sum. For
        // example, payload {0x41, 0x42} gives 65+66 = 131, and cmd 7 plus length 2 adds 9, for
        // 140.
        checkSum = checkSum + (cmd + contentLen & 255);
        sumByte = CommonUtil.intToByteArray(checkSum);
        // Only the last element of the array CommonUtil.intToByteArray returns for the sum is
        // kept, as a single checksum byte.
        byte secondByte = sumByte[sumByte.length - 1];
        return new byte[]{secondByte};
    }
}
