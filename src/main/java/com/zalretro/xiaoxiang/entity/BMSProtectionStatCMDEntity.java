/*
 * Reads the device's protection event counters with the read command 0xAA. The reply becomes
 * label/count KeyValEntity pairs, one for each entry of the label array.
 */
package com.zalretro.xiaoxiang.entity;

import java.util.ArrayList;

public class BMSProtectionStatCMDEntity extends BMSCommandEntity {
    private static final char cmd =  0xAA;
    private static final int rwMode =  READ_MODE;
    private static final String TAG = BMSProtectionStatCMDEntity.class.getName();
    private static final byte[] cmdContent = new byte[0];

    /**
     * Eleven default labels, one per two-byte counter in the reply. They cover short circuit,
     * charge and discharge over-current, cell and pack over- and under-voltage, and charge and
     * discharge temperature protections.
     */
    private String [] protectItems = {
           "短路保护次数",
            "充电过流次数",
            "放电过流次数",
            "单体过压次数",
            "单体欠压次数",
            "充电高温次数",
            "充电低温次数",
            "放电高温次数",
            "放电低温次数",
            "整体过压次数",
            "整体欠压次数",
    };



    public BMSProtectionStatCMDEntity( ) {
        super(cmd, cmdContent, rwMode);
    }

    /**
     * Replacing the labels also changes how many counters formatDatas reads.
     */
    public void setProtectItems(String[] items){
        this.protectItems = items;
    }
    /**
     * Each counter is two bytes, high byte first and unsigned, so bytes 0x01 0x02 give 258. The
     * reply content must hold at least twice as many bytes as there are labels or the indexing
     * throws.
     */
    public ArrayList<KeyValEntity> formatDatas(byte[] returnDatas){
        byte[] content = getContent(returnDatas);
        ArrayList<KeyValEntity> protectionStatList = new ArrayList<>();
        for (int i = 0; i < protectItems.length * 2; i = i + 2){
            int val = ((content[i] & 0xFF) << 8) + (content[i + 1] & 0xFF);
            KeyValEntity kValEntity = new KeyValEntity(protectItems[i / 2], val);
            protectionStatList.add(kValEntity);
        }
        return protectionStatList;
    }

    @Override
    public boolean formatParams(byte[] datas) {
        return true;
    }
}
