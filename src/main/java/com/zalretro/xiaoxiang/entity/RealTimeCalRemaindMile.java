/*
 * Estimates remaining range from a sliding window of (mileage, power) samples: insertDataAndCal
 * stores a sample and periodically recomputes kmPowerUse, the summed power per 1000 summed mileage
 * units, and getRemaindKM divides the charge above an offset by that rate. The synchronized
 * methods share the window, counter and results under the instance lock.
 */
package com.zalretro.xiaoxiang.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实时计算剩余里程
 */
public class RealTimeCalRemaindMile {
    public float mTotalMile;
    public float mTotalUse;
    private int powerUseDataNum = 300;
    private int minDataNum = 10;
    public double kmPowerUse = 0.0;
    private int insertDataCount = 0;

    private ArrayList<HashMap<String,Float>> powerUseList = new ArrayList<HashMap<String, Float>>();

    public RealTimeCalRemaindMile(){
    }

    public synchronized void insertData(float mileage,float powerUse){
        // Trimming happens before the add and only once size exceeds 300, so the list peaks at 301
        // samples.
        if (powerUseList.size() > this.powerUseDataNum){
            powerUseList.remove(0);
        }
        // Counts every insert since the last recalculation.
        insertDataCount += 1;

        HashMap<String,Float> dataMap = new HashMap<String, Float>();
        dataMap.put("mile",mileage);
        dataMap.put("power",powerUse);
        powerUseList.add(dataMap);
    }

    /**
     * 新增实时车辆数据，并进行计算
     */
    public synchronized void insertDataAndCal(float mileage,float powerUse){
        // insertData also bumps insertDataCount, so samples added by calling insertData directly
        // count toward the next 30 as well.
        insertData(mileage, powerUse);

        // Recalculates on each insert while there are fewer than 30 samples, then once per 30
        // inserts.
        if (insertDataCount >= 30 || powerUseList.size() < 30){
            insertDataCount = 0;
            calKmPowerUse();
        }
    }

    /**
     * 计算里程和电量
     */
    public synchronized void calKmPowerUse(){
        float totalMile = 0f;
        float totalPower = 0f;

        for (HashMap<String,Float> item : powerUseList){
            totalMile += item.get("mile");
            totalPower += item.get("power");
        }
        // With no mileage the previous totals and kmPowerUse are kept, which also avoids a
        // division by zero.
        if (totalMile == 0){
            return;
        }else {

            mTotalMile = totalMile;
            mTotalUse = totalPower;
            // Example: totalMile 5000 and totalPower 20 give 20 / (5000 / 1000) = 4.
            this.kmPowerUse =  totalPower / (totalMile / 1000);
        }

    }

    /**
     * 计算剩余里程
     */
    public synchronized float getRemaindKM(float remaindROSC,float offseRemaindROSC){
        if (remaindROSC <= offseRemaindROSC || kmPowerUse == 0){
            return 0f;
        }
        else {
            // Example: remaindROSC 50, offset 10 and kmPowerUse 4 give (50 - 10) / 4 = 10.
            return (float) ((remaindROSC - offseRemaindROSC) / kmPowerUse);
        }

    }

    public int getPowerDataNum(){
        return this.powerUseList.size();
    }

    /**
     * 是否收集到足够的数据使用实时计算
     * @return
     */
    public boolean isUsePowerData(){
        if (powerUseList.size() > this.minDataNum){
            return true;
        }
        else {
            return false;
        }
    }

}
