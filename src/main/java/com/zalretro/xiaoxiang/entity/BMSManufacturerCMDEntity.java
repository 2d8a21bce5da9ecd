/*
 * Reads manufacturer text with read command 0xA0 and decodes the reply payload as GB2312 into
 * valStr.
 */
package com.zalretro.xiaoxiang.entity;

import android.util.Log;

import com.zalretro.xiaoxiang.util.HexConvert;

import java.io.UnsupportedEncodingException;

public class BMSManufacturerCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSManufacturerCMDEntity.class.getName();
    public static int supportVersion = 10;
    public static char cmd = 0xa0;
    public static  char rwMode = READ_MODE;
    public static byte[] cmdContent = new byte[0];
    public String valStr;

    public BMSManufacturerCMDEntity(){
        super(cmd,cmdContent,rwMode);
    }

    public BMSManufacturerCMDEntity(char cmd ,byte[] content  ,char rwMode){
        super(cmd,content,rwMode);
        this.cmd = cmd;
        this.rwMode = rwMode;
        this.cmdContent = content;
    }

    /**
     * Ignores datas and works on the frame stored by setResponseSrcDatas, which must be set first.
     * If the charset is unavailable, the trace is printed, valStr keeps its old value, and true is
     * still returned.
     */
    public boolean formatParams(byte[] datas){
        try {
            String src = HexConvert.byte2HexStr(getResponseSrcDatas(),getResponseSrcDatas().length);
            byte[] manufacturer = this.getContent(getResponseSrcDatas());
            Log.i("manufacturer","manufacturer return src:"+src);
            valStr = new String( manufacturer,"gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    /**
     * Reports the static supportVersion, 10 unless reassigned.
     */
    @Override
    public int getVersion(){
        return this.supportVersion;
    }
}
