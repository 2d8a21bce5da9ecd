package com.zalretro.xiaoxiang.db;

/**
 * A capacity record of one device.
 */
public class BatteryCapacity extends MacRecord {
}
