package com.zalretro.xiaoxiang.util;

/**
 * The colour at a ratio (0..1) between a start and an end colour, channel by channel.
 */
public class LinearGradientUtil {
	private int mStartColor;
	private int mEndColor;

	public LinearGradientUtil(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
	}

	public int getColor(float ratio) {
		int color = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int start = (mStartColor >>> shift) & 0xFF;
			int end = (mEndColor >>> shift) & 0xFF;
			color |= ((int) (start + (end - start) * ratio) & 0xFF) << shift;
		}
		return color;
	}
}
