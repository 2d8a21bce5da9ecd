/*
 * Builds write command 0x07, whose content is a length byte followed by the old and new passwords
 * converted together. The action uses only the three-byte prefix.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.HexConvert;

/**
 * 电池密码修改
 */
public class BMSPasswdChangeCMDEntity extends BMSCommandEntity {
    private static final String TAG = BMSPasswdChangeCMDEntity.class.getName();
    private final static char cmd = 0x07;
    private final static  int rwMode = WRITE_MODE;
    private final static  byte[] cmdContent = new byte[0];
    public int supportVersion = DeviceEntity.VERSION_20;

    public BMSPasswdChangeCMDEntity(){
        super(cmd, cmdContent,rwMode);
    }

    /**
     * passLen counts characters, and exactly that many converted bytes are copied, so
     * intStrToBytes must return at least passLen bytes. "1234" and "5678" give a 9-byte content
     * starting with 8.
     */
    public void setPasswd(String oldPasswd,String newPasswd){
        int passLen = oldPasswd.length()+newPasswd.length();
        byte[] contents = new byte[passLen+1];
        contents[0] = (byte)passLen;
        byte[] passBytes = HexConvert.intStrToBytes(oldPasswd+newPasswd);
        System.arraycopy(passBytes,0,contents,1,passLen );
        this.setContent(contents);
    }

    @Override
    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    public boolean formatParams(byte[] datas){
        return true;
    }
    @Override
    public int getVersion(){
        return this.supportVersion;
    }

}
