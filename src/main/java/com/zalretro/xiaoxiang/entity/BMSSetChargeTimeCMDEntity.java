package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class BMSSetChargeTimeCMDEntity extends BMSCommandEntity {
    /**
     * Same code as CommandDefineEntity.ChargeTime, sent with the write mode 0x5A.
     */
    private final static char cmd =  0x40;
    private final static int rwMode =  0x5A;

    private static final String TAG = BMSSetChargeTimeCMDEntity.class.getName();
    private static final byte[] cmdContent = new byte[0];
    public int supportVersion = DeviceEntity.VERSION_20;


    public BMSSetChargeTimeCMDEntity( ) {
        super(cmd, cmdContent, rwMode);
    }


   /**
    * The content is exactly what CommonUtil.charToByteArray returns for the given time.
    */
   public void setChargeTime(int time)
   {
       setContent(  CommonUtil.charToByteArray(time) );
   }


    public String getCmdApiString(){
        return getCmdBaseApiString();
    }

    @Override
    public boolean formatParams(byte[] datas) {
        return true;
    }

}
