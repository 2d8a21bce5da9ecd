/*
 * Holds one speed sample together with the pack's current, total voltage, remaining capacity and
 * temperatures. It is a plain value object: the constructor sets all seven fields at once, and the
 * getters and setters read or replace them one at a time.
 */
package com.zalretro.xiaoxiang.db;

/**
 * A speed sample with the pack's current, voltage, capacity and temperatures. Every field is boxed and may be null.
 */
public class SpeedCurrent {
    /**
     * Boxed like the other fields, so it can hold null, which a primitive long could not.
     */
    private Long id;
    private Float speed;
    private Float current;
    private Float totalVoltage;
    private Float remaindCapacity;
    /**
     * The temperatures are kept as text, not as a number; nothing here fixes their format.
     */
    private String temp;
    /**
     * Boxed Long, so the time may also be absent.
     */
    private Long createTime;

    /**
     * Takes every field in declaration order. Any argument may be null, and the constructor does
     * no checking or copying.
     */
    public SpeedCurrent(Long id, Float speed, Float current, Float totalVoltage, Float remaindCapacity, String temp, Long createTime) {
        this.id = id;
        this.speed = speed;
        this.current = current;
        this.totalVoltage = totalVoltage;
        this.remaindCapacity = remaindCapacity;
        this.temp = temp;
        this.createTime = createTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getSpeed() {
        return this.speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getCurrent() {
        return this.current;
    }

    public void setCurrent(Float current) {
        this.current = current;
    }

    public Float getTotalVoltage() {
        return this.totalVoltage;
    }

    public void setTotalVoltage(Float totalVoltage) {
        this.totalVoltage = totalVoltage;
    }

    public Float getRemaindCapacity() {
        return this.remaindCapacity;
    }

    public void setRemaindCapacity(Float remaindCapacity) {
        this.remaindCapacity = remaindCapacity;
    }

    public String getTemp() {
        return this.temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
