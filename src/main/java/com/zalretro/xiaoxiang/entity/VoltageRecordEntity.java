/*
 * Turns a VoltageRecord's comma-separated voltage and temperature strings into float arrays, and
 * the constructor then scans each for its minimum and maximum, with 1-based positions, into the
 * public fields. With a blank temperature string the temperature fields keep 0 and index -1.
 */
package com.zalretro.xiaoxiang.entity;

import com.zalretro.xiaoxiang.db.VoltageRecord;

public class VoltageRecordEntity {
    private VoltageRecord mVoltageRecord;
    private float[]vols;
    private float[]temps;
    public float minVol=0,maxVol=0,minTemp=0,maxTemp=0;
    public int minVolindex=-1,maxVolIndex=-1,minTempIndex=-1,maxTempIndex=-1;
    
    public VoltageRecordEntity(VoltageRecord vr){
    	mVoltageRecord = vr;
    	// A voltage entry that is not a number throws NumberFormatException out of the
    	// constructor; only temperatures fall back to a value.
    	String []valueStrs = mVoltageRecord.getVoltages().split(",");
    	vols = new float[valueStrs.length];
    	for (int i = 0;i < valueStrs.length;i++){
    		vols[i] = Float.parseFloat(valueStrs[i]);
    	}
		
		// A blank string leaves temps null, which getMinMaxTemp checks before scanning.
		if (!mVoltageRecord.getTemperatures().trim().isEmpty()){
    		valueStrs = mVoltageRecord.getTemperatures().split(",");
    		temps = new float[valueStrs.length];
        	
        	for (int i = 0;i < valueStrs.length;i++){
        		try {
					temps[i] = Float.parseFloat(valueStrs[i]);
				} catch (NumberFormatException e) {
					// Unparseable temperatures become -1 and still take part in the min/max scan.
					temps[i] = -1;
				}
        	}
    	}
    	getMinMaxVoltage();
    	getMinMaxTemp();
    }
    
    private void getMinMaxVoltage(){
    	for (int i = 0;i < vols.length;i++){
    		float vol = vols[i];
    		if (i == 0){
    			maxVol = vol;
    			minVol = vol;
    			// Positions are 1-based: the first entry is index 1.
    			maxVolIndex = i + 1;
    			minVolindex = i + 1;
    		}else{
    			// Ties move the index to the later entry: 3.2, 3.3, 3.3 gives maxVolIndex 3 and
    			// minVolindex 1.
    			if (maxVol <= vol){
    				maxVol = vol;
    				maxVolIndex = i + 1;
    			}
    			if (minVol >= vol){
    				minVol = vol;
    				minVolindex = i + 1;
    			}
    		}
    	}
    }

    private void getMinMaxTemp(){
    	if (temps != null){
	    	for (int i = 0;i < temps.length;i++){
	    		float temp = temps[i];
				if (i == 0){
					maxTemp = temp;
					minTemp = temp;
					maxTempIndex = i + 1;
					minTempIndex = i + 1;
	    		}else{
	    			if (maxTemp <= temp){
	    				maxTemp = temp;
	    				maxTempIndex = i + 1;
	    			}
	    			if (minTemp >= temp){
	    				minTemp = temp;
	    				minTempIndex = i + 1;
	    			}
	    		}
	    	}
    	}
    }
    
	private float getAvgVoltage(){
    	float avgVol = 0f;
    	for (float vol : vols){
    		avgVol += vol;
    	}
    	return avgVol / vols.length;
    }
    
    private float calVoltageUniformity(float avgVol){
    	float squreVal = 0f;
    	for (float vol : vols){
    		// The result is the root of the summed squared deviations, not divided by the count:
    		// 3.0 and 3.2 around 3.1 give sqrt(0.02), about 0.141.
    		squreVal += Math.pow(vol - avgVol, 2);
    	}
    	return (float)Math.sqrt(squreVal);
    }
}
