/*
 * Reads and writes app settings in one private SharedPreferences file, "ConnectedDevices", fetched
 * by getSharedPreferences in each method. Global settings use fixed keys, while per-device ones
 * prefix the key with btMac, so the same setting is kept apart for each device. Setters save
 * through commit(), which writes synchronously and blocks the calling thread until done, and
 * getters fall back to a fixed default when a key is absent, in some cases null.
 */
package com.zalretro.xiaoxiang.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class ConfigUtil {
	public static String TAG = ConfigUtil.class.getName();
	
	public static String getLastConnectedDevice(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Returns null until saveLastConnectedDevice has run; the value is the string passed there
		// as btMac.
		String jsonStr = sPreferences.getString("LastConnectedDevice",null);
		return jsonStr;
	}
	
	public static void saveLastConnectedDevice(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// A null btMac removes the key, so the getter returns null again.
		editor.putString("LastConnectedDevice", btMac);
		editor.commit();
	}

	public static boolean getGaugeShow(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Defaults to false when never saved.
		boolean isShowSpeed = sPreferences.getBoolean("gaugeShow",false);
		return isShowSpeed;
	}

	public static void saveGaugeShow(Context context,boolean isShowSpeed){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putBoolean("gaugeShow",isShowSpeed);
		editor.commit();
	}
	
	public static Set<String> getConnecteDevices(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Returns null, not an empty set, before the first setConnectedDevice, so callers must
		// check for null before iterating.
		Set<String> deviceUUIDS = sPreferences.getStringSet("connectedDevices", null);
		return deviceUUIDS;
	}
	
	public static void setConnectedDevice(Context context,String deviceUUID){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// The editor is created before it is known whether anything changes; an editor that is
		// never committed writes nothing.
		SharedPreferences.Editor editor = sPreferences.edit();
		Set<String> deviceUUIDS = sPreferences.getStringSet("connectedDevices", null);
		// The first device ever saved starts a new set.
		if (deviceUUIDS == null){
			deviceUUIDS = new HashSet<String>();
		} else {
			// the set returned by getStringSet must not be modified in place
			deviceUUIDS = new HashSet<String>(deviceUUIDS);
		}
		// An already known UUID skips the put and commit, so repeated calls for the same device do
		// no write.
		if (!deviceUUIDS.contains(deviceUUID)){
			deviceUUIDS.add(deviceUUID);	
			editor.putStringSet("connectedDevices", deviceUUIDS);
			editor.commit();
		}
		
	}
	
	public static void setMaxSpeed(Context context,int maxSpeed){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putInt("maxSpeed", maxSpeed);
		// No range check: any int, including 0 or a negative, is stored as given.
		editor.commit();
	}
	
	public static int getMaxSpeed(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Defaults to 60 when no maximum speed has been saved.
		int maxSpeed = sPreferences.getInt("maxSpeed", 60);
		return maxSpeed;
	}
	
	public static void setLockPasswd(Context context,String btMac,String passwd){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// The key is prefixed with btMac, so each device keeps its own password.
		editor.putString(btMac + "_passwd", passwd);
		editor.commit();
	}
	
	public static String getLockPasswd(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Example: btMac "X" reads key "X_passwd", and with nothing stored returns the
		// six-character string "000000".
		String passwd = sPreferences.getString(btMac + "_passwd", "000000");//默认密码为零
		return passwd;
	}
	
	//---------------AutoUnlock------------------------
	public static void setAutoUnlock(Context context,Boolean autoUnLock){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// autoUnLock is a Boolean; passing null throws NullPointerException when it is unboxed for
		// putBoolean.
		editor.putBoolean("autoUnlock", autoUnLock);
		editor.commit();
	}
	public static Boolean getAutoUnlock(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Auto-unlock is on by default; the boxed result comes from a primitive, so it is never
		// null.
		Boolean autoUnlock = sPreferences.getBoolean("autoUnlock",true);
		return autoUnlock;
	}
	
	//-----------charging setting
	public static void setChargeTime(Context context,String btMac,int selectedTimeIndex){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// Stores the caller's selectedTimeIndex per device; getChargeTime falls back to index 0.
		editor.putInt(btMac + "_chargeTime", selectedTimeIndex);
		editor.commit();
	}

	public static int getChargeTime(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		int selectedTime = sPreferences.getInt(btMac + "_chargeTime",0);
		return selectedTime;
	}
	
	//-------------temperature
	public static void setTempName(Context context, String btMac, int index, String name) {
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices",  context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// Example: btMac "X" and index 2 store under "X_tempController_2", so each device has its
		// own set of named slots.
		editor.putString(btMac + "_tempController_" + index, name);
		editor.commit();
	}

	public static String getTempName(Context context,String btMac,int index){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Unnamed slots return an empty string, never null.
		String tempName = sPreferences.getString(btMac + "_tempController_" + index, "");
		return tempName;
	}
	
	public static void setShowTemp(Context context,String btMac,int index){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices",  context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// One selected index per device; getShowTemp returns 0 when none is saved.
		editor.putInt(btMac + "_showTemp", index);
		editor.commit();
	}
	
	public static int getShowTemp(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		int index = sPreferences.getInt(btMac + "_showTemp",0);
		return index;
	}
	
	// GPS opened or not

	public static void setOpenGps(Context context,int isOpen){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices",  context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		// The flag is stored as an int under the fixed key "openGps_1", shared by all devices.
		editor.putInt("openGps_1", isOpen);
		editor.commit();
	}
	
	public static int getOpenGps(Context context){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Returns -1 when the key is absent, which differs from any stored value other than -1, so
		// callers can tell a choice that was never made apart from a saved one.
		int openGps = sf.getInt("openGps_1", -1);
		return openGps;
	}
	
	// record path or not
	public static void setRecordPath(Context context,boolean isRecord){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices",  context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("recordPath", isRecord);
		editor.commit();
	}
	
	public static Boolean getRecordPath(Context context){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Path recording defaults to true until setRecordPath stores false.
		Boolean isRecord = sf.getBoolean("recordPath", true);
		return isRecord;
	}
	
	//------------- board is sleep mode.
	public static void setBoardSleep(Context context,boolean isBoardSleep){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices",  context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean("boardSleep", isBoardSleep);
		editor.commit();
	}
	
	public static Boolean getBoardSleep(Context context){
		SharedPreferences sf = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Defaults to false until setBoardSleep stores true.
		Boolean isBoardSleep = sf.getBoolean("boardSleep", false);
		return isBoardSleep;
	}

	//total mileage
	public static float getTotalMile(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Per-device float under btMac + "_totalMile"; 0 when nothing is stored.
		float TotalMile = sPreferences.getFloat(btMac + "_totalMile",0);
		return TotalMile;
	}
	public static void setTotalMile(Context context,String btMac,float totalMile){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		// Stored as a float: above 16,777,216 it can no longer hold every whole-number step.
		editor.putFloat(btMac + "_totalMile", totalMile);
		editor.commit();
	}

	//current move mileage
	public static float getCurMoveMile(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Kept apart from the total under btMac + "_curMoveMile", also 0 by default.
		float curMoveMile = sPreferences.getFloat(btMac + "_curMoveMile",0);
		return curMoveMile;
	}
	public static void setCurMoveMile(Context context,String btMac,float curMoveMile){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putFloat(btMac + "_curMoveMile", curMoveMile);
		editor.commit();
	}

	//last move start time
	public static long getStartMoveTime(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Stored as a long with 0 meaning unset; the time unit is whatever the caller passes to
		// setStartMoveTime.
		long startMoveTime = sPreferences.getLong(btMac + "_startMoveTime",0);
		return startMoveTime;
	}
	public static void setStartMoveTime(Context context,String btMac,long startMoveTime){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putLong(btMac + "_startMoveTime", startMoveTime);
		editor.commit();
	}

	//last move pause time
	public static long getMovePauseTime(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Same scheme as the start time, under btMac + "_movePauseTime".
		long lastPauseTime = sPreferences.getLong(btMac + "_movePauseTime",0);
		return lastPauseTime;
	}
	public static void setMovePauseTime(Context context,String btMac,long lastPauseTime){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putLong(btMac + "_movePauseTime", lastPauseTime);
		editor.commit();
	}

	//----------bms part

	public static String getPackManufacturer(Context context,String btMac){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// Empty string, not null, when no manufacturer is stored for this device.
		String manufacturer = sPreferences.getString(btMac + "_packManufacturer","");
		return manufacturer;
	}
	public static void setPackManufacturer(Context context,String btMac,String manufacturer){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(btMac + "_packManufacturer", manufacturer);
		editor.commit();
	}

	public static Boolean getCalCapacityOffset(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// This flag and the offset below use fixed keys, so every device shares them, unlike the
		// btMac-prefixed manufacturer; the flag defaults to true.
		Boolean iscal = sPreferences.getBoolean("calCapacityOffset",true);
		return iscal;
	}
	public static void setCalCapacityOffset(Context context,boolean iscal){
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putBoolean("calCapacityOffset", iscal);
		editor.commit();
	}

	public static float getConfigCapacityOffset(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		// 0 when no offset has been configured.
		float offset = sPreferences.getFloat("configCapacityOffset", 0);
		return offset;
	}
	public static void setConfigCapacityOffset(Context context,float offset){
		// Any float is accepted, negatives included; no range is checked here.
		SharedPreferences sPreferences =context.getSharedPreferences("ConnectedDevices", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putFloat("configCapacityOffset", offset);
		editor.commit();
	}
}
