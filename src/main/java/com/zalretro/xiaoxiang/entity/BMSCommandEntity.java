/*
 * Base for the BMS commands. It holds the command byte, read/write mode and content, and keeps the
 * full request frame cmdApi and its hex string built from them. setMode and setContent rebuild
 * both; writing the public fields directly does not. Responses are stored as raw frames,
 * getContent cuts out their payload, and subclasses parse it in formatParams.
 */
package com.zalretro.xiaoxiang.entity;

import android.util.Log;

import com.zalretro.xiaoxiang.util.CommonUtil;
import com.zalretro.xiaoxiang.util.HexConvert;

import java.util.Arrays;

/**
 * 命令格式抽象类
 */
public abstract class BMSCommandEntity {
    //命令格式：
    //0xDD | R/W(0xA5/0x5A) | 命令 | 长度 | 内容 | 校验和(2字节) | 0x77（结束）
    private static final String TAG = BMSCommandEntity.class.getName();

    /**
     * These negative codes lie outside the 0..255 range that getResponseStatus reads from a stored
     * frame.
     */
    public static final int RESPONSE_DATA_ERROR = -1;
    public static final int RESPONSE_TIMEOUT = -2;
    public static final int RESPONSE_UNRESPONSE = -10000;

    /** 指令返回Action的前缀*/
    public static final String ACTION_COMMAND_RETURN_BASE = "com.zalretro.xiaoxiang.ble.";

    public static final int RESPONSE_SUCCESS = 0x0000;
    public static final char COMMAND_SENDABLE = 0;      //指令可以发送
    public static final char READ_STATE_WAIT = 1;  //指令已经发送，等待响应中
    public static final char READ_STATE_READING = 2;  //读取响应中
    public static final char READ_STATE_RECEIVE_COMPLETE = 3;  //接收到响应

    protected ICMDResponse mCmdResponse;

    /**支持的版本*/
    public int supportVersion = 10;
    /**
     * startSend sets WAIT and stamps lastSendTime, startRead sets READING, and readComplete
     * returns to COMMAND_SENDABLE. No method here sets READ_STATE_RECEIVE_COMPLETE.
     */
    public char readState = COMMAND_SENDABLE;
    public long lastSendTime;

    public char cmd;
    public char contentLength;
    private int rwMode;
    public byte[] cmdContent;
    public byte[] cmdApi;
    public byte[] cmdBaseApi;
    public String cmdApiString;


    private byte[] srcDatas;
    private int responseStatus;

    public  BMSCommandEntity(){}

    /**
     * Builds and logs the frame at once; cmdContent must be non-null because its length is read.
     */
    public BMSCommandEntity(char cmd,byte[] cmdContent,int rwMode){
        this.cmd = cmd;
        this.cmdContent = cmdContent;
        this.contentLength = (char)cmdContent.length;
        this.rwMode = rwMode;
        cmdApi = calCmdApi();
        cmdApiString = HexConvert.byte2HexStr(cmdApi,cmdApi.length);
        Log.i(TAG,cmdApiString);
    }

    public char getCmd(){
        return cmd;
    }

    public byte[] getCmdApi(){
        return cmdApi;
    }

    public String getCmdApiStr(){
        return cmdApiString;
    }

    public void setMode(int mode){
        this.rwMode = mode;
        cmdApi = calCmdApi();
        cmdApiString = HexConvert.byte2HexStr(cmdApi,cmdApi.length);
    }

    public int getMode(){
        return this.rwMode;
    }

    public void setReadMode(){
        setMode(READ_MODE);
    }

    public void setWriteMode(){
        setMode(WRITE_MODE);
    }

    public void setContent(byte[] con){
        this.cmdContent = con;
        this.contentLength = (char)con.length;

        cmdApi = calCmdApi();
        cmdApiString = HexConvert.byte2HexStr(cmdApi,cmdApi.length);
    }

    public  abstract boolean formatParams(byte[] datas);

    /**
     * The frame is start 0xDD, mode, cmd, length, content, two checksum bytes and end 0x77, so
     * BASE_BYTE_LEN 7 covers everything except the content. A read of 0x04 with no content gives
     * DD A5 04 00, the checksum, then 77.
     */
    protected byte[] calCmdApi(){
        byte[] checksumBytes = checkSum(cmd, cmdContent, contentLength);
        byte[] result = new byte[BASE_BYTE_LEN+contentLength];
        result[0] = (byte)CMD_START;
        result[1] = (byte)rwMode;
        result[2] = (byte)cmd;
        result[3] = (byte)contentLength;
        System.arraycopy(cmdContent,0,result,4,contentLength);
        System.arraycopy(checksumBytes,0,result,4+contentLength,checksumBytes.length);
        result[result.length-1] = CMD_END;
        return result;
    }

