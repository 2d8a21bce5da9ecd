/*
 * Builds write command 0x00 with fixed two-byte content that is never changed; formatParams
 * accepts any response without parsing it.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.HexConvert;

/**
 * 进入出厂模式
 */
public class BMSFactoryModeCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSFactoryModeCMDEntity.class.getName();
    private final static char cmd = 0x00;
    private final static String content = "56 78";
    private final static  int rwMode = WRITE_MODE;

    /**
     * Write command 0x00 with fixed two-byte content.
     */
    public BMSFactoryModeCMDEntity(){
        super(cmd, HexConvert.hexStr2Bytes(content),rwMode);
    }

    public boolean formatParams(byte[] datas){
        return true;
    }
}
