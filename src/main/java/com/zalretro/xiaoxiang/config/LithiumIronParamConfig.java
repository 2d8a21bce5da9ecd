/*
 * Threshold set for one chemistry, served through IBatteryParamConfig's getters from mutable
 * public instance fields. These fields share names with the interface constants and hide them, so
 * the getters return these values and not the interface's.
 */
package com.zalretro.xiaoxiang.config;

public class LithiumIronParamConfig implements IBatteryParamConfig {

	/**
	 * Reading CellOverVoltage through an IBatteryParamConfig-typed reference resolves to the
	 * interface constant 4.2, not 3.75, so callers should go through the getters. Each default
	 * sits inside its min/max pair, for example 3.75 within 3.6 to 3.9.
	 */
	public float CellOverVoltage = 3.75f;
	public float CellOverVoltageMin = 3.6f;
	public float CellOverVoltageMax = 3.9f;
	public float CellOVRelease = 3.6f;
	public float CellOVReleaseMin = 3.5f;
	public float CellOVReleaseMax = 3.7f;
	public float CellUnderVoltage = 2.5f;
	public float CellUnderVoltageMin = 2.1f;
	public float CellUnderVoltageMax = 2.7f;
	public float CellUVRelease = 2.8f;
	public float CellUVReleaseMin = 2.5f;
	public float CellUVReleaseMax = 3.0f;
	
	/**
	 * The fields are public and non-final, so assigning one changes what its getter returns for
	 * this instance.
	 */
	@Override
	public float getCellOverVoltage() {
		 
		return CellOverVoltage;
	}

	@Override
	public float getCellOverVoltageMin() {
		 
		return CellOverVoltageMin;
	}

	@Override
	public float getCellOverVoltageMax() {
		 
		return CellOverVoltageMax;
	}

	@Override
	public float getCellOVRelease() {
		 
		return CellOVRelease;
	}

	@Override
	public float getCellOVReleaseMin() {
		 
		return CellOVReleaseMin;
	}

	@Override
	public float getCellOVReleaseMax() {
		 
		return CellOVReleaseMax;
	}

	@Override
	public float getCellUnderVoltage() {
		 
		return CellUnderVoltage;
	}

	@Override
	public float getCellUnderVoltageMin() {
		 
		return CellUnderVoltageMin;
	}

	@Override
	public float getCellUnderVoltageMax() {
		 
		return CellUnderVoltageMax;
	}

	@Override
	public float getCellUVRelease() {
		 
		return CellUVRelease;
	}

	@Override
	public float getCellUVReleaseMin() {
		 
		return CellUVReleaseMin;
	}

	@Override
	public float getCellUVReleaseMax() {
		 
		return CellUVReleaseMax;
	}
	

}
