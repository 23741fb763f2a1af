package com.lanvevan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTooth {

	/**
	 * "yyyy-MM-dd HH:mm:ss" (measuretime, regtime, lastlogintime).
	 */
	public static String dateTimeChange(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as well (runtime and run measuretime), which ControlPage and
	 * DateUtils.stringToDateTime parse back.
	 */
	public static String dateTimeChange2(Date date) {
		return dateTimeChange(date);
	}

	/**
	 * "yyyyMMddHHmmssSSS"; callers put "recordid" in front.
	 */
	public static String getRecordid(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
	}

	/**
	 * Day part of a "yyyy-MM-dd HH:mm:ss" measure time; null if it does not parse.
	 */
	public static Date stringToTime(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Pounds with one decimal (cut, not rounded, as ScaleTools.kgToLB does).
	 */
	public static String kgToLB(float kg) {
		return ScaleTools.kgToLB(kg);
	}

	/**
	 * Pounds rounded to one decimal.
	 */
	public static float kgToLB_new(float kg) {
		return ScaleTools.kgToLB_F(kg);
	}

	/**
	 * Rounded to one decimal.
	 */
	public static float round1(float f) {
		return ScaleTools.myround(f);
	}

	/**
	 * "lb:oz" with whole ounces, e.g. 2.5 kg -> "5:8".
	 */
	public static String kgToLbForScaleBaby(float kg) {
		int ounces = Math.round(kg * 35.27396f);
		return (ounces / 16) + ":" + (ounces % 16);
	}

	/**
	 * [0] "st:lb" with whole pounds, [1] "1/2" when a half pound is left over, else null. The
	 * weight is rounded to the nearest half pound first, e.g. 70 kg = 154.3 lb -> {"11:0", "1/2"}.
	 */
	public static String[] kgToStLbForScaleFat2(float kg) {
		int halfPounds = Math.round(kg * 2.2046226f * 2);
		int pounds = halfPounds / 2;
		String[] result = new String[2];
		result[0] = (pounds / 14) + ":" + (pounds % 14);
		result[1] = (halfPounds % 2 == 1) ? "1/2" : null;
		return result;
	}
}
