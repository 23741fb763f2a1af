/*
 * Builds hex-text command frames for two kinds of Bluetooth devices. One kind is frames starting
 * 09 or 07 for a scale; the other is frames starting with bytes such as F1–F8, 83–9B, A4, AC,
 * C2–C6 and FA–FF for a wearable. Every public method is static and returns a new String; no
 * fields or shared state exist, so calls are independent and can be made in any order. The scale
 * frames that carry a device address strip colons and byte-reverse the address through
 * descDeviceMac, then append user fields as two-digit hex. Most wearable frames end with an XOR
 * check byte over their fields. Hex case is mixed: Integer.toHexString and %02x give lowercase,
 * %02X gives uppercase.
 */
package com.lanvevan.bluetooth.ble;

import android.text.format.Time;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static builders and no fields, so one call never affects another.
 */
public class BlEProxHelper {

    /**
     * Reverses the byte order of a 12-digit hex address by taking two-character pairs from the
     * end, e.g. "AABBCCDDEEFF" becomes "FFEEDDCCBBAA". Callers strip colons first, so a
     * colon-separated address reaches this method as 12 digits.
     */
    private static String descDeviceMac(String deviceMac) {
        String mac = "";
        // Any null input or any length other than exactly 12 characters yields an empty string, so
        // the frame is then built without an address instead of failing.
        if (null != deviceMac && deviceMac.length() == 12) {
            String h1 = deviceMac.substring(10, deviceMac.length());
            String h2 = deviceMac.substring(8, 10);
            String h3 = deviceMac.substring(6, 8);
            String h4 = deviceMac.substring(4, 6);
            String h5 = deviceMac.substring(2, 4);
            String h6 = deviceMac.substring(0, 2);
            mac = h1 + h2 + h3 + h4 + h5 + h6;
        }
        return mac;
    }

