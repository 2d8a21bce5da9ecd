/*
 * Contract for a chemistry's cell protection thresholds: over-voltage, its release, under-voltage
 * and its release, each with a default plus min and max bounds. The constants here are implicitly
 * public static final and hold the same values that PolymerParamsConfig declares as fields.
 */
package com.zalretro.xiaoxiang.config;

public interface IBatteryParamConfig {
	float CellOverVoltage = 4.2f;
	float CellOverVoltageMin = 4f;
	float CellOverVoltageMax = 4.3f;
	float CellOVRelease = 4.1f;
	float CellOVReleaseMin = 3.9f ;
	float CellOVReleaseMax = 4.2f ;
	float CellUnderVoltage = 2.7f ;
	float CellUnderVoltageMin = 2.5f ;
	float CellUnderVoltageMax = 3.5f ;
	float CellUVRelease = 3f ;
	float CellUVReleaseMin = 2.8f ;
	float CellUVReleaseMax = 3.7f ;
	
	public float getCellOverVoltage();
	public float getCellOverVoltageMin();
	public float getCellOverVoltageMax();
	public float getCellOVRelease();
	public float getCellOVReleaseMin();
	public float getCellOVReleaseMax();
	public float getCellUnderVoltage();
	public float getCellUnderVoltageMin();
	public float getCellUnderVoltageMax();
	public float getCellUVRelease();
	public float getCellUVReleaseMin();
	public float getCellUVReleaseMax();
	
}
