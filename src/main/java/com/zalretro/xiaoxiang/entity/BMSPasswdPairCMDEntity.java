/*
 * Builds the write command 0x06 that sends a password to the device. The constructor starts with
 * empty content and setPasswd fills it. Any reply passes formatParams without being parsed, and
 * getVersion reports supportVersion, which defaults to VERSION_20.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.HexConvert;

public class BMSPasswdPairCMDEntity extends BMSCommandEntity {
    private static final char cmd =  0x06;
    private static final int rwMode =  WRITE_MODE;
    private static final String TAG = BMSPasswdPairCMDEntity.class.getName();
    private static final byte[] cmdContent = new byte[0];

    public int supportVersion = DeviceEntity.VERSION_20;



    public BMSPasswdPairCMDEntity( ) {
        super(cmd, cmdContent, rwMode);
    }

    /**
     * Content is a length byte followed by len bytes from HexConvert.intStrToBytes, so a
     * 4-character string gives 5 bytes with byte 0 equal to 4. The converted array must hold at
     * least len bytes or arraycopy throws IndexOutOfBoundsException.
     */
    public void setPasswd(String passwd) {
        int len = passwd.length();
        byte[] contentBytes = new byte[1 + len];
        contentBytes[0] = (byte) len;
        System.arraycopy(HexConvert.intStrToBytes(passwd), 0, contentBytes, 1, len);
        setContent(contentBytes);
    }


    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    @Override
    public boolean formatParams(byte[] datas) {
        return true;
    }


    @Override
    public int getVersion() {
        return supportVersion;
    }
}
