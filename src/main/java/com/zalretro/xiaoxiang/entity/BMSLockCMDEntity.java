/*
 * Builds write command 0x08, whose content carries a password and a lock or unlock flag. The
 * action uses only the three-byte prefix, so it does not change with the password.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.HexConvert;

/**
 * 电池加锁/解锁
 */
public class BMSLockCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSLockCMDEntity.class.getName();
    public static final char lockFlag = 0x02;
    public static final char unlockFlag = 0x00;
    public static char cmd = 0x08;
    public static int rwMode = WRITE_MODE;
    public static byte[] cmdContent = new byte[0];
    public char lockCmd;//指令代表的动作是加锁还是解锁
    /**
     * Shadows the base field, which is why getVersion is overridden to report this value.
     */
    public int supportVersion = DeviceEntity.VERSION_20;

    public BMSLockCMDEntity(){
        super(cmd,cmdContent,rwMode);
    }

    public BMSLockCMDEntity(char cmd ,byte[] content,int rwMode){
        super(cmd,content,rwMode);
        // The entity's own fields; the static defaults above stay for the no-argument form.
        super.cmd = cmd;
        setMode(rwMode);
        super.cmdContent = content;
    }

    public void setLock(String passwd){
        int passwordlen = passwd.length();
        // A digit string made of length+1, the password and flag digit 2, converted by
        // HexConvert.intStrToBytes: "1234" becomes "512342", and a nine-character password gives
        // the two-digit prefix "10".
        String content = (passwordlen+1)+passwd+"2";
        byte[] byteCon = HexConvert.intStrToBytes(content);
        setContent(byteCon);
        lockCmd = lockFlag;
    }
    public void setUnlock(String passwd){
        int passwordlen = passwd.length();
        // Same layout with flag digit 0, matching unlockFlag.
        String content = (passwordlen+1)+passwd+"0";
        byte[] byteCon = HexConvert.intStrToBytes(content);
        setContent(byteCon);
        lockCmd = unlockFlag;
    }

    @Override
    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    public char getLockCmd(){
        return  lockCmd;
    }

    public boolean formatParams(byte[] datas){
        return true;
    }

    @Override
    public int getVersion(){
        return this.supportVersion;
    }
}
