/*
 * Builds the cache directory paths under the root that SdcardUtil reports, and holds the debug
 * flag passed to Log at startup. Each path getter recomputes the cache root first and returns null
 * when no root has ever been found.
 */
package com.zalretro.xiaoxiang.app;

import android.content.Context;

import com.zalretro.xiaoxiang.util.Log;
import com.zalretro.xiaoxiang.util.SdcardUtil;

/**
 * app配置 <br>
 * 
 */
public class AppConfig {
	private static String CACHE_APP;
	private static boolean DEBUG = true;
	

	private static void initAppPath() {
		String mainPath = SdcardUtil.getAppPath(XXApplication.getInstance());
		// When no root is found, CACHE_APP keeps any earlier value, so a path worked out on a
		// previous call can still be returned.
		if(mainPath != null){
			CACHE_APP = mainPath+"/cache/";	
					 
		}
	}

	public static String getLogPath() {

		initAppPath();
		if (CACHE_APP == null)
			return null;
		return CACHE_APP + "log/";
	}

	/**
	 * 图片路径
	 */
	public static String getImagePath() {
		initAppPath();
		if (CACHE_APP == null)
			return null;
		return CACHE_APP + ".image/";
	}
	
	/**
	 * 数据储存目录
	 */
	public static String getDataPath() {
		initAppPath();
		if (CACHE_APP == null)
			return null;
		return CACHE_APP + ".data/";
	}

	public static void onAppInit(Context context) {
		Log.setDebug(DEBUG);
	}
	
	public static boolean isDebug() {
		return DEBUG;
	}
	
}
