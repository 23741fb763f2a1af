/*
 * Every test seeds rows through the private helpers, usually adding rows of another user and rows
 * just outside the queried range, then builds a service either from the Context or from one of
 * db's DAOs and checks the report's values. The rows are written through db and read back by the
 * services, so both must reach the same database. The counts and sums assume that each test starts
 * with empty tables.
 */
package com.lanvevan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.model.XueyaRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The record services' reports on Robolectric's SQLite, with the rows written through DatabaseHelper's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    private Context context;
    private DatabaseHelper db;

    /**
     * Runs before each test, so every test gets its own helper.
     */
    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
    }

    @Test
    public void heartRateDayReport_listsTheDaysValuesOfTheUserInStoredOrder() throws Exception {
        // The 23:59:59 row on the 4th and the midnight row on the 6th sit one second outside each
        // end of the range, and the u2 row lies inside it, so only u1's 80 and 70 rows may come
        // back.
        heart("u1", "2024-03-05 15:00:00", 80);
        heart("u1", "2024-03-05 08:00:00", 70);
        heart("u1", "2024-03-04 23:59:59", 99);
        heart("u1", "2024-03-06 00:00:00", 98);
        heart("u2", "2024-03-05 09:00:00", 50);

        List<ReportDataBean> day = new HeartrateRecordService(context)
                .getReportData_all("u1", "2024-03-05 00:00:00", "2024-03-05 23:59:59");
        assertEquals(2, day.size());
        // The rows are expected in insertion order, 80 before 70, although 70 has the earlier
        // time.
        assertEquals(80f, day.get(0).getMeasurevalue(), 0f);
        assertEquals(70f, day.get(1).getMeasurevalue(), 0f);
    }

    @Test
    public void runSteps_groupedByDayFromSmallestSumAndTotalledOverAllDays() throws Exception {
        // For u1 the day sums are 3500 on 03-05 (1000 + 2500), 700 on 03-06 and 1200 on 04-06. The
        // 04-06 row shares its day number with 03-06, so the grouping must keep months apart, and
        // u2's 9000 on 03-06 must not be added.
        run("u1", "2024-03-05 08:00:00", 2024, 3, 5, 1000);
        run("u1", "2024-03-05 15:00:00", 2024, 3, 5, 2500);
        run("u1", "2024-03-06 10:00:00", 2024, 3, 6, 700);
        run("u1", "2024-04-06 10:00:00", 2024, 4, 6, 1200);
        run("u2", "2024-03-06 10:00:00", 2024, 3, 6, 9000);
        RunRecordService service = new RunRecordService(context);

        List<ReportDataBean> days = service.queryRecordsGroupByDay("u1");
        assertEquals(3, days.size());
        // The days are ordered by ascending sum (700, 1200, 3500), and the measuretime of a
        // one-row day is that row's time.
        assertEquals(700f, days.get(0).getMeasurevalue(), 0f);
        assertEquals("2024-03-06 10:00:00", days.get(0).getMeasuretime());
        assertEquals(1200f, days.get(1).getMeasurevalue(), 0f);
        assertEquals(3500f, days.get(2).getMeasurevalue(), 0f);
        // The total over all days is 3500 + 700 + 1200 = 5400, and a user without rows gets null
        // rather than a zero total.
        assertEquals(5400f, service.queryRecordsGroupTotalDays("u1").getMeasurevalue(), 0f);
        assertNull(service.queryRecordsGroupTotalDays("u3"));
    }

    @Test
    public void sleepTotals_countTenMinutesARowWithFiveAndThirtyLight() throws Exception {
        // Each row counts ten minutes in the total, so the four u1 rows give 40. The test expects
        // the 4 row alone in getReportData_shen (10) and the 5 and 30 rows in getReportData_qian
        // (20), which leaves the 31 row in the total only.
        sleep("u1", "2024-03-05 01:00:00", 4);
        sleep("u1", "2024-03-05 01:10:00", 5);
        sleep("u1", "2024-03-05 01:20:00", 30);
        sleep("u1", "2024-03-05 01:30:00", 31);
        sleep("u2", "2024-03-05 01:40:00", 4);
        ShuimianRecordService service = new ShuimianRecordService(context);
        String from = "2024-03-05 00:00:00";
        String to = "2024-03-05 01:59:59";

        assertEquals(40f, service.getReportData_total("u1", from, to).getMeasurevalue(), 0f);
        assertEquals(10f, service.getReportData_shen("u1", from, to).getMeasurevalue(), 0f);
        assertEquals(20f, service.getReportData_qian("u1", from, to).getMeasurevalue(), 0f);
        // a period without rows gives no report at all
        assertNull(service.getReportData_total("u1", "2024-03-05 02:00:00", "2024-03-05 03:59:59"));
        // From 01:10 on, the 4 row drops out, so no row is left for the shen report and it gives
        // null as well.
        assertNull(service.getReportData_shen("u1", "2024-03-05 01:10:00", to));
    }

    @Test
    public void bloodReports_readTheirOwnRecordsAndTheListHoldsTheNewestReadings() throws Exception {
        // A heart-rate row in the same period that the xueyang report must not pick up.
        heart("u1", "2024-03-05 08:00:00", 80);
        SQLiteDatabase w = db.getWritableDatabase();
        // These two tables are filled with raw SQL instead of through a DAO.
        w.execSQL("insert into t_xueyang_record (ucode, measurevalue, measuretime, issync) values (?, ?, ?, ?)",
                new Object[] { "u1", 97, "2024-03-05 09:00:00", 1 });
        // Days 1 to 21 give gaoya values 120 to 140 and times 2024-03-01 to 2024-03-21, since %02d
        // pads the day to two digits.
        for (int day = 1; day <= 21; day++) {
            w.execSQL("insert into t_xueya_record (ucode, gaoya, measuretime, issync) values (?, ?, ?, ?)",
                    new Object[] { "u1", 119 + day, String.format("2024-03-%02d 08:00:00", day), 1 });
        }
        String from = "2024-03-01 00:00:00";
        String to = "2024-03-31 23:59:59";

        assertEquals(97f, new XueyangRecordService(context).getReportData("u1", from, to).getMeasurevalue(), 0f);
        // 140 is the gaoya of day 21, which is both the newest and the largest reading.
        assertEquals(140f, new XueyaRecordService(context).getReportData("u1", from, to).getMeasurevalue(), 0f);
        List<XueyaRecordBean> list = new XueyaRecordService(db.getXueyaDao()).queryUserRecords("u1");
        // 21 rows are stored but only 20 are returned, newest first, so day 21 leads and day 1 is
        // left out.
        assertEquals(20, list.size());
        assertEquals("2024-03-21 08:00:00", list.get(0).getMeasuretime());
    }

    @Test
    public void weightMonthAndYearReports_averageOnlyTheRecordsInTheRange() throws Exception {
        // The 2023 row is outside the year range and the n2 row belongs to another user, so only
        // n1's two March 2024 rows count.
        weight("n1", "2023-03-10 08:00:00", 80);
        weight("n1", "2024-03-10 08:00:00", 60);
        weight("n1", "2024-03-20 08:00:00", 62);
        weight("n2", "2024-03-20 08:00:00", 90);
        UserWeightRecordReportService service = new UserWeightRecordReportService(context);

        List<UserWeightRecordBean> year = service.getRecordsAvgByYear("2024-01-01 00:00:00", "2024-12-31 23:59:59", "n1");
        assertEquals(1, year.size());
        // The year report groups by month, labels the group "03" and gives the mean (60 + 62) / 2
        // = 61. The tolerance allows for float averaging.
        assertEquals("03", year.get(0).getMeasuretime());
        assertEquals(61f, year.get(0).getRweight(), 0.001f);
        // Starting the range at 03-15 drops the 60 kg row of the 10th, which leaves 62 as the
        // mean.
        List<UserWeightRecordBean> month = service.getRecordsAvgBySean("2024-03-15 00:00:00", "2024-03-31 23:59:59", "n1");
        assertEquals(1, month.size());
        assertEquals(62f, month.get(0).getRweight(), 0.001f);
    }

    @Test
    public void syncedRunRecords_keepARecordOfAnotherTypeAtTheSameTime() throws Exception {
        // The stored row already has type 1 at 08:00.
        db.getRunDao().create(runOfType("2024-03-05 08:00:00", 1, 300));
        RunRecordService service = new RunRecordService(db.getRunDao());

        // The batch repeats that type-1 row and adds a type-0 row at the same time. Two rows are
        // expected afterwards, so the repeat is not stored again, and the type-0 row is kept
        // although its user and time match.
        service.addSyncRecords(Arrays.asList(runOfType("2024-03-05 08:00:00", 0, 120),
                runOfType("2024-03-05 08:00:00", 1, 300)));
        assertEquals(2, db.getRunDao().queryForAll().size());
        assertEquals(1, service.queryRecordsByUsnoAndTimeAndType("u1", "2024-03-05 08:00:00", 0).size());
    }

    /**
     * Every row it builds is for u1 and leaves year, month and day unset; only the sync test uses
     * it.
     */
    private RunRecordBean runOfType(String time, int measuretype, float steps) {
        RunRecordBean b = new RunRecordBean();
        b.setUcode("u1");
        b.setMeasuretime(time);
        b.setMeasuretype(measuretype);
        b.setSteps(steps);
        return b;
    }

    /**
     * ucode is "u-" plus userno, so the two keys differ and the weight reports, queried by userno,
     * are not matched through ucode.
     */
    private void weight(String userno, String time, float kg) throws Exception {
        UserWeightRecordBean b = new UserWeightRecordBean();
        b.setUcode("u-" + userno);
        b.setUserno(userno);
        b.setMeasuretime(time);
        b.setRweight(kg);
        db.getRecordDao().create(b);
    }

    /**
     * Year, month and day are stored separately from measuretime, and callers keep them matching
     * the time string.
     */
    private void run(String ucode, String time, int year, int month, int day, float steps) throws Exception {
        RunRecordBean b = new RunRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setYear(year);
        b.setMonth(month);
        b.setDay(day);
        b.setSteps(steps);
        db.getRunDao().create(b);
    }

    private void heart(String ucode, String time, float value) throws Exception {
        HeartrateRecordBean b = new HeartrateRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setMeasurevalue(value);
        db.getHeartrateDao().create(b);
    }

    private void sleep(String ucode, String time, float value) throws Exception {
        ShuimianRecordBean b = new ShuimianRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setMeasurevalue(value);
        db.getShuimianDao().create(b);
    }
}
