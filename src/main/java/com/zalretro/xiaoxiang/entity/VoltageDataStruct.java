/*
 * One voltage reading with a balance flag, a serial and a normal, lowest or highest level marker.
 */
package com.zalretro.xiaoxiang.entity;

public class VoltageDataStruct {
    public static final char VOL_NORMAL = 0;
    public static final char VOL_LOWEST = 1;
    public static final char VOL_HIGHEST = 2;

    public float voltage;
    public boolean isBalance;
    public char voltageLevel = VOL_NORMAL;
    public int serial;
}
