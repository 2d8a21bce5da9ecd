package com.zalretro.xiaoxiang.util;

import android.content.Context;

import java.io.File;

public class SdcardUtil {

	/**
	 * The app's folder on external storage, or null when there is none.
	 */
	public static String getAppPath(Context context) {
		if (context == null)
			return null;
		File dir = context.getExternalFilesDir(null);
		return dir == null ? null : dir.getAbsolutePath();
	}
}
