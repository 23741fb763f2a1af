package com.lanvevan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The record services' reports on Robolectric's SQLite, with the rows written through DatabaseHelper's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void open() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
    }

    @Test
    public void heartRateDayReport_listsTheDaysValuesOfTheUserInStoredOrder() throws Exception {
        heart("u1", "2024-03-05 15:00:00", 80);
        heart("u1", "2024-03-05 08:00:00", 70);
        heart("u1", "2024-03-04 23:59:59", 99);
        heart("u1", "2024-03-06 00:00:00", 98);
        heart("u2", "2024-03-05 09:00:00", 50);

        List<ReportDataBean> day = new HeartrateRecordService(context)
                .getReportData_all("u1", "2024-03-05 00:00:00", "2024-03-05 23:59:59");
        assertEquals(2, day.size());
        assertEquals(80f, day.get(0).getMeasurevalue(), 0f);
        assertEquals(70f, day.get(1).getMeasurevalue(), 0f);
    }

    @Test
    public void runSteps_groupedByDayFromSmallestSumAndTotalledOverAllDays() throws Exception {
        run("u1", "2024-03-05 08:00:00", 2024, 3, 5, 1000);
        run("u1", "2024-03-05 15:00:00", 2024, 3, 5, 2500);
        run("u1", "2024-03-06 10:00:00", 2024, 3, 6, 700);
        run("u1", "2024-04-06 10:00:00", 2024, 4, 6, 1200);
        run("u2", "2024-03-06 10:00:00", 2024, 3, 6, 9000);
        RunRecordService service = new RunRecordService(context);

        List<ReportDataBean> days = service.queryRecordsGroupByDay("u1");
        assertEquals(3, days.size());
        assertEquals(700f, days.get(0).getMeasurevalue(), 0f);
        assertEquals("2024-03-06 10:00:00", days.get(0).getMeasuretime());
        assertEquals(1200f, days.get(1).getMeasurevalue(), 0f);
        assertEquals(3500f, days.get(2).getMeasurevalue(), 0f);
        assertEquals(5400f, service.queryRecordsGroupTotalDays("u1").getMeasurevalue(), 0f);
        assertNull(service.queryRecordsGroupTotalDays("u3"));
    }

    @Test
    public void sleepTotals_countTenMinutesARowWithFiveAndThirtyLight() throws Exception {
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
        assertNull(service.getReportData_shen("u1", "2024-03-05 01:10:00", to));
    }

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