    /**
     * Returns null when either argument is null. Otherwise the result is header 090E01A0, the
     * reversed address, a fixed 00 byte, then height, age and sex, each as hex. For example,
     * height 170, age 30 and sex 1 give "aa1e01" after the 00.
     */
    public static String formBindUser(UserInfoBean user, String deviceMac) {
        /**
         * 绑定用户
         */
        String frame = null;
        if (null != user && null != deviceMac) {
            String head;
            // The colon strip turns "AA:BB:CC:DD:EE:FF" into the 12-digit form that descDeviceMac
            // requires; without it the address part would come out empty.
            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }
            head = "090E01A0";
            head = head + descDeviceMac(deviceMac);
            head += "00";
            // Padding only adds a leading zero to one-digit values. A value above 255 yields three
            // digits and a negative one yields eight, either of which lengthens the frame.
            String heightHex = Integer.toHexString(user.getHeight());
            if (heightHex.length() < 2) {
                heightHex = "0" + heightHex;
            }
            String ageHex = Integer.toHexString(user.getAge());
            if (ageHex.length() < 2) {
                ageHex = "0" + ageHex;
            }
            String sexHex = Integer.toHexString(user.getSex());

            if (sexHex.length() < 2) {
                sexHex = "0" + sexHex;
            }
            frame = head + heightHex + ageHex + sexHex;
        }
        return frame;
    }

    /**
     * Returns null when either argument is null. Otherwise the result is header 090B01A1, the
     * reversed address and the user group.
     */
    public static String formDeleteUser(UserInfoBean user, String deviceMac) {
        /**
         * 删除用户
         */
        String frame = null;
        if (null != user && null != deviceMac) {
            String head;
            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }
            head = "090B01A1";
            head = head + descDeviceMac(deviceMac);


            // The group is used as text, not converted to hex. "3" becomes "03", while "12" is
            // sent unchanged as the byte 0x12. A null group throws NullPointerException at
            // length().
            String userNum = user.getUsergroup();
            if (userNum.length() < 2) {
                userNum = "0" + userNum;
            }

            frame = head + userNum;


        }
        return frame;
    }

    /**
     * Same fields as formBindUser, but under header 090E01A2, with the user group in place of the
     * fixed 00 byte. The order is group, height, age, sex.
     */
    public static String formUpdateUser(UserInfoBean user, String deviceMac) {
        /**
         * 修改用户
         */
        String frame = null;
        if (null != user && null != deviceMac) {

            String head;
            head = "090E01A2";

            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }

            head = head + descDeviceMac(deviceMac);

            String userNum = user.getUsergroup();
            if (userNum.length() < 2) {
                userNum = "0" + userNum;
            }

            String heightHex = Integer.toHexString(user.getHeight());
            if (heightHex.length() < 2) {
                heightHex = "0" + heightHex;
            }
            String ageHex = Integer.toHexString(user.getAge());
            if (ageHex.length() < 2) {
                ageHex = "0" + ageHex;
            }
            String sexHex = Integer.toHexString(user.getSex());
            if (sexHex.length() < 2) {
                sexHex = "0" + sexHex;
            }
            // The group goes first, then height, age and sex, each padded to at least two
            // characters.
            frame = head + userNum + heightHex + ageHex + sexHex;

        }
        return frame;
    }

    /**
     * Builds the same payload as formUpdateUser under header 090F01A5, plus one trailing unit byte
     * chosen from the user's unit string.
     */
    public static String choiceUserForScale(UserInfoBean user, String deviceMac) {
        /**
         * 选择哪一个用户上秤 的命令
         */
        String frame = null;
        if (null != user && null != deviceMac) {

            String head;
            head = "090F01A5";

            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }


            head = head + descDeviceMac(deviceMac);

            String userNum = user.getUsergroup();
            if (userNum.length() < 2) {
                userNum = "0" + userNum;
            }

            String heightHex = Integer.toHexString(user.getHeight());
            if (heightHex.length() < 2) {
                heightHex = "0" + heightHex;
            }
            String ageHex = Integer.toHexString(user.getAge());
            if (ageHex.length() < 2) {
                ageHex = "0" + ageHex;
            }
            String sexHex = Integer.toHexString(user.getSex());
            if (sexHex.length() < 2) {
                sexHex = "0" + sexHex;
            }


            String danwei = user.getUnit();

            // A missing or empty unit defaults to "01" before any matching.
            if (danwei == null || "".equals(danwei)) {
                danwei = "01";
            }

            // Unit names from UtilConstants are mapped to codes 01, 02 and 04. A string that
            // matches none of them is kept as-is and checked against the code constants below.
            if (UtilConstants.KG_DANWEI.equals(danwei)) {
                danwei = "01";
            } else if (UtilConstants.LB_DANWEI.equals(danwei)) {
                danwei = "02";
            } else if (UtilConstants.ST_DANWEI.equals(danwei)) {
                danwei = "04";
            }
            // One-character values are padded so that a single-digit code can still match a
            // two-character code constant.
            if (danwei.length() < 2) {
                danwei = "0" + danwei;
            }

            // Anything that is not one of the three unit code constants is replaced by "01", so
            // the unit byte always has one of these values or 01.
            if (UtilConstants.KG_DANWEI_CODE.equals(danwei)) {

            } else if (UtilConstants.ST_DANWEI_CODE.equals(danwei)) {

            } else if (UtilConstants.LB_DANWEI_CODE.equals(danwei)) {

            } else {
                danwei = "01";
            }


            // The unit byte follows sex, giving group, height, age, sex, unit after the address.
            frame = head + userNum + heightHex + ageHex + sexHex + danwei;
        }
        return frame;
    }

    /**
     * With an empty or null position, the result is header 090A01A3 plus the reversed address.
     * Otherwise it is header 090501B3 plus the position text, appended without padding or address.
     * A null address always returns null.
     */
    public static String selectAllUserForScale(String deviceMac, String position) {
        /**
         * 选择哪一个用户上秤 的命令
         */
        String frame = null;

        if (null != deviceMac) {
            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }

            String head;
            if (position == null || "".equals(position)) {
                head = "090A01A3";
                head = head + descDeviceMac(deviceMac);
                frame = head;
            } else {
                // The position string goes in verbatim, so the caller must supply it already as
                // hex digits, e.g. "01".
                head = "090501B3";
                head = head + position;
                frame = head;
            }

        }
        return frame;
    }

    /**
     * Needs no inputs; the scale reset, scale version and Bluetooth version frames are fixed
     * strings.
     */
    public static String resetScale() {
        /**
         * 重置体脂称
         */
        String frame = "090401AF";


        return frame;

    }
    public static String readScaleVwesion() {
        /**
         * 读取体脂称
         */
        String frame = "090401AE";


        return frame;

    }

    public static String readBLEVwesion() {
        /**
         * 读取蓝牙版本
         */
        String frame = "070401A0";


        return frame;

    }

    /**
     * This frame and sentBackTowScaleDate share the prefix 090501B1 and differ only in the last
     * byte, 01 here and 02 there.
     */
    public static String sentGetTowScaleDate() {
        /**
         * 发起取用户数据
         */
        String frame = null;
        String head;
        head = "090501B101";

        frame = head;
        return frame;

    }

    public static String sentBackTowScaleDate() {
        /**
         * 发起返回用户数据
         */
        String frame = null;
        String head;
        head = "090501B102";

        frame = head;
        return frame;

    }

    // 改绑换用户组
    public static String changeDevice(UserInfoBean user, String deviceMac) {
        /**
         * 修改用户
         */
        String frame = null;
        if (null != user && null != deviceMac) {

            String head;
            head = "090E01A8";

            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }

            head = head + descDeviceMac(deviceMac);

            String userNum = user.getUsergroup();
            if (userNum.length() < 2) {
                userNum = "0" + userNum;
            }

            String heightHex = Integer.toHexString(user.getHeight());
            if (heightHex.length() < 2) {
                heightHex = "0" + heightHex;
            }
            String ageHex = Integer.toHexString(user.getAge());
            if (ageHex.length() < 2) {
                ageHex = "0" + ageHex;
            }
            String sexHex = Integer.toHexString(user.getSex());
            if (sexHex.length() < 2) {
                sexHex = "0" + sexHex;
            }
            frame = head + userNum + heightHex + ageHex + sexHex;

        }
        return frame;
    }

    /**
     * Returns null when either argument is null. Otherwise the result is header 090B01A6, the
     * reversed address and the padded user group, laid out like formDeleteUser.
     */
    public static String getDateFromScale(UserInfoBean user, String deviceMac) {
        /**
         * 从设备拉取数据
         */
        String frame = null;
        if (null != user && null != deviceMac) {

            String head;
            head = "090B01A6";

            if (deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }

            head = head + descDeviceMac(deviceMac);
            String userNum = user.getUsergroup();
            if (userNum.length() < 2) {
                userNum = "0" + userNum;
            }

            frame = head + userNum;

        }
        return frame;
    }

    /**
     * Returns the fixed frame 090601B6; getUserDatesTowScaleBack returns the same text.
     */
    public static String getUserDatesTowScale() {
        /**
         * 请求取用户数据
         */
        String frame = null;
        String head;
        head = "090601B6";

        frame = head;
        return frame;

    }

    public static String getUserDatesTowScaleBack() {
        /**
         *  返回请求用户数据
         */
        String frame = null;
        String head;
        head = "090601B6";

        frame = head;
        return frame;

    }

    /**
     * Returns twenty 0x7F bytes with no header or check byte.
     */
    public static String sentTowCFScaleHeadDate() {
        /**
         * 发送data1-date18
         */
        String frame = "7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F7F";
        return frame;
    }

    /**
     * Builds the frame twice in parallel: as hex text in frame and as raw bytes in userBytes,
     * which are used only to compute the check byte. Bytes 0-2 are always A1 01 00; with a user,
     * bytes 3-6 hold sex, age, height and level, and bytes 7-18 are zero.
     */
    public static String sentTowBFScaleHeadDate(UserInfoBean user) {
        /**
         *  4  唤醒设备
         */
        byte[] userBytes = new byte[20];

        // Bytes 7-18 stay zero. This matches the 24 zero digits appended to frame, so the string
        // and userBytes agree for the check.
        for (int i = 7; i < userBytes.length - 1; i++) {
            userBytes[i] = (byte) (0 & 0xff);
        }

        String frame = "A10100";
        int jiaoyan = 0;
        // The fixed header bytes are parsed from hex so that both userBytes and the running sum
        // see the same values as the text A10100.
        int value = Integer.parseInt("A1", 16);
        userBytes[0] = (byte) (value & 0xff);
        jiaoyan += value;

        value = Integer.parseInt("01", 16);
        userBytes[1] = (byte) (value & 0xff);
        jiaoyan += value;

        value = Integer.parseInt("00", 16);
        userBytes[2] = (byte) (value & 0xff);
        jiaoyan += value;

        // With a null user, the method returns just "A10100", without user fields or check byte.
        if (user != null) {
            int sexInt = user.getSex();

            String fieldHex = Integer.toHexString(sexInt);
            if (fieldHex.length() < 2) {
                fieldHex = "0" + fieldHex;
            }

            frame = frame + fieldHex;
            // The field is parsed back from its hex text, so a value above 255 keeps only its low
            // byte in userBytes after & 0xff, while the text still has three digits.
            value = Integer.parseInt(fieldHex, 16);
            userBytes[3] = (byte) (value & 0xff);
            jiaoyan += value;


            /**
             * 年龄
             */
            fieldHex = Integer.toHexString(user.getAge());
            if (fieldHex.length() < 2) {
                fieldHex = "0" + fieldHex;
            }
            frame = frame + fieldHex;
            value = Integer.parseInt(fieldHex, 16);
            userBytes[4] = (byte) (value & 0xff);
            jiaoyan += value;

            /**
             * 身高
             */
            fieldHex = Integer.toHexString(user.getHeight());
            if (fieldHex.length() < 2) {
                fieldHex = "0" + fieldHex;
            }
            frame = frame + fieldHex;
            value = Integer.parseInt(fieldHex, 16);
            userBytes[5] = (byte) (value & 0xff);
            jiaoyan += value;

            /**
             * 运动
             */
            fieldHex = Integer.toHexString(user.getLevel());
            if (fieldHex.length() < 2) {
                fieldHex = "0" + fieldHex;
            }
            frame = frame + fieldHex;
            value = Integer.parseInt(fieldHex, 16);
            userBytes[6] = (byte) (value & 0xff);
            jiaoyan += value;


            frame = frame + "000000000000000000000000";
            // The check byte is the XOR of bytes 0 to 18. For sex 1, age 30, height 170 and level
            // 2: A1^01^00 = A0, ^01 = A1, ^1E = BF, ^AA = 15, ^02 = 17. The zero bytes do not
            // change it, so the check byte is 17.
            byte check = userBytes[0];
            for (int i = 1; i <= 18; i++) {
                check = (byte) (check ^ userBytes[i]);
            }

            // The check byte becomes the twentieth byte, at index 19, of the frame text.
            frame = frame + (StringUtils.byte2hex(check));

        }
        return frame;
    }

    /**
     * The F3 frames here are fixed: F3, a subcommand byte, then an argument byte.
     */
    public static String ble_syncruntimes() {
        /**
         * 同步运动模式数据
         */
        return "F30100";
    }

    /**
     * Heart-rate continuous mode is switched on with F30201 and off with F30202; only the argument
     * byte differs.
     */
    public static String ble_syncheartratestart() {
        /**
         * 开启心率同步连续模式
         */
        return "F30201";
    }

    public static String ble_syncheartrateend() {
        /**
         * 关闭心率同步连续模式
         */
        return "F30202";
    }

    public static String ble_synctemperature() {
        /**
         * 同步体温数据
         */
        return "F30300";
    }

    public static String ble_syncHumidity() {
        /**
         * 同步血氧数据
         */
        return "F30400";
    }

    public static String ble_syncalldata() {
        /**
         * 同步实时所有数据
         */
        return "F30500";
    }

    /**
     * 同步历史全部数据 fromdate 开始日期 fromhours 开始小时 totalhours 同步长度
     *
     * @param fromdate
     * @param fromhours
     * @param totalhours
     * @return
     */
    public static String ble_syncallhistorydata(Date fromdate, int fromhours, int totalhours) {
        // android.text.format.Time splits the instant in the GMT+8 zone, so year, month and day
        // follow that zone whatever the phone's own zone is. A null fromdate throws
        // NullPointerException.
        Time now = new Time("GMT+8");
        now.set(fromdate.getTime());
        // The year is sent as an offset from 2000 and the month as 1-12, as in ble_setDateTime.
        int year = now.year - 2000;
        // Time counts months from 0, so one is added to give 1-12.
        int month = now.month + 1;
        int day = now.monthDay;

        String years = Integer.toHexString(year);
        if (years.length() == 1)
            years = "0" + years;
        String months = Integer.toHexString(month);
        if (months.length() == 1)
            months = "0" + months;
        String days = Integer.toHexString(day);
        if (days.length() == 1)
            days = "0" + days;
        String fromhoursstr = Integer.toHexString(fromhours);
        if (fromhoursstr.length() == 1)
            fromhoursstr = "0" + fromhoursstr;
        String totalhoursstr = Integer.toHexString(totalhours);
        if (totalhoursstr.length() == 1)
            totalhoursstr = "0" + totalhoursstr;
        // The check byte is the XOR of the five field values only; the F4 and 05 header bytes are
        // not included.
        int sumresult = year ^ month ^ day ^ fromhours ^ totalhours;
        String sumresulthex = Integer.toHexString(sumresult);
        if (sumresulthex.length() == 1)
            sumresulthex = "0" + sumresulthex;
        return "F405" + years + months + days + fromhoursstr + totalhoursstr + sumresulthex;
    }

    /**
     * 设置实时心率 参数： times（间隔单位分钟）
     *
     * @param times
     * @return
     */
    public static String ble_setMonitorTimes_Heartrate(int times) {

        // The interval must fit one byte; for example 10 gives "0a" and "F5010a". Above 255 the
        // field grows to three digits.
        String timeshex = Integer.toHexString(times);
        if (timeshex.length() == 1)
            timeshex = "0" + timeshex;
        return "F501" + timeshex;
    }

    /**
     * 设置实时体温 参数： times（间隔单位分钟）
     *
     * @param times
     * @return
     */
    public static String ble_setMonitorTimes_Temperature(int times) {

        String timeshex = Integer.toHexString(times);
        if (timeshex.length() == 1)
            timeshex = "0" + timeshex;
        return "F502" + timeshex;
    }

    /**
     * 设置实时血氧监测 参数： times（间隔单位小时）
     *
     * @param times
     * @return
     */
    public static String ble_setMonitorTimes_Humidity(int times) {

        String timeshex = Integer.toHexString(times);
        if (timeshex.length() == 1)
            timeshex = "0" + timeshex;
        return "F503" + timeshex;
    }

    /**
     * 读取当前日期
     *
     * @return
     */
    public static String ble_readDateTime() {
        return "F10000";
    }

    /**
     * 设置日期
     *
     * @return
     */
    public static String ble_setDateTime() {
        // Reads the current clock in the device's default zone through Calendar, unlike
        // ble_syncallhistorydata, which fixes GMT+8.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int second = c.get(Calendar.SECOND);
        year -= 2000;

        String yearhex = Integer.toHexString(year);
        if (yearhex.length() == 1)
            yearhex = "0" + yearhex;
        String monthhex = Integer.toHexString(month);
        if (monthhex.length() == 1)
            monthhex = "0" + monthhex;
        String dayhex = Integer.toHexString(day);
        if (dayhex.length() == 1)
            dayhex = "0" + dayhex;
        String hourhext = Integer.toHexString(hour);
        if (hourhext.length() == 1)
            hourhext = "0" + hourhext;
        String minuteshex = Integer.toHexString(minutes);
        if (minuteshex.length() == 1)
            minuteshex = "0" + minuteshex;
        String secondhex = Integer.toHexString(second);
        if (secondhex.length() == 1)
            secondhex = "0" + secondhex;

        // The check byte is the XOR of the six values sent, with the year already reduced by 2000.
        int sumresult = year ^ month ^ day ^ hour ^ minutes ^ second;
        String sumresulthex = Integer.toHexString(sumresult);
        if (sumresulthex.length() == 1)
            sumresulthex = "0" + sumresulthex;
        return "F207" + yearhex + monthhex + dayhex + hourhext + minuteshex + secondhex + sumresulthex;
    }

    /**
     * 关闭蓝牙设备
     *
     * @return
     */
    public static String ble_closedevice() {
        // Appends Integer.toHexString(0xEF), which gives lowercase "ef", so the whole frame is
        // "F801eeef".
        return "F801ee" + Integer.toHexString(0xEF);
    }

    /**
     * 同步历史数据的所有命令，cmd 为命令种类
     *
     * @param cmd
     * @param year
     * @param month
     * @param day
     * @param fromhours
     * @return
     */
    public static String ble_synchistorydata(String cmd, int year, int month, int day, int fromhours) {

        // The year must be at least 2000; a smaller year goes negative and becomes eight hex
        // digits.
        year -= 2000;

        String yearhex = Integer.toHexString(year);
        if (yearhex.length() == 1)
            yearhex = "0" + yearhex;
        String monthhex = Integer.toHexString(month);
        if (monthhex.length() == 1)
            monthhex = "0" + monthhex;
        String dayhex = Integer.toHexString(day);
        if (dayhex.length() == 1)
            dayhex = "0" + dayhex;
        String hourhext = Integer.toHexString(fromhours);
        if (hourhext.length() == 1)
            hourhext = "0" + hourhext;

        int sumresult = year ^ month ^ day ^ fromhours;
        String sumresulthex = Integer.toHexString(sumresult);
        if (sumresulthex.length() == 1)
            sumresulthex = "0" + sumresulthex;
        // cmd is inserted verbatim between F4 and the date bytes, so it must already be hex text.
        // It is not part of the check byte, which covers only year, month, day and hour.
        return "F4" + cmd + yearhex + monthhex + dayhex + hourhext + sumresulthex;
    }


    // 参数设置指令（83 2F）

    public static String fitble_setPerInfo(int Alarm1_open, int Alarm1_hour, int Alarm1_minute,
                                           int Alarm1_reminding, int Alarm1_repeat, int Alarm2_open,
                                           int Alarm2_hour, int Alarm2_minute, int Alarm2_reminding, int Alarm2_repeat,
                                           int Alarm3_open, int Alarm3_hour, int Alarm3_minute, int Alarm3_reminding,
                                           int Alarm3_repeat, int Alarm4_open, int Alarm4_hour, int Alarm4_minute,
                                           int Alarm4_reminding, int Alarm4_repeat, int sex, int height, int weight,
                                           int stride_walk, int stride_run, int runtarget, int isantilost) {
        // The spare, stride_run1 and heartratewarning values start at zero and are sent as zero
        // bytes. Any value XORed into the check an even number of times, or while zero, leaves it
        // unchanged.
        int spare1 = 0, spare2 = 0, spare3 = 0, spare4 = 0, spare5 = 0, spare6 = 0, spare7 = 0, spare8 = 0, spare9 = 0, spare10 = 0;
        int stride_run1 = 0, stride_run2 = 0, stride_run3 = 0;
        int heartratewarning = 0;
        // The sex value is inverted on the wire: 0 is sent as 1, and every other value is sent as
        // 0.
        if (sex == 0)
            sex = 1;
        else
            sex = 0;
        // Because the zero terms drop out, this XOR effectively covers the two alarms, sex,
        // height, weight, stride_walk and stride_run.
        int xorresult = Alarm1_open ^ Alarm1_hour ^ Alarm1_minute ^ Alarm1_reminding ^ Alarm1_repeat
                ^ Alarm2_open ^ Alarm2_hour ^ Alarm2_minute ^ Alarm2_reminding ^ Alarm2_repeat
                ^ spare1 ^ spare2 ^ spare3 ^ spare4 ^ spare5 ^ spare6 ^ spare7 ^ spare8 ^ spare9 ^ spare10
                ^ stride_run1 ^ stride_run1 ^ stride_run1 ^ stride_run1
                ^ stride_run1 ^ stride_run1 ^ stride_run1 ^ stride_run1
                ^ sex ^ height ^ weight ^ stride_walk ^ stride_run ^ heartratewarning ^ heartratewarning
                ^ heartratewarning;
        // runtarget is split into three bytes to match the %06X field. For 10000 = 0x002710,
        // stride_run1 = 0, stride_run2 = 39 (0x27) and stride_run3 = 16 (0x10), and their XOR
        // joins the check. stride_run2 is runtarget/256, not a remainder, so it equals the middle
        // byte only while runtarget is below 65536.
        stride_run1 = runtarget / 256 / 256;
        stride_run2 = runtarget / 256;
        stride_run3 = runtarget % 256;
        xorresult = xorresult ^ stride_run1 ^ stride_run2 ^ stride_run3 ^ heartratewarning ^ heartratewarning ^ isantilost;
        String xorresultstr = Integer.toHexString(xorresult);
        if (xorresultstr.length() == 1)
            xorresultstr = "0" + xorresultstr;

        // The length byte 2F = 47 counts the payload: 10 alarm bytes, 10 spare bytes, 12 zero
        // bytes, 5 body fields, 4 zero bytes, 3 runtarget bytes, 2 zero bytes and isantilost. Any
        // field above 255 widens its %02X text and breaks that count.
        return "832F" + String.format("%02X", Alarm1_open) + String.format("%02X", Alarm1_hour)
                + String.format("%02X", Alarm1_minute) + String.format("%02X", Alarm1_reminding)
                + String.format("%02X", Alarm1_repeat) + String.format("%02X", Alarm2_open)
                + String.format("%02X", Alarm2_hour) + String.format("%02X", Alarm2_minute)
                + String.format("%02X", Alarm2_reminding) + String.format("%02X", Alarm2_repeat)
                + String.format("%02X", spare1) + String.format("%02X", spare2) + String.format("%02X", spare3)
                + String.format("%02X", spare4) + String.format("%02X", spare5) + String.format("%02X", spare6)
                + String.format("%02X", spare7) + String.format("%02X", spare8) + String.format("%02X", spare9)
                + String.format("%02X", spare10) + "000000000000000000000000" + String.format("%02X", sex)
                + String.format("%02X", height) + String.format("%02X", weight) + String.format("%02X", stride_walk)
                + String.format("%02X", stride_run) + "0000" + "0000" + String.format("%06X", runtarget)
                + String.format("%04X", 0) + String.format("%02X", isantilost) + xorresultstr;
    }

    /**
     * The frame is C403, then week, hour and hour count as one byte each, then their XOR. For
     * example, 1, 8 and 2 give check 1^8^2 = 0b, so the frame is "C4030108020b".
     */
    public static String fitble_readRunCurveGraph(int week, int hour, int numbersofreadinghour) {
        String weekhex = Integer.toHexString(week);
        if (weekhex.length() == 1)
            weekhex = "0" + weekhex;
        String hourhex = Integer.toHexString(hour);
        if (hourhex.length() == 1)
            hourhex = "0" + hourhex;
        String numbersofreadinghourhex = Integer.toHexString(numbersofreadinghour);
        if (numbersofreadinghourhex.length() == 1)
            numbersofreadinghourhex = "0" + numbersofreadinghourhex;

        int xorresult = week ^ hour ^ numbersofreadinghour;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "C403" + weekhex + hourhex + numbersofreadinghourhex + xorresulthex;
    }

    public static String fitble_readAllHeartrateAndSteps(int week) {
        String weekhex = Integer.toHexString(week);
        if (weekhex.length() == 1)
            weekhex = "0" + weekhex;

        // With one payload byte, the check byte equals the week value itself.
        int xorresult = week;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "C601" + weekhex + xorresulthex;
    }

    // 立即读取步数指令
    public static String fitble_readCurrentSteps() {
        // Fixed to week 8, so the result is always "C6010808".
        String weekhex = Integer.toHexString(8);
        if (weekhex.length() == 1)
            weekhex = "0" + weekhex;

        int xorresult = 8;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "C601" + weekhex + xorresulthex;
    }

    public static String fitble_readCurrentHeartrate(boolean isStart) {
        // 时间戳
        int heartratewarning = 0;
        // The flag appears twice in the frame and in the XOR, so it cancels out. The check is 0x80
        // ^ 0x01 = 81 for both start and stop.
        int xorresult = 0x80 ^ heartratewarning ^ heartratewarning;
        // 开始、结束请求心率
        int startorend = 1;
        if (isStart == false)
            startorend = 0;
        xorresult = xorresult ^ startorend ^ startorend ^ 1 ^ heartratewarning ^ heartratewarning
                ^ heartratewarning ^ heartratewarning ^ heartratewarning ^ heartratewarning ^ heartratewarning
                ^ heartratewarning ^ heartratewarning;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        // The length byte 11 = 17 counts 80, three zero bytes, the flag twice, 01 and ten zero
        // bytes.
        return "931180" + "000000" + String.format("%02X", startorend) + String.format("%02X", startorend)
                + "0100000000000000000000" + xorresulthex;
    }

    // 恢复默认设置指令 8700
    public static String fitble_resetDefaults() {
        return "870000";
    }

    // 清空所有数据指令 8800
    public static String fitble_clearAllData() {
        return "880000";
    }


    // 设置日期指令
    // 时间戳依次为：年份（减去2000）、月份（1-12）、日期 (1-31)、小时（0-23）、分钟（0-59）、秒（0-59）、星期（1-7，1-星期一，星期日为7）

    public static String fitble_setDateTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int second = c.get(Calendar.SECOND);
        // Calendar numbers Sunday 1 to Saturday 7. Subtracting one gives Monday 1 to Saturday 6
        // and Sunday 0, and Sunday is then moved to 7.
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        --weekday;
        if (weekday == 0)
            weekday = 7;

        year -= 2000;

        String yearhex = Integer.toHexString(year);
        if (yearhex.length() == 1)
            yearhex = "0" + yearhex;
        String monthhex = Integer.toHexString(month);
        if (monthhex.length() == 1)
            monthhex = "0" + monthhex;
        String dayhex = Integer.toHexString(day);
        if (dayhex.length() == 1)
            dayhex = "0" + dayhex;
        String hourhext = Integer.toHexString(hour);
        if (hourhext.length() == 1)
            hourhext = "0" + hourhext;
        String minuteshex = Integer.toHexString(minutes);
        if (minuteshex.length() == 1)
            minuteshex = "0" + minuteshex;
        String secondhex = Integer.toHexString(second);
        if (secondhex.length() == 1)
            secondhex = "0" + secondhex;
        String weekdayhex = Integer.toHexString(weekday);
        if (weekdayhex.length() == 1)
            weekdayhex = "0" + weekdayhex;

        // The check byte is the XOR of all seven values, including the weekday; the C2 and 07
        // header bytes are left out.
        int sumresult = year ^ month ^ day ^ hour ^ minutes ^ second ^ weekday;
        String sumresulthex = Integer.toHexString(sumresult);
        if (sumresulthex.length() == 1)
            sumresulthex = "0" + sumresulthex;
        return "C207" + yearhex + monthhex + dayhex + hourhext + minuteshex + secondhex + weekdayhex + sumresulthex;
    }

    // 读取日期指令
    public static String fitble_readDateTime() {
        // The check over an empty payload is 0, so the result is always "890000".
        int xorresult = 0;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;
        return "8900" + xorresulthex;
    }

    public static String fitble_readMacAddress() {
        return "FA0000";
    }

    public static String fitble_readFW() {
        return "FB0000";
    }

    public static String fitble_enterOTAMode(boolean isstart) {
        return "FC010000";
    }

    // 设置闹钟名称指令

    public static String fitble_setAlarmName(int seq, String name) {
        String weekhex = Integer.toHexString(8);
        if (weekhex.length() == 1)
            weekhex = "0" + weekhex;

        int xorresult = 8;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "FD06" + weekhex + xorresulthex;
    }


    // 设置日常提醒指令

    public static String fitble_setWaterAlarm(int isopen, int starthour, int startminute, int totalminutes, int repeattimes) {
        // Each of the five fields must fit one byte; totalminutes above 255, for instance, widens
        // the field and shifts the check byte.
        String isopenhex = Integer.toHexString(isopen);
        if (isopenhex.length() == 1)
            isopenhex = "0" + isopenhex;

        String strstarthour = Integer.toHexString(starthour);
        if (strstarthour.length() == 1)
            strstarthour = "0" + strstarthour;

        String strstartminute = Integer.toHexString(startminute);
        if (strstartminute.length() == 1)
            strstartminute = "0" + strstartminute;

        // 计算总时间长度
        String strtotalminutes = Integer.toHexString(totalminutes);
        if (strtotalminutes.length() == 1)
            strtotalminutes = "0" + strtotalminutes;

        // 重复响铃次数
        String strrepeattimes = Integer.toHexString(repeattimes);
        if (strrepeattimes.length() == 1)
            strrepeattimes = "0" + strrepeattimes;

        // The check byte is the XOR of the five raw inputs, which match the five payload bytes
        // while each stays below 256.
        int xorresult = isopen ^ starthour ^ startminute ^ totalminutes ^ repeattimes;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "8405" + isopenhex + strstarthour + strstartminute + strtotalminutes + strrepeattimes + xorresulthex;
    }

    // 设置久坐提醒
    // 重复星期：第1位表示星期一，以此到第7位星期天，第0位无效

    public static String fitble_setJiuzuoAlarm(int isopen, int starthour, int endhour, int totalhours, int monday,
                                               int tuesday, int wedsnday,
                                               int thursday, int friday, int saturday, int sunday) {

        // 闹钟开启
        String isopenhex = Integer.toHexString(isopen);
        if (isopenhex.length() == 1)
            isopenhex = "0" + isopenhex;

        // 组合日期时间
        String strstarthour = Integer.toHexString(starthour);
        if (strstarthour.length() == 1)
            strstarthour = "0" + strstarthour;

        String strendhour = Integer.toHexString(endhour);
        if (strendhour.length() == 1)
            strendhour = "0" + strendhour;

        // 计算总时间长度 (a window past midnight, 22 to 6, comes in as -16 and is 8 hours)
        totalhours = (totalhours + 24) % 24;
        String strtotalhours = Integer.toHexString(totalhours);
        if (strtotalhours.length() == 1)
            strtotalhours = "0" + strtotalhours;

        // 重复日期
        int repeatweek = Integer.parseInt("" + sunday + saturday + friday +
                thursday + wedsnday + tuesday + monday + 0, 2);
        // repeatweek is read from a binary string written Sunday first and a literal 0 last, so
        // bit 0 is unused, bit 1 is Monday and bit 7 is Sunday. Monday and Friday alone give
        // 00100010 = 0x22. Each day argument must be 0 or 1; any other digit, such as 2, makes
        // parseInt throw NumberFormatException.
        String strrepeatweek = Integer.toHexString(repeatweek);
        if (strrepeatweek.length() == 1)
            strrepeatweek = "0" + strrepeatweek;

        // The check XORs the raw start and end hours, the wrapped total and the day mask, which
        // are the same five values as the payload.
        int xorresult = isopen ^ starthour ^ endhour
                ^ totalhours ^ repeatweek;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "8605" + isopenhex + strstarthour + strendhour + strtotalhours + strrepeatweek + xorresulthex;
    }

    // 查找设备
    public static String fitble_findDevice(boolean isstart) {
        // Start sends type 01 and stop sends A1. With a single payload byte the check equals it,
        // giving "F3010101" or "F301a1a1", lowercase through %02x.
        int typeint = 1;
        if (isstart == false)
            typeint = 0xA1;
        int xorresult = typeint;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;
        return "F301" + String.format("%02x", typeint) + xorresulthex;
    }

    // 设置手环参数指令

    public static String fitble_setDevicePar(int zuoyoushou, int dateformat, int liangping, int wurao, int wurao_starthour, int wurao_startminute,
                                             int wurao_endhour, int wurao_endminute) {
        // dateformat 1 maps to 1, and 2 or any other value maps to 0. The raw dateformat is still
        // sent as the last payload byte.
        int dateformatint = 0;
        if (dateformat == 1)
            dateformatint = 1;
        if (dateformat == 2)
            dateformatint = 0;
        // The constant 1 in the XOR stands for the fixed 01 byte in the payload. The other zero
        // bytes drop out, so the check covers every payload byte.
        int xorresult = dateformatint ^ zuoyoushou ^ 1 ^ liangping ^ wurao ^ wurao_starthour ^ wurao_startminute ^ wurao_endhour ^ wurao_endminute ^ dateformat;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;
        // The length byte 0F = 15 counts dateformatint, two zero bytes, zuoyoushou, 01, 00,
        // liangping, 00, wurao, four time bytes, 00 and dateformat.
        return "9B0F" + String.format("%02X", dateformatint) + "0000" + String.format("%02X", zuoyoushou) + "0100" + String.format("%02X", liangping) + "00"
                + String.format("%02X", wurao) + String.format("%02X", wurao_starthour) + String.format("%02X", wurao_startminute)
                + String.format("%02X", wurao_endhour) + String.format("%02X", wurao_endminute) + "00" + String.format("%02X", dateformat) + xorresulthex;
    }

    /**
     * With a single payload byte, the check byte repeats isopen; for example, 1 gives "AC010101".
     */
    public static String fitble_setANCS(int isopen) {
        return "AC01" + String.format("%02X", isopen) + String.format("%02X", isopen);
    }

    public static String fitble_setNotify(int laidian, int duanxin, int youjian, int wechat, int qq, int weibo, int facebook,
                                          int twitter, int skype, int line, int whatsapp) {
        // Each flag must be 0 or 1, or parseInt throws NumberFormatException. In the first byte,
        // bits 7-5 are laidian, duanxin and youjian, bits 2-1 are facebook and twitter, and the
        // other bits are 0. In the second byte, bits 7-3 are wechat, qq, skype, line and whatsapp.
        // For example, laidian = 1 and wechat = 1 give 80 and 80, with check 80^80 = 00.
        int intnotify1 = Integer.parseInt("" + laidian + duanxin + youjian + "00" + facebook + twitter + "0", 2);
        int intnotify2 = Integer.parseInt("" + wechat + qq + skype + line + whatsapp + "000", 2);
        int xorresult = intnotify1 ^ 0 ^ intnotify2;

        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        // The length byte 11 = 17 counts 00, the two flag bytes and 14 zero bytes.
        return "FF1100" + String.format("%02x", intnotify1) + String.format("%02x", intnotify2) + "0000000000000000000000000000" + xorresulthex;
    }

    // 开始推送消息
    public static String fitble_message_start(int datatype) {
        // Sends datatype minus one, so datatype 1 gives "A403000000" with check 3^0 = 03. A
        // datatype of 0 gives -1, which %02X writes as eight F digits.
        int xorresult = 3 ^ (datatype - 1);
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "A40300" + String.format("%02X", 0) + String.format("%02X", datatype - 1) + xorresulthex;
    }

    // 标题
    public static String fitble_message_title(String strTitle) {
        byte[] objBytes = null;
        try {
            // UTF-8 support is required on every Java platform, so the catch is not reached and
            // objBytes is set.
            objBytes = strTitle.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The length byte is the text size plus one for the 01 type byte, and the check XORs that
        // length, 01 and every text byte. For "Hi" (48 69): 1^3 = 2, ^48 = 4A, ^69 = 23.
        int xorresult = 1 ^ (objBytes.length + 1);
        for (int i = 0; i < objBytes.length; i++) {
            xorresult ^= (objBytes[i] & 0xff);
        }
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        String strResult = "A4";
        // Titles longer than 254 bytes give a length above FF, which widens this field.
        strResult += String.format("%02X", objBytes.length + 1);
        strResult += "01";
        strResult += StringUtils.bytesToHexString(objBytes);
        strResult += xorresulthex;
        return strResult;
    }

    // 内容
    public static String fitble_message_content(String strContent) {
        // Works like fitble_message_title, but with type byte 02, and the text is first cut to fit
        // the one-byte length.
        byte[] objBytes = null;
        try {
            objBytes = strContent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The length byte holds at most FF, so the text is cut to at most 254 bytes, at a UTF-8
        // character boundary.
        int intCut = Math.min(objBytes.length, 254);
        // A byte of the form 10xxxxxx continues a character, so the cut moves back to the nearest
        // lead byte. For 300 bytes of three-byte characters, index 254 and index 253 are
        // continuation bytes and 252 is a lead byte, so 252 bytes (84 characters) are kept and the
        // length byte is FD.
        while (intCut < objBytes.length && (objBytes[intCut] & 0xC0) == 0x80)
            intCut--;
        objBytes = Arrays.copyOf(objBytes, intCut);
        // The check XORs the type 02, the length and every kept byte, so the check must be
        // computed after the cut.
        int xorresult = 2 ^ (objBytes.length + 1);
        for (int i = 0; i < objBytes.length; i++) {
            xorresult ^= (objBytes[i] & 0xff);
        }
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        String strResult = "A4";
        // The length field holds at most FF; the text was cut above to fit it.
        if ((objBytes.length + 1) > 255) {
            strResult += String.format("%02X", 255);
            strResult += "02";
        } else {
            strResult += String.format("%02X", objBytes.length + 1);
            strResult += "02";
        }
        strResult += StringUtils.bytesToHexString(objBytes);
        strResult += xorresulthex;
        return strResult;
    }

    // 结束
    public static String fitble_message_end() {
        // The end frame carries length 01 and type 03, so the check is 3^1 = 02 and the frame is
        // "A4010302".
        int xorresult = 3 ^ 1;
        String xorresulthex = Integer.toHexString(xorresult);
        if (xorresulthex.length() == 1)
            xorresulthex = "0" + xorresulthex;

        return "A401" + "03" + xorresulthex;
    }


    // 相机
    public static String fitble_camera_enable() {
        // The three camera frames differ only in the repeated last two bytes: 0101 enables, 0202
        // disables and 0000 reports success.
        return "F5010101";
    }

    public static String fitble_camera_disable() {
        return "F5010202";
    }

    public static String fitble_camera_success() {
        return "F5010000";
    }


}
