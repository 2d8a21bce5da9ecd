/*
 * Universal Image Loader downloader that adds nothing to BaseImageDownloader beyond passing the
 * context.
 */
package com.zalretro.xiaoxiang.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class MyImageLoaderDownloader extends BaseImageDownloader {

	public MyImageLoaderDownloader(Context context) {
		super(context);
	}
}
