/*
 * Threshold set for the other chemistry, exposing its instance fields through
 * IBatteryParamConfig's getters. Its fields repeat the interface constants' values but hide them,
 * so every getter, with or without the this. prefix, returns the instance field and reflects any
 * change made to it.
 */
package com.zalretro.xiaoxiang.config;

public class PolymerParamsConfig implements IBatteryParamConfig {

	/**
	 * Unqualified names resolve to the instance field declared below, not the interface constant,
	 * because a field declared in a class hides an inherited field of the same name.
	 */
	@Override
	public float getCellOverVoltage() {
		 
		return CellOverVoltage;
	}

	@Override
	public float getCellOverVoltageMin() {
		 
		return this.CellOverVoltageMin;
	}

	@Override
	public float getCellOverVoltageMax() {
		 
		return this.CellOverVoltageMax;
	}

	@Override
	public float getCellOVRelease() {
		 
		return this.CellOVRelease;
	}

	@Override
	public float getCellOVReleaseMin() {
		 
		return this.CellOVReleaseMin;
	}

	@Override
	public float getCellOVReleaseMax() {
		 
		return this.CellOVReleaseMax;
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


	/**
	 * Declaring the fields after the getters does not affect how the getters resolve them. Each
	 * default lies inside its min/max range, for example 2.7 within 2.5 to 3.5, and 3 within 2.8
	 * to 3.7.
	 */
	public float CellOverVoltage = 4.2f ;
	public float CellOverVoltageMin = 4f;
	public float CellOverVoltageMax = 4.3f;
	public float CellOVRelease = 4.1f;
	public float CellOVReleaseMin = 3.9f;
	public float CellOVReleaseMax = 4.2f;
	public float CellUnderVoltage = 2.7f;
	public float CellUnderVoltageMin = 2.5f;
	public float CellUnderVoltageMax = 3.5f;
	public float CellUVRelease = 3f;
	public float CellUVReleaseMin = 2.8f;
	public float CellUVReleaseMax = 3.7f;
	 
}
