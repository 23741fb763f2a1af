/*
 * Static helpers that convert between bytes and hex text, test and round numbers, and reformat
 * date strings for display. No state is kept between calls.
 */
package com.lanvevan.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * "A10B" -> {0xA1, 0x0B}; upper and lower case digits both work.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		// An odd trailing digit is dropped because the loop stops one short of the end.
		for (int i = 0; i < len - 1; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Two upper case digits per byte, no separators.
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(byte2hex(bytes[i]));
		}
		return sb.toString();
	}

	public static String byte2hex(byte b) {
		// Masking with 0xff first turns a negative byte into 0 to 255: (byte) -1 gives "FF" rather
		// than a sign-extended value.
		return String.format("%02X", b & 0xff);
	}

	/**
	 * 十六进制转十进制: "1E" -> 30.
	 */
	public static int hexToTen(String hex) {
		// Throws NumberFormatException for text that is not hex.
		return Integer.parseInt(hex, 16);
	}

	/**
	 * True only for a non-empty string of digits.
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits from other scripts, not only 0 to 9.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rounds half up to the given number of decimals: (12.345f, 1) -> 12.3, (72.5f, 0) -> 73.
	 */
	public static float changeOnePoint(float value, int decimals) {
		// Going through Float.toString rounds the printed decimal, so (2.675f, 2) gives 2.68
		// instead of the result of the float's binary value.
		return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Display text with thousands separators and at most one decimal: 12345 -> "12,345",
	 * 12.3 -> "12.3", 72.0 -> "72". The text is for display only and is not parsed back.
	 */
	public static String formatedstring(float value) {
		// DecimalFormat uses the default locale's separators and HALF_EVEN rounding, so 12.25
		// gives "12.2".
		return new DecimalFormat("#,##0.#").format(value);
	}

	/**
	 * Rounded to the nearest whole number.
	 */
	public static int getIntValue(float value) {
		// Math.round rounds halves upward: 2.5 gives 3, and -2.5 gives -2.
		return Math.round(value);
	}

	/**
	 * Style 5 is "yyyy-MM-dd HH:mm"; any other style gives "yyyy-MM-dd".
	 */
	public static String getDateString(Date date, int style) {
		return new SimpleDateFormat(getDatePattern(style)).format(date);
	}

	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" measure time in the given style (see getDateString); a
	 * time that does not parse is returned as it is.
	 */
	public static String getDateShareString(String time, int style) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			return getDateString(date, style);
		} catch (ParseException e) {
			return time;
		}
	}

	private static String getDatePattern(int style) {
		switch (style) {
		case 5:
			return "yyyy-MM-dd HH:mm";
		default:
			return "yyyy-MM-dd";
		}
	}
}
