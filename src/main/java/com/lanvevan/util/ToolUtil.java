/*
 * Static helpers for the band and the app. They queue command frames for JobService, save the
 * current user, read repeat and do-not-disturb settings, and handle small date, contact, vibration
 * and validation tasks. Frames go either straight to the JobService queue or through a main-thread
 * Handler that adds one fixed delay. The setting helpers take stored values as arguments and check
 * them against the current clock.
 */
package com.lanvevan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract.PhoneLookup;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.service.JobService;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class ToolUtil {

	/**
	 * Tied to the main looper, so delayed frames are queued from the main thread no matter which
	 * thread called.
	 */
	private static Handler mHandler_delay = new Handler(Looper.getMainLooper());

	/**
	 * 发送指令到手环. The hex frame is queued on JobService, which writes it to
	 * BluetoothConstant.selectCharacteristic in 20-byte (40 character) pieces, one after the
	 * other, so frames sent back-to-back are not interleaved.
	 */
	public static void sendCharacteristicCMD(String cmds) {
		JobService.newInstance().addCmds(cmds);
	}

	/**
	 * Same as sendCharacteristicCMD, but queued one step (UtilConstants._bleConnectSecond ms)
	 * later. Callers time these frames as 3000 + ceil(len/40) steps, one step more than the
	 * (ceil(len/40) - 1) steps they allow for sendCharacteristicCMD.
	 */
	public static void sendCharacteristicCMD_Delay(final String cmds) {
		mHandler_delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendCharacteristicCMD(cmds);
			}
		}, UtilConstants._bleConnectSecond);
	}

	/**
	 * Message title/content frames after the band's "A4" reply; same one-step delay as
	 * sendCharacteristicCMD_Delay.
	 */
	public static void sendCharacteristicCMD_Delay2(String cmds) {
		sendCharacteristicCMD_Delay(cmds);
	}

	/**
	 * 保存当前用户. Writes UtilConstants.REGISTER; a null dao is fetched from
	 * UtilConstants.dbHelper.
	 */
	public static void saveData_Register(Dao<RegisterBean, String> dao) {
		try {
			if (dao == null) {
				dao = UtilConstants.dbHelper.getRegsiterDao();
			}
			// createOrUpdate inserts or updates by the bean's id. A SQLException is printed and
			// not rethrown.
			dao.createOrUpdate(UtilConstants.REGISTER);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads day idx (1..7) from a repeat string like "1,0,0,0,0,0,1": 1 if that entry is "1",
	 * otherwise 0 (also for an empty string or a missing entry), as Fit_repeat reads it.
	 */
	public static int getWeekByIndex(String strrepeat, int idx) {
		if (strrepeat != null && !strrepeat.equals("")) {
			String[] Repeatarray = strrepeat.split(",");
			// idx is 1-based: for "1,0,0,0,0,0,1", idx 7 reads "1" and gives 1, idx 2 gives 0, and
			// idx 8 fails the length check and gives 0.
			if (Repeatarray.length >= idx && Repeatarray[idx - 1].equals("1")) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 是否在免打扰时间内. A start before the end is a window within one day; otherwise (start
	 * equal to or after the end) the window ends the next day, as Fit_Activity_Wurao shows it.
	 */
	public static boolean isInWuraoTime(int starthour, int startminute, int endhour, int endminute) {
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int startMinutes = starthour * 60 + startminute;
		int endMinutes = endhour * 60 + endminute;
		// Example 22:00 to 07:00: start 1320 and end 420 take the overnight branch, where 23:30
		// (1410) and 06:59 (419) are inside and 12:00 (720) is not. The end minute itself is
		// outside, and equal start and end cover the whole day.
		if (startMinutes < endMinutes) {
			return nowMinutes >= startMinutes && nowMinutes < endMinutes;
		}
		return nowMinutes >= startMinutes || nowMinutes < endMinutes;
	}

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Needs the VIBRATE permission.
		vib.vibrate(milliseconds);
	}

	/**
	 * 根据号码查联系人姓名. Returns "" when the number is not in the contacts.
	 */
	public static String getIncomingName(Context context, String number) {
		String name = "";
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// Only the first matching contact's name is used; the query needs the READ_CONTACTS
		// permission.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	public static boolean isEmail(String email) {
		// Accepts a local part of word characters, dots, plus signs and hyphens, then a domain
		// with at least one dot, so a host without a dot fails.
		Pattern p = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		return email != null && p.matcher(email).matches();
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date StringToDate(String str, String pattern) {
		try {
			// The parse is lenient: an out-of-range field rolls over rather than failing, and
			// trailing text is ignored.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Full years from the birthday to today.
	 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Takes one year off while this year's birthday is still ahead: born on the 10th and today
		// the 9th of the same month gives one less.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * BMI = kg / (m * m), height in metres.
	 */
	public static float countBMI2(float weight, float height) {
		// Height is in metres: 70 kg at 1.75 m gives 70 / 3.0625, about 22.86, and a height of 0
		// gives Infinity.
		return weight / (height * height);
	}

	/**
	 * Rounds half up to the given number of decimals.
	 */
	public static float changeOnePoint(float value, int decimals) {
		return StringUtils.changeOnePoint(value, decimals);
	}
}
