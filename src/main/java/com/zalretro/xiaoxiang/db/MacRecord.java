package com.zalretro.xiaoxiang.db;

/**
 * A record of one device (by mac) at a time. Every field is boxed and may be null.
 */
public class MacRecord {
    private Long id;
    private String mac;
    private Long createTime;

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
}
