package com.zalretro.xiaoxiang.util;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Cache file names from the image URL's hash.
 */
public class MyImageLoaderFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return String.valueOf(imageUri.hashCode());
	}
}
