/*
 * Plain entity pairing a driven mileage with the power used for it, plus a key and creation time;
 * all four fields are boxed types and may be null.
 */
package com.zalretro.xiaoxiang.db;

public class MileRSOC {
    //主键
    private Long id;
    //行驶里程
    private Float mile;
    //消耗电量
    private Float usePower;

    //创建时间
    private Long createTime;

    /**
     * Arguments follow field order; the no-argument constructor leaves every field null.
     */
    public MileRSOC(Long id, Float mile, Float usePower, Long createTime) {
        this.id = id;
        this.mile = mile;
        this.usePower = usePower;
        this.createTime = createTime;
    }

    public MileRSOC() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getMile() {
        return this.mile;
    }

    public void setMile(Float mile) {
        this.mile = mile;
    }

    public Float getUsePower() {
        return this.usePower;
    }

    public void setUsePower(Float usePower) {
        this.usePower = usePower;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
