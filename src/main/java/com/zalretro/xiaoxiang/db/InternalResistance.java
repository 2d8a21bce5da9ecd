/*
 * Holds one internal-resistance reading as a plain entity, registered with InternalResistanceDao
 * in DaoSession: id, mac, creation time, a string of resistance values and two float summaries.
 */
package com.zalretro.xiaoxiang.db;

public class InternalResistance {
    //主键
    private Long id;
    //序列号
    private String mac;
    //创建时间
    private Long createTime;
    //内阻
    private String resistance;
    //平均内阻
    private float avgRes;
    //内阻一致性
    private float resConsistency;

    /**
     * Full constructor taking every field in declaration order; avgRes and resConsistency are
     * primitives, so they cannot be null and must be given a number.
     */
    public InternalResistance(Long id, String mac, Long createTime,
            String resistance, float avgRes, float resConsistency) {
        this.id = id;
        this.mac = mac;
        this.createTime = createTime;
        this.resistance = resistance;
        this.avgRes = avgRes;
        this.resConsistency = resConsistency;
    }

    /**
     * The empty constructor leaves id, mac, createTime and resistance null and both floats at 0.0.
     */
    public InternalResistance() {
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

    public String getResistance() {
        return this.resistance;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    /**
     * An unset average reads as 0.0 rather than null, so 0.0 cannot be told apart from a missing
     * value.
     */
    public float getAvgRes() {
        return this.avgRes;
    }

    public void setAvgRes(float avgRes) {
        this.avgRes = avgRes;
    }

    public float getResConsistency() {
        return this.resConsistency;
    }

    public void setResConsistency(float resConsistency) {
        this.resConsistency = resConsistency;
    }



}
