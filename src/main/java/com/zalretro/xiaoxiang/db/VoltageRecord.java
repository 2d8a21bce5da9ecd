/*
 * Plain entity for one battery-pack sample: cell voltages and temperatures as strings, pack and
 * protection states, cycle count, current, RSOC and capacities, with key, mac and creation time.
 * Primitive fields default to 0 or false and cannot hold null, while the boxed ones may be null.
 */
package com.zalretro.xiaoxiang.db;

public class VoltageRecord {
    //电压
    //主键
    private Long id;
    //序列号
    private String mac;
    //创建时间
    private Long createTime;
    //分钟数
    private int createMinute;
    //电池电压（逗号分割）
    private String voltages;
    //电池组状态
    private Integer packState;
    //电池组状态变更标识
    private boolean isStateChange;
    //保护状态
    private int protectionState;
    //循环次数
    private int cycletimes;

    //电池温度（逗号分割）
    private String temperatures;
    //平均电压
    private float avgVoltage;
    //电压一致性
    private float volConsistency;
    //电池组电流
    private Float current;
    //RSOC剩余容量百分比
    private int RSOC;
    //实际容量Ah
    private Float realCapacity;
    //剩余容量Ah
    private Float remaindCapacity;

    /**
     * Callers must keep this exact order: neighbouring parameters share types (avgVoltage and
     * volConsistency are both float, realCapacity and remaindCapacity both Float), so a swap still
     * compiles.
     */
    public VoltageRecord(Long id, String mac, Long createTime, int createMinute,
            String voltages, Integer packState, boolean isStateChange,
            int protectionState, int cycletimes, String temperatures,
            float avgVoltage, float volConsistency, Float current, int RSOC,
            Float realCapacity, Float remaindCapacity) {
        this.id = id;
        this.mac = mac;
        this.createTime = createTime;
        this.createMinute = createMinute;
        this.voltages = voltages;
        this.packState = packState;
        this.isStateChange = isStateChange;
        this.protectionState = protectionState;
        this.cycletimes = cycletimes;
        this.temperatures = temperatures;
        this.avgVoltage = avgVoltage;
        this.volConsistency = volConsistency;
        this.current = current;
        this.RSOC = RSOC;
        this.realCapacity = realCapacity;
        this.remaindCapacity = remaindCapacity;
    }

    /**
     * Leaves id, mac, createTime, the strings and the boxed numbers null, ints at 0, floats at 0.0
     * and isStateChange false.
     */
    public VoltageRecord() {
    }

    public float calAvgVoltage(){
        return  0.0f;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    /**
     * createMinute is a primitive int, separate from the nullable createTime, so an unset value
     * reads as 0.
     */
    public int getCreateMinute() {
        return this.createMinute;
    }

    public void setCreateMinute(int createMinute) {
        this.createMinute = createMinute;
    }

    public String getVoltages() {
        return this.voltages;
    }

    public void setVoltages(String voltages) {
        this.voltages = voltages;
    }

    /**
     * packState is an Integer and may be null, unlike protectionState, which reads 0 when unset.
     */
    public Integer getPackState() {
        return this.packState;
    }

    public void setPackState(Integer packState) {
        this.packState = packState;
    }

    /**
     * The getter keeps the is prefix of the field name, giving getIsStateChange rather than
     * isStateChange.
     */
    public boolean getIsStateChange() {
        return this.isStateChange;
    }

    public void setIsStateChange(boolean isStateChange) {
        this.isStateChange = isStateChange;
    }

    public int getProtectionState() {
        return this.protectionState;
    }

    public void setProtectionState(int protectionState) {
        this.protectionState = protectionState;
    }

    public int getCycletimes() {
        return this.cycletimes;
    }

    public void setCycletimes(int cycletimes) {
        this.cycletimes = cycletimes;
    }

    public String getTemperatures() {
        return this.temperatures;
    }

    public void setTemperatures(String temperatures) {
        this.temperatures = temperatures;
    }

    public float getAvgVoltage() {
        return this.avgVoltage;
    }

    public void setAvgVoltage(float avgVoltage) {
        this.avgVoltage = avgVoltage;
    }

    public float getVolConsistency() {
        return this.volConsistency;
    }

    public void setVolConsistency(float volConsistency) {
        this.volConsistency = volConsistency;
    }

    /**
     * current is a nullable Float, so unboxing it into a float without a check throws a
     * NullPointerException when it is null.
     */
    public Float getCurrent() {
        return this.current;
    }

    public void setCurrent(Float current) {
        this.current = current;
    }

    /**
     * RSOC is an int, so it holds whole numbers only and reads 0 when unset.
     */
    public int getRSOC() {
        return this.RSOC;
    }

    public void setRSOC(int RSOC) {
        this.RSOC = RSOC;
    }

    /**
     * Both capacities are nullable Float; check for null before doing arithmetic on them.
     */
    public Float getRealCapacity() {
        return this.realCapacity;
    }

    public void setRealCapacity(Float realCapacity) {
        this.realCapacity = realCapacity;
    }

    public Float getRemaindCapacity() {
        return this.remaindCapacity;
    }

    public void setRemaindCapacity(Float remaindCapacity) {
        this.remaindCapacity = remaindCapacity;
    }


}
