/*
 * Builds write command 0x01, whose two-byte content starts as "00 00". setInit and setUnInit swap
 * between two fixed contents through setContent, which rebuilds the frame. Any response is
 * accepted without parsing.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.HexConvert;

/**
 * 退出出厂模式
 */
public class BMSCloseFactoryModeCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSCloseFactoryModeCMDEntity.class.getName();
    private final static char cmd = 0x01;
    private final static String content = "00 00";
    private final static  int rwMode = WRITE_MODE;

    private static final String CONTENT_INIT = "28 28";
    public BMSCloseFactoryModeCMDEntity(){
        super(cmd, HexConvert.hexStr2Bytes(content),rwMode);
    }

    public void setUnInit(){
        this.setContent(HexConvert.hexStr2Bytes(content));
    }
    public void setInit(){
        this.setContent(HexConvert.hexStr2Bytes(CONTENT_INIT));
    }

    public boolean formatParams(byte[] datas){
        return true;
    }
}
