/*
 * Builds a read command with code 0x06 and an empty payload, handing both to the base command
 * class, and decodes a reply into a capacity kept for getCapacity. formatParams relies on the base
 * class's getContent to isolate the reply's payload bytes.
 */
package com.zalretro.xiaoxiang.entity;

public class BMSCapacityCMDEntity extends BMSCommandEntity {

    private static final String TAG=BMSCapacityCMDEntity.class.getName();
    private static final char cmd=0x06;
    private static final byte[] cmdContent=new byte[]{};
    private static final int rwMode=READ_MODE;
    public static final int CMD_START=0xFF;
    /**
     * Works out to 4 + 0 + 1 = 5, since cmdContent is empty.
     */
    public static final int BASE_BYTE_LEN=4+cmdContent.length+1;

    private float capacity;

    public BMSCapacityCMDEntity() {
        super(cmd,cmdContent,rwMode);
    }

    @Override
    public boolean formatParams(byte[] datas) {
        // Two content bytes are read, so a shorter payload would throw
        // ArrayIndexOutOfBoundsException.
        byte[] content=getContent(datas);
        // Content bytes 0 and 1 form an unsigned big-endian value in hundredths. Example: 0x01,
        // 0x2C gives 300, stored as 3.00.
        this.capacity=(((content[0]&0x00FF)<<8)+(content[1]&0x00FF))/100f;
        return false;
    }

    public float getCapacity() {
        return capacity;
    }

    @Override
    protected String getCmdApiString() {
        return cmdApiString;
    }
}
