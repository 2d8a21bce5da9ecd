package com.zalretro.xiaoxiang.entity;

/**
 * Register codes for the BMS parameters. Several names share one code (0x38, 0x39, 0x3A, 0x3B,
 * 0x3C, 0x3D, 0x3E, 0x3F), so those names address the same register.
 */
public class CommandDefineEntity {


    /**
     * Same code as ChgOCDelay; both refer to one register.
     */
    public final static char ChgOCRDelay =  0x3E;	// 充电过流释放延迟
    public final static char DsgOCRDelay =  0x3F;	//放电过流释放延迟
    public final static char CellUVRelease =  0x27;	// 单体欠压释放

    public final static char CellOVRelease =  0x25;	// 单体过压释放

    public final static char ChgUTRelease =  0x1B;	// 充电低温释放
    public final static char DsgUTRelease =  0x1F;	//放电低温释放

    public final static char ChgOTRelease =  0x19;	// 充电高温释放
    public final static char DsgOTRelease = 0x1D;	  // 放电高温释放

    public final static char PackUVRelease =  0x23;	// 总压欠压释放
    public final static char PackOVRelease =  0x21;	// 总压过压释放

    public final static char ChgOCDelay =  0x3E;	// 充电过流延迟
    public final static char DsgOCDelay =  0x3F;	//放电过流延迟
    /**
     * HardChgOverCurrent and HardDsgOverCurrent are both 0x38; HardDSGFormat splits that
     * register's two bytes.
     */
    public final static char HardChgOverCurrent =  0x38;	//硬件充电过流阈值
    public final static char HardDsgOverCurrent =  0x38;	//硬件放电过流阈值
    public final static char HardCellUnderVoltage =  0x37;	//硬件单体欠压
    public final static char HardCellOverVoltage =  0x36;	//硬件单体过压
    /**
     * HardTime and SCReleaseTime share 0x39.
     */
    public final static char HardTime =  0x39;	//硬件过流保护故障恢复时间
    public final static char SCReleaseTime =  0x39;	//短路保护故障恢复时间
    public final static char SerialNumber =  0x16;	//序列节数
    public final static char CellUVDelay =  0x3D;	// 单体欠压保护延迟
    /**
     * The 0xA0..0xA2 codes hold text fields such as the manufacturer, the device name and the
     * barcode.
     */
    public final static char BarCode =  0xA2;//条形码
    public final static char CellOverVoltage =  0x24;	//单体过压阈值
    public final static char PackOVDelay =  0x3C;	//A总压过压延迟
    public final static char PackUnderVoltage =  0x22;	//B 总压欠压阈值
    public final static char CycleCount =  0x17;	//循环次数
    public final static char ChgOverTemp =  0x18;	//充电过温阈值
    public final static char ChgLowTemp =  0x1A;	//充电低温阈值
    /**
     * Shared with ChgUTDelay; a single register holds both delays.
     */
    public final static char ChgOTDelay =  0x3A;	//充电高温延迟和充电低温延迟
    public final static char SenseResistor =  0x2C;	//采样电阻
    public final static char VoltageCap20 =  0x35;	//电容 20%电压
    public final static char DeviceName =  0xA1; //设备名称
    public final static char CellUnderVoltage =  0x26;	//C单体欠压阈值
    public final static char BalanceWindow =  0x2B;	// 均衡压差阈值
    public final static char FullChargeVol =  0x12;	//满充电压阈值
    public final static char ChargeEndVol =  0x13;	//充电结束电压
    public final static char ChgUTDelay =  0x3A;	//充电高温延迟和充电低温延迟
    public final static char PackUVDelay =  0x3C;	//D总压欠压延迟
    public final static char FCCCapacity =  0x10;	//电芯（单体）容量
    public final static char CycleCapacity =  0x11;//充电循环阈值
    public final static char DsgUTDelay =  0x3B;	//放电低温延迟
    public final static char VoltageCap80 =  0x32;	//电容80%电压
    public final static char NtcConfig =  0x2E;	//NTC 配置
    public final static char OverChargeCurrent =  0x28;	//充电过流阈值
    public final static char ManufacturerName =  0xA0;	//制造商
    public final static char BalanceStartVoltage = 0x2A;	//均衡起始电压阈值
    public final static char FunctionConfig =  0x2D;	//功能配置
    public final static char CellOVDelay =  0x3D;	//单体过压延迟
    public final static char VoltageCap60 =  0x33;	//电容 60%电压
    /**
     * The command code of BMSSetChargeTimeCMDEntity.
     */
    public final static char ChargeTime =  0x40;   // 充电时间
    public final static char PackOverVoltage =  0x20;	//总压过压阈值
    public final static char OverDisCurrent =  0x29;	//C 放电过流阈值
    public final static char DisOverTemp =  0x1C;	//放电高温阈值
    public final static char ManufactureDate =  0x15;	// 制造日期
    public final static char DisLowTemp =  0x1E;	//放电低温阈值
    public final static char DsgOTDelay =  0x3B;	//放电高温延迟
    public final static char VoltageCap40 =  0x34;	//电容 40%电压
    public final static char PackNum =  0x2F;  //电源机数量
    public final static char DischargingRate =  0x14;	//放电率
    public final static char fet_ctrl_time_set =  0x30;	// FET 控制功能
    public final static char led_disp_time_set =  0x31;	//灯光控制功能

}
