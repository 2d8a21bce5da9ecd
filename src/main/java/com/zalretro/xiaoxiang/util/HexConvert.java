package com.zalretro.xiaoxiang.util;

/**
 * Hex text of command frames. Command actions and the service's queue keys are built from
 * byte2HexStr, so its form stays fixed: upper-case pairs separated by single spaces.
 */
public class HexConvert {

	public static String byte2HexStr(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < b.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Reads hex pairs such as "56 78"; spaces between the pairs are skipped.
	 */
	public static byte[] hexStr2Bytes(String src) {
		String hex = src.replace(" ", "");
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	/**
	 * One byte per digit, holding the digit's value: "123" gives 01 02 03.
	 */
	public static byte[] intStrToBytes(String src) {
		byte[] ret = new byte[src.length()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) (src.charAt(i) - '0');
		}
		return ret;
	}
}
