/*
 * Forwards verbose, debug and info messages to android.util.Log only while the static switch is
 * on; it starts off, so nothing is logged until setDebug(true).
 */
package com.zalretro.xiaoxiang.util;

/**
 * android.util.Log behind the app's debug switch (AppConfig).
 */
public class Log {
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void v(String tag, String msg) {
		if (debug)
			android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (debug)
			android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug)
			android.util.Log.i(tag, msg);
	}
}
