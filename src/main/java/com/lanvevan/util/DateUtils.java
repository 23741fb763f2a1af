/*
 * Formats and parses the date strings used for record times, and builds the week and year windows
 * shown on the charts. Week helpers step back from any date to that week's Sunday with getSunday,
 * then add days. Year helpers set the month on a Calendar for the date and take its first or last
 * day. The ByDate forms take an explicit date; the offset forms start from now shifted by whole
 * weeks or years, so -1 means the previous one. Every call builds its own SimpleDateFormat and
 * Calendar, so no formatter is shared between threads.
 */
package com.lanvevan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the chart screens. Day strings ("yyyy-MM-dd") get " HH:mm:ss" appended by the
 * callers for the measuretime range queries; date-time strings are "yyyy-MM-dd HH:mm:ss".
 * Weeks run Sunday (index 0) to Saturday (index 6); months are indexed 0 (January) to 11.
 */
public class DateUtils {

	private static final String DAY_PATTERN = "yyyy-MM-dd";
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String TITLE_PATTERN = "yyyy/MM/dd";

	/**
	 * "2016-3-5" or "2016-03-05" -> Date; null if it does not parse.
	 */
	public static Date ConverToDate(String strDate) {
		try {
			// The default lenient parse stops after the day, so trailing text such as a time is
			// ignored. An out-of-range day rolls into the next month instead of failing.
			return new SimpleDateFormat(DAY_PATTERN).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "yyyy-MM-dd".
	 */
	public static String ConverTostring(Date date) {
		return new SimpleDateFormat(DAY_PATTERN).format(date);
	}

	/**
	 * Display date "yyyy/MM/dd".
	 */
	public static String ConverTostring2(Date date) {
		return new SimpleDateFormat(TITLE_PATTERN).format(date);
	}

	/**
	 * True when both dates fall on the same calendar day; false if the first is null.
	 */
	public static boolean comparedate(Date date1, Date date2) {
		if (date1 == null) {
			return false;
		}
		// Compares the yyyy-MM-dd text of both dates, so times of day never affect the result.
		return ConverTostring(date1).equals(ConverTostring(date2));
	}

	/**
	 * Milliseconds from the first date to the second (second - first).
	 */
	public static long differentData(Date from, Date to) {
		// Negative when to is earlier than from.
		return to.getTime() - from.getTime();
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss", the format of RegisterBean.runtime.
	 */
	public static String getruntimestring(Date date) {
		return new SimpleDateFormat(DATETIME_PATTERN).format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public static String timeToString(Date date) {
		return new SimpleDateFormat(DATETIME_PATTERN).format(date);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" strictly: an impossible date such as "2016-02-30 10:00:00"
	 * or any text that does not parse gives null.
	 */
	public static Date stringToDateTime(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_PATTERN);
		// Without this the parse would be lenient, like ConverToDate, and roll an impossible day
		// over into the next month.
		sdf.setLenient(false);
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The day part of "yyyy-MM-dd[ HH:mm:ss]" as that day's midnight; null for "" or text that
	 * does not parse.
	 */
	public static Date stringToTime(String str) {
		// Works because ConverToDate's parse stops after the day part and ignores the time.
		return ConverToDate(str);
	}

	// ---- week: Sunday to Saturday ----

	private static Calendar getSunday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// SUNDAY is 1 and DAY_OF_WEEK runs 1 to 7, so this subtracts the days since Sunday: a
		// Wednesday (4) moves back 3 days. The time of day is kept, but the day formatters drop
		// it.
		cal.add(Calendar.DATE, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
		return cal;
	}

	private static Date getWeekDate(int weekOffset) {
		Calendar cal = Calendar.getInstance();
		// Shifts today by whole weeks and keeps the weekday, so getSunday still finds the intended
		// week.
		cal.add(Calendar.DATE, weekOffset * 7);
		return cal.getTime();
	}

	/**
	 * Day dayIndex (0 Sunday .. 6 Saturday) of the week holding date, "yyyy-MM-dd".
	 */
	public static String getDayTitleByDate(Date date, int dayIndex) {
		Calendar cal = getSunday(date);
		cal.add(Calendar.DATE, dayIndex);
		return ConverTostring(cal.getTime());
	}

	/**
	 * Day dayIndex (0 Sunday .. 6 Saturday) of the week weekOffset weeks from this one.
	 */
	public static String getDayTitle(int weekOffset, int dayIndex) {
		return getDayTitleByDate(getWeekDate(weekOffset), dayIndex);
	}

	/**
	 * "yyyy/MM/dd - yyyy/MM/dd", Sunday to Saturday of the week holding date.
	 */
	public static String getSundayToSaturdayTitleByDate(Date date) {
		Calendar cal = getSunday(date);
		String strSunday = ConverTostring2(cal.getTime());
		cal.add(Calendar.DATE, 6);
		return strSunday + " - " + ConverTostring2(cal.getTime());
	}

	public static String getSundayToSaturdayTitle(int weekOffset) {
		return getSundayToSaturdayTitleByDate(getWeekDate(weekOffset));
	}

	// ---- year: January to December ----

	private static Calendar getMonthStart(Date date, int monthIndex) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Day 1 is set before the month so that, on the 31st, switching to a 30-day month cannot
		// roll over into the month after.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, monthIndex);
		return cal;
	}

	private static Date getYearDate(int yearOffset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, yearOffset);
		return cal.getTime();
	}

	/**
	 * First day of month monthIndex (0 January .. 11 December) in the year of date, "yyyy-MM-dd".
	 */
	public static String getDayTitleByDate_MonthStart(Date date, int monthIndex) {
		return ConverTostring(getMonthStart(date, monthIndex).getTime());
	}

	/**
	 * Last day of month monthIndex (0 January .. 11 December) in the year of date, "yyyy-MM-dd".
	 */
	public static String getDayTitleByDate_MonthEnd(Date date, int monthIndex) {
		Calendar cal = getMonthStart(date, monthIndex);
		// getActualMaximum gives the real month length, 28 or 29 for February depending on the
		// year.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return ConverTostring(cal.getTime());
	}

	/**
	 * First day of month monthIndex in the year yearOffset years from this one.
	 */
	public static String getDayTitle_MonthStart(int yearOffset, int monthIndex) {
		return getDayTitleByDate_MonthStart(getYearDate(yearOffset), monthIndex);
	}

	public static String getDayTitle_MonthEnd(int yearOffset, int monthIndex) {
		return getDayTitleByDate_MonthEnd(getYearDate(yearOffset), monthIndex);
	}

	/**
	 * "yyyy/01 - yyyy/12" for the year of date.
	 */
	public static String getJanuaryToDecemberTitleByDate(Date date) {
		String strYear = new SimpleDateFormat("yyyy").format(date);
		return strYear + "/01 - " + strYear + "/12";
	}

	public static String getJanuaryToDecemberTitle(int yearOffset) {
		return getJanuaryToDecemberTitleByDate(getYearDate(yearOffset));
	}
}
