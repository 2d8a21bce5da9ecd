/*
 * Holds one stored snapshot of a battery's readings, keyed by id: mac, creation time, pack
 * voltage, current, two MOS state codes, capacities, cycle count, temperatures as one string,
 * protection state and RSOC. BatteryBaseRecordDao maps it column by column to BATTERY_BASE_RECORD.
 * Boxed fields may be null and are stored as SQL NULL. cycleTimes and RSOC are primitives that map
 * to NOT NULL columns.
 */
package com.zalretro.xiaoxiang.db;

/**
 * Entity mapped to table "BATTERY_BASE_RECORD".
 */
public class BatteryBaseRecord {

    /**
     * Null until inserted. A null id lets SQLite assign the key, and the DAO then writes the new
     * row id back here.
     */
    private Long id;
    private String mac;
    private Long createTime;
    private Float packVoltage;
    private Float current;
    private Integer chgMosState;
    private Integer dsgMostState;
    private Float realCapacity;
    private Float remaindCapacity;
    /**
     * Primitive, so a record built with the no-arg constructor stores 0 rather than NULL.
     */
    private int cycleTimes;
    /**
     * Stored and returned as a single string, with no parsing done by the entity.
     */
    private String temperatures;
    private Integer protectionState;
    private int RSOC;

    public BatteryBaseRecord() {
    }

    /**
     * The argument order matches the order in which the DAO's readEntity passes columns, index 0
     * to 12.
     */
    public BatteryBaseRecord(Long id, String mac, Long createTime, Float packVoltage, Float current, Integer chgMosState, Integer dsgMostState, Float realCapacity, Float remaindCapacity, int cycleTimes, String temperatures, Integer protectionState, int RSOC) {
        this.id = id;
        this.mac = mac;
        this.createTime = createTime;
        this.packVoltage = packVoltage;
        this.current = current;
        this.chgMosState = chgMosState;
        this.dsgMostState = dsgMostState;
        this.realCapacity = realCapacity;
        this.remaindCapacity = remaindCapacity;
        this.cycleTimes = cycleTimes;
        this.temperatures = temperatures;
        this.protectionState = protectionState;
        this.RSOC = RSOC;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by the DAO after an insert, with the generated row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Float getPackVoltage() {
        return packVoltage;
    }

    public void setPackVoltage(Float packVoltage) {
        this.packVoltage = packVoltage;
    }

    public Float getCurrent() {
        return current;
    }

    public void setCurrent(Float current) {
        this.current = current;
    }

    public Integer getChgMosState() {
        return chgMosState;
    }

    public void setChgMosState(Integer chgMosState) {
        this.chgMosState = chgMosState;
    }

    public Integer getDsgMostState() {
        return dsgMostState;
    }

    public void setDsgMostState(Integer dsgMostState) {
        this.dsgMostState = dsgMostState;
    }

    public Float getRemaindCapacity() {
        return remaindCapacity;
    }

    public void setRemaindCapacity(Float remaindCapacity) {
        this.remaindCapacity = remaindCapacity;
    }

    public String getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(String temperatures) {
        this.temperatures = temperatures;
    }

    public Integer getProtectionState() {
        return protectionState;
    }

    public void setProtectionState(Integer protectionState) {
        this.protectionState = protectionState;
    }

    public int getRSOC() {
        return RSOC;
    }

    public void setRSOC(int RSOC) {
        this.RSOC = RSOC;
    }

    public Float getRealCapacity() {
        return realCapacity;
    }

    public void setRealCapacity(Float realCapacity) {
        this.realCapacity = realCapacity;
    }

    public int getCycleTimes() {
        return cycleTimes;
    }

    public void setCycleTimes(int cycleTimes) {
        this.cycleTimes = cycleTimes;
    }

}
