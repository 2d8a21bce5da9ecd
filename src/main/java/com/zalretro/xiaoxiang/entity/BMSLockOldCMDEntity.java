/*
 * Lock entity for command 0xE1. Its content is only the lock or unlock flag from
 * CommonUtil.charToByteArray, and the password argument is ignored.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class BMSLockOldCMDEntity extends BMSLockCMDEntity{
    private static final String TAG = BMSLockOldCMDEntity.class.getName();
    public static char cmd = 0xe1;
    public  static int rwMode = WRITE_MODE;
    public static byte[] cmdContent = new byte[0];

    public BMSLockOldCMDEntity(){
        super(cmd,cmdContent,rwMode);
    }

    /**
     * This field shadows both parents' fields, so getVersion reports 13.
     */
    public int supportVersion = 13;

    @Override
    public void setLock(String pwd){
        setContent(CommonUtil.charToByteArray(lockFlag));
        lockCmd = lockFlag;
    }

    @Override
    public void setUnlock(String pwd){
        setContent(CommonUtil.charToByteArray(unlockFlag));
        lockCmd = unlockFlag;
    }

    @Override
    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    @Override
    public int getVersion(){
        return this.supportVersion;
    }

    public boolean formatParams(byte[] datas){
        return true;
    }
}
