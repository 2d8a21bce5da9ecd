/*
 * Plain entity for one offset RSOC value with its key and creation time, registered with
 * OffsetCapacityDao in DaoSession.
 */
package com.zalretro.xiaoxiang.db;

public class OffsetCapacity {
    //主键
    private Long id;
    //补偿RSOC
    private Float offsetRSOC;
    //创建时间
    private Long createTime;

    /**
     * Every field is boxed, so both constructors accept null values; the empty one leaves all
     * three null.
     */
    public OffsetCapacity(Long id, Float offsetRSOC, Long createTime) {
        this.id = id;
        this.offsetRSOC = offsetRSOC;
        this.createTime = createTime;
    }

    public OffsetCapacity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getOffsetRSOC() {
        return this.offsetRSOC;
    }

    public void setOffsetRSOC(Float offsetRSOC) {
        this.offsetRSOC = offsetRSOC;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
