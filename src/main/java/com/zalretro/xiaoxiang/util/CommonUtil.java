package com.zalretro.xiaoxiang.util;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Number formatting and the byte helpers of the command frames.
 */
public class CommonUtil {

	/**
	 * Fixed number of decimals, always with '.' as the decimal point, since callers parse the
	 * text back.
	 */
	public static String formatFloat(double value, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	public static float doubleToFloat(double value, int decimals) {
		return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Four bytes, big-endian.
	 */
	public static byte[] intToByteArray(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/**
	 * The low 16 bits as two bytes, big-endian.
	 */
	public static byte[] charToByteArray(int value) {
		return new byte[]{(byte) (value >> 8), (byte) value};
	}

	public static String join(float[] values, char separator) {
		if (values == null || values.length == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(Float.toString(values[i]));
		}
		return sb.toString();
	}
}
