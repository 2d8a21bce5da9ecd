/*
 * Application subclass that stores itself as a static instance in onCreate and then runs startup
 * in a fixed order: debug flag, database helper, crash handler. It also reads version data through
 * PackageManager and can configure the universal image loader with memory, disk and download
 * settings.
 */
package com.zalretro.xiaoxiang.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalretro.xiaoxiang.db.MainDbHelper;
import com.zalretro.xiaoxiang.util.CrashHandler;
import com.zalretro.xiaoxiang.util.Log;
import com.zalretro.xiaoxiang.util.MyImageLoaderDownloader;
import com.zalretro.xiaoxiang.util.MyImageLoaderFileNameGenerator;
import com.zalretro.xiaoxiang.util.PathUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class XXApplication extends Application {
	private final static String TAG = "XXApplication";
	private static XXApplication APP_INSTANCE;
	private static String versionName = "1.0";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initApplication so that startup code, including
		// CrashHandler.instance(getInstance()), sees a non-null instance.
		APP_INSTANCE = this;
		initApplication(APP_INSTANCE);
	};

	public static XXApplication getInstance() {
		return APP_INSTANCE;
	}

	

	@Override
	public void onTerminate() {
		super.onTerminate();		
	}

	public String getLogPath() {
		Log.v(TAG, "getLogPath()");
		return AppConfig.getLogPath();
	}


	public void onKillProcess() {
		MobclickAgent.onKillProcess(APP_INSTANCE);
	}

	/**
	 * Any lookup exception is swallowed and null is returned, so the version getters below need
	 * the lookup to succeed.
	 */
	public PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
		}
		return pi;
	}

	public String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * AppConfig.onAppInit runs first so that Log's debug setting is in place before the database
	 * and the crash handler start.
	 */
	private void initApplication(Context context) {
		AppConfig.onAppInit(context);
		initDB(context);
		CrashHandler.instance(XXApplication.getInstance());
	}

	private void initDB(Context context) {
		MainDbHelper.getInstance().init(context);
	}

	private static void initImageLoader(Context context) {
		// The memory cache is an LRU capped at one eighth of the max heap, so 256 MB of heap gives
		// 32 MB. Three threads run at priority 3 (NORM_PRIORITY 5 minus 2) and take the newest
		// queued task first.
		ImageLoaderConfiguration.Builder builder =  new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new MyImageLoaderFileNameGenerator())
				.diskCacheSize(500 * 1024 * 1024) // 500 Mb
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.threadPoolSize(3)// 线程池内加载的数量
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		
	
		// A null path leaves the disk cache to the builder's own settings.
		String CachePath = PathUtil.getImageLoaderChachePath(context);
		
		if(CachePath != null){
			DiskCache diskCache = new UnlimitedDiscCache(new File(CachePath));
			builder.diskCache(diskCache);
		}
		
		if (AppConfig.isDebug()) {
			builder.writeDebugLogs();
			
		}
		 
		
			builder.imageDownloader(new MyImageLoaderDownloader(context));	
				
			// A failed init is only printed, so the app keeps running.
			try {
				ImageLoader.getInstance().init(builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		 
	}
}
