/*
 * Declares the read command 0xAB with empty content and holds VERSION_20 in supportVersion.
 * formatParams accepts any reply without parsing it.
 */
package com.zalretro.xiaoxiang.entity;

public class BMSReadChargeHistoryCMDEntity extends BMSCommandEntity {
    private static final char cmd =  0xAB;
    private static final int rwMode =  READ_MODE;
    private static final String TAG = BMSReadChargeHistoryCMDEntity.class.getName();
    private static final byte[] cmdContent = new byte[0];

    public int supportVersion = DeviceEntity.VERSION_20;



    public BMSReadChargeHistoryCMDEntity( ) {
        super(cmd, cmdContent, rwMode);
    }




    @Override
    public boolean formatParams(byte[] datas) {
        return true;
    }


}
