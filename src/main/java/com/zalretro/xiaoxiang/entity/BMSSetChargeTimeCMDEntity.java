/*
 * Write command that carries the charge time under code CommandDefineEntity.ChargeTime. It starts
 * with empty content, setChargeTime fills it, and replies are accepted without parsing.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class BMSSetChargeTimeCMDEntity extends BMSCommandEntity {
    private final static char cmd =  CommandDefineEntity.ChargeTime;
    private final static int rwMode =  WRITE_MODE;

    private static final String TAG = BMSSetChargeTimeCMDEntity.class.getName();
    private static final byte[] cmdContent = new byte[0];
    public int supportVersion = DeviceEntity.VERSION_20;


    public BMSSetChargeTimeCMDEntity( ) {
        super(cmd, cmdContent, rwMode);
    }


   /**
    * The whole content becomes CommonUtil.charToByteArray's encoding of time, replacing anything
    * set before.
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
