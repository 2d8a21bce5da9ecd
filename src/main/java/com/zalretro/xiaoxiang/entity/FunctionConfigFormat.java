/*
 * Converts byte 1 of the function configuration reply into two switches: bit 3 is this parameter's
 * value, and bit 2 goes to the balance command. Writing rebuilds the whole reply with both bits
 * updated, so format and format2ByteArray share state through that command.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.util.CommonUtil;

public class FunctionConfigFormat implements ParamFormat.FormatCMDParam {
    private final String TAG = FunctionConfigFormat.class.getName();
    private BMSBatchExecCMDEntity mOpenBalanceCMD;

    public FunctionConfigFormat(BMSBatchExecCMDEntity openBalanceCmd){
        mOpenBalanceCMD = openBalanceCmd;
    }

    @Override
    public Integer format(byte[] content) {
        // For 0x0C the balance command gets 1 and 1 is returned; 0x04 gives balance 1 and returns
        // 0.
        mOpenBalanceCMD.setVal((content[1] & 0x04) >> 2);
        return (content[1] & 0x08) >> 3;
    }

    @Override
    public byte[] format2ByteArray(Object content) {
        // Starts from the balance command's stored reply, so bits other than 2 and 3 keep their
        // values.
        byte[] oldDatas = mOpenBalanceCMD.getContent(mOpenBalanceCMD.getResponseSrcDatas());
        int src = (oldDatas[1] & 0xFF);
        if(mOpenBalanceCMD.val == 1){
            src = src | 0x04;
        }else{
            src = src & (~0x04);
        }
        // Only the value 1 sets bit 3; any other integer clears it.
        if((int)content == 1){
            src = src | 0x08;
        }else{
            src = src & (~0x08);
        }
        oldDatas[1] = CommonUtil.charToByteArray(src)[1];
        return oldDatas;
    }
}