    /**
     * The three-byte prefix (start, mode, cmd) identifies a command without its content.
     * getCmdBaseApiString uses the current mode; the read and write forms fix it.
     */
    protected String getCmdBaseReadApiString(){
        byte[] baseApi = new byte[3];
        baseApi[0] =  (byte)CMD_START;
        baseApi[1] = (byte)READ_MODE;
        baseApi[2] = (byte)cmd;
        return HexConvert.byte2HexStr(baseApi,baseApi.length);
    }

    protected String getCmdBaseWriteApiString(){
        byte[] baseApi = new byte[3];
        baseApi[0] =  (byte)CMD_START;
        baseApi[1] = (byte)WRITE_MODE;
        baseApi[2] = (byte)cmd;
        return HexConvert.byte2HexStr(baseApi,baseApi.length);
    }

    protected String getCmdBaseApiString(){
        byte[] baseApi = new byte[3];
        baseApi[0] =  (byte)CMD_START;
        baseApi[1] = (byte)rwMode;
        baseApi[2] = (byte)cmd;
        return HexConvert.byte2HexStr(baseApi,baseApi.length);
    }

    protected String getCmdApiString(){
        return cmdApiString;
    }

    //校验和
    public static byte[] checkSum(char cmd,byte[] con,int cLen){
        int collect = 0;
        for (byte aCon : con) {
            char temp = (char) (aCon & 0xff);
            collect += temp;
        }
        collect = collect+((cmd+cLen)&0xff);
        byte[] bb = CommonUtil.intToByteArray(~(collect)+1);
        byte hByte = bb[bb.length-2];
        byte lByte = bb[bb.length-1];
        return new byte[]{hByte,lByte};
    }

    public static final int READ_MODE        = 0xA5;
    public static final int WRITE_MODE      = 0x5A;

    public static final int CMD_START = 0xdd;
    public static final int CMD_END  = 0x77;
    public static final int BASE_BYTE_LEN = 7;


    public void setResponseSrcDatas(byte[] srcDatas){
        this.srcDatas = srcDatas;
    }

    //获取返回数据
    public byte[] getResponseSrcDatas(){
        return srcDatas;
    }
    //获取响应状态
    public int getResponseStatus(){
        // With a stored frame, the status is its byte at index 2, read as unsigned; without one,
        // it is the value last passed to setResonseStatus, 0 by default.
        if(this.srcDatas == null){
            return this.responseStatus;
        }
        else{
            return srcDatas[2]&0xFF;
        }
    }

    public int getVersion(){
        return this.supportVersion;
    }

    public void setResonseStatus(int status){
        this.responseStatus = status;
    }

    public byte[] getContent(byte[] datas){
        // Drops the four header bytes and the three trailing bytes. A 9-byte frame yields bytes 4
        // and 5, a 7-byte frame yields an empty array, and a shorter frame makes copyOfRange
        // throw.
        return Arrays.copyOfRange(datas,4,datas.length-(BASE_BYTE_LEN-4));
    }

    public void startSend(){
        this.lastSendTime = System.currentTimeMillis();
        this.readState = READ_STATE_WAIT;
    }

    public void startRead(){
        this.readState = READ_STATE_READING;
    }
    public void readComplete(){
        this.readState = COMMAND_SENDABLE;
    }


    /**
     * The lock, old-lock, manufacturer and password-change entities override getCmdApiString with
     * the three-byte prefix, so their action does not depend on content.
     */
    public String getCmdAction(){
        return ACTION_COMMAND_RETURN_BASE+getCmdApiString();
    }

    public String getCmdBaseReadAction(){
        return ACTION_COMMAND_RETURN_BASE+getCmdBaseReadApiString();
    }


    public String getCmdBaseWriteAction(){
        return ACTION_COMMAND_RETURN_BASE+getCmdBaseWriteApiString();
    }

    public void setCmdResponse(ICMDResponse skipResponse){
        mCmdResponse = skipResponse;
    }

    public ICMDResponse getCMDResponse(){
        return mCmdResponse;
    }

}
