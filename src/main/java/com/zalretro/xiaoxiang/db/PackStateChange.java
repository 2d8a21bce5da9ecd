package com.zalretro.xiaoxiang.db;

/**
 * A pack state change of one device.
 */
public class PackStateChange extends MacRecord {
}
