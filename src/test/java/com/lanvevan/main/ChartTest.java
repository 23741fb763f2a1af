/*
 * Each test stores run, heart-rate or sleep rows through the DAOs, then opens a chart activity or
 * the history fragment. It picks a day in the date dialog and switches between the day, week and
 * year tabs, then checks the texts shown and the single data set handed to the chart. Rows for
 * user u2 sit beside those of u1, so every check also shows that only REGISTER's ucode is counted.
 * The helpers idle the main looper after every click, because the screens' reports are delivered
 * through it even though their tasks run at once.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The chart screens on records stored for two days, 2024-03-05 (a Tuesday) and 2024-03-06, read back from the
 * screens' texts and from the data handed to the chart.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    @Before
    public void account() throws Exception {
        // Each test gets a new database helper and account; the screens select rows by REGISTER's
        // ucode, here u1.
        UtilConstants.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        UtilConstants.REGISTER = new RegisterBean();
        UtilConstants.REGISTER.setUcode("u1");
        UtilConstants.REGISTER.setHeartrate(72f);
        // the screens' report tasks run at once on this thread; their results still come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void runScreen_sumsStepsPerSlotOfPickedDayWeekAndYear() throws Exception {
        run("u1", "2024-03-05 08:10:00", 1000);
        run("u1", "2024-03-05 09:59:59", 500);
        run("u1", "2024-03-05 15:00:00", 2000);
        run("u1", "2024-03-06 10:00:00", 700);
        run("u2", "2024-03-05 08:30:00", 9000);
        Activity a = Robolectric.buildActivity(Fit_Activity_Graph_Run.class).setup().get();

        // month0 is zero-based, so 2 is March.
        pickDate(a, 2024, 2, 5);
        assertEquals("2024/03/05", text(a, R.id.txt_date));
        // The day has twelve two-hour slots. 08:10 and 09:59:59 both fall in slot 4 (hours 8-9)
        // and add to 1500, 15:00 falls in slot 7, and the u2 row is left out. The 3,500 total is
        // printed with a grouping comma.
        assertEquals("3,500", text(a, R.id.txt_totalsteps));
        assertEquals(12, chart(a, R.id.barchart).getXVals().size());
        assertValues(chart(a, R.id.barchart), 0, 0, 0, 0, 1500, 0, 0, 2000, 0, 0, 0, 0);

        click(a, R.id.frame_week);
        // The week runs Sunday to Saturday around the picked Tuesday, so Tuesday is index 2 with
        // 3500 and Wednesday is index 3 with 700.
        assertEquals("2024/03/03 - 2024/03/09", text(a, R.id.txt_date));
        assertEquals("4,200", text(a, R.id.txt_totalsteps));
        assertEquals("Sun", chart(a, R.id.barchart).getXVals().get(0));
        assertValues(chart(a, R.id.barchart), 0, 0, 3500, 700, 0, 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_week).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_day).getVisibility());

        click(a, R.id.frame_month);
        // The third tab covers the whole year by month, so March, at index 2, holds both days'
        // 4200.
        assertEquals("2024/01 - 2024/12", text(a, R.id.txt_date));
        assertValues(chart(a, R.id.barchart), 0, 0, 4200, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void heartRateScreen_showsHighestPerSlotAndTheLowestAndHighestSlot() throws Exception {
        heart("u1", "2024-03-05 08:10:00", 70);
        heart("u1", "2024-03-05 09:00:00", 90);
        heart("u1", "2024-03-05 15:00:00", 60);
        heart("u1", "2024-03-06 10:00:00", 100);
        heart("u2", "2024-03-05 15:30:00", 40);
        Activity a = Robolectric.buildActivity(Fit_Activity_Graph_Heartrate.class).setup().get();
        // The current rate shown before any date is picked comes from the 72 set on REGISTER.
        assertEquals("72", text(a, R.id.txt_heartrate));

        pickDate(a, 2024, 2, 5);
        // Each slot shows its highest reading, so slot 4 takes 90 over 70. Min and max are taken
        // over slots with data, giving 60 and 90 rather than 0.
        assertValues(chart(a, R.id.barchart), 0, 0, 0, 0, 90, 0, 0, 60, 0, 0, 0, 0);
        assertEquals("60", text(a, R.id.txt_minheartrate));
        assertEquals("90", text(a, R.id.txt_maxheartrate));

        click(a, R.id.frame_week);
        // By week, each day keeps its highest reading: Tuesday 90 and Wednesday 100.
        assertValues(chart(a, R.id.barchart), 0, 0, 90, 100, 0, 0, 0);
        assertEquals("90", text(a, R.id.txt_minheartrate));
        assertEquals("100", text(a, R.id.txt_maxheartrate));
    }

    @Test
    public void sleepScreen_showsMinutesPerSlotWithTotalDeepAndLight() throws Exception {
        sleepRecords();
        Activity a = Robolectric.buildActivity(Fit_Activity_Graph_Shuimian.class).setup().get();

        pickDate(a, 2024, 2, 5);
        // Each row counts as ten minutes. The twelve rows from 00:00 to 01:50 give 120 in slot 0,
        // and 02:00 and 02:10 give 20 in slot 1. The 2:20 total counts all fourteen rows, deep
        // 1:30 counts the nine rows of 2, and light 0:40 counts the four rows of 10.
        assertValues(chart(a, R.id.barchart), 120, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertSleep(a, "2", "20", "1", "30", "0", "40");

        click(a, R.id.frame_week);
        // Wednesday's single light row adds ten minutes to both the total and the light time, so
        // the week shows 2:30 and 0:50.
        assertValues(chart(a, R.id.barchart), 0, 0, 140, 10, 0, 0, 0);
        assertSleep(a, "2", "30", "1", "30", "0", "50");
    }

    @Test
    public void bloodScreens_showSleepTotalsPerPeriod() throws Exception {
        sleepRecords();
        // Both blood screens must show the same totals; the year view equals the week's because no
        // sleep rows exist outside those two days.
        for (Class<? extends Activity> c : Arrays.asList(Fit_Activity_Blood.class, Fit_Activity_Blood_Shuimian.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            pickDate(a, 2024, 2, 5);
            assertSleep(a, "2", "20", "1", "30", "0", "40");
            click(a, R.id.frame_week);
            assertSleep(a, "2", "30", "1", "30", "0", "50");
            click(a, R.id.frame_month);
            assertEquals("2024/01 - 2024/12", text(a, R.id.txt_date));
            assertSleep(a, "2", "30", "1", "30", "0", "50");
        }
    }

    @Test
    public void historyFragment_linesOfRunsAndHeartRateByDayWeekAndHour() throws Exception {
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(before.getTime());
        // Rows are dated from the real today and yesterday because the fragment opens on the
        // current date.
        run("u1", today + " 08:00:00", 1200);
        run("u1", today + " 15:30:00", 800);
        run("u1", yesterday + " 09:00:00", 300);
        heart("u1", today + " 08:20:00", 75);
        heart("u1", today + " 15:10:00", 88);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HistoryFragment()).commitNow();

        // today's runs, one point each in time order
        assertEquals(today, text(host, R.id.date));
        assertValues(chart(host, R.id.chart1), 1200, 800);
        // a tap on the second point shows its value in the marker
        assertEquals("800", markerAfterTapAt(host, 0.75f));

        click(host, R.id.arrowsLeft);
        assertEquals(yesterday, text(host, R.id.date));
        // Yesterday's single run is charted as two points of the same value.
        assertValues(chart(host, R.id.chart1), 300, 300);
        assertEquals(View.VISIBLE, host.findViewById(R.id.arrowsRight).getVisibility());

        click(host, R.id.btn_week);
        float[] week = {-1, -1, -1, -1, -1, -1, -1};
        // The week chart is indexed Sunday=0 and empty days hold -1. Yesterday falls in this week
        // only when today is not Sunday.
        int todayIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
        week[todayIndex] = 2000;
        if (todayIndex > 0) {
            week[todayIndex - 1] = 300;
        }
        assertValues(chart(host, R.id.chart1), week);

        click(host, R.id.frame_heartrate);
        assertEquals(View.VISIBLE, host.findViewById(R.id.frame_hourrange).getVisibility());
        // The heart-rate view plots one point per hour, with -1 where empty. The first range
        // covers hours 0-11, so 08:20 is at index 8; the second range starts at 12, which puts
        // 15:10 at index 3.
        assertValues(chart(host, R.id.chart1), -1, -1, -1, -1, -1, -1, -1, -1, 75, -1, -1, -1);
        click(host, R.id.btn_range2);
        assertEquals("12", chart(host, R.id.chart1).getXVals().get(0));
        assertValues(chart(host, R.id.chart1), -1, -1, -1, 88, -1, -1, -1, -1, -1, -1, -1, -1);
    }

    private static void sleepRecords() throws Exception {
        // 2024-03-05 from 00:00 every 10 minutes: 9 deep, 4 light, 1 awake; 2024-03-06 one light
        String[] t = {"00:00", "00:10", "00:20", "00:30", "00:40", "00:50", "01:00", "01:10", "01:20",
                "01:30", "01:40", "01:50", "02:00", "02:10"};
        // Value 2 is counted as deep, 10 as light and 40 as awake in the totals checked by the
        // tests.
        float[] v = {2, 2, 2, 2, 2, 2, 2, 2, 2, 10, 10, 10, 10, 40};
        for (int i = 0; i < t.length; i++) {
            sleep("u1", "2024-03-05 " + t[i] + ":00", v[i]);
        }
        sleep("u1", "2024-03-06 02:00:00", 10);
        // This u2 row at 01:00 would land in slot 0 if rows were not filtered by ucode.
        sleep("u2", "2024-03-05 01:00:00", 2);
    }

    private static void assertSleep(Activity a, String totalH, String totalM, String deepH, String deepM,
            String lightH, String lightM) {
        // All six fields are compared as one string, so a failure shows every field at once.
        assertEquals(totalH + ":" + totalM + " " + deepH + ":" + deepM + " " + lightH + ":" + lightM,
                text(a, R.id.txt_totalshuimian_hour) + ":" + text(a, R.id.txt_totalshuimian_minute) + " "
                        + text(a, R.id.txt_avgshen_hour) + ":" + text(a, R.id.txt_avgshen_minute) + " "
                        + text(a, R.id.txt_avgqian_hour) + ":" + text(a, R.id.txt_avgqian_minute));
    }

    /**
     * Stores one run row; measuretime is written in the same yyyy-MM-dd HH:mm:ss form as the other
     * helpers use.
     */
    private static void run(String ucode, String time, float steps) throws Exception {
        RunRecordBean b = new RunRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setMeasuretype(0);
        b.setSteps(steps);
        UtilConstants.dbHelper.getRunDao().create(b);
    }

    private static void heart(String ucode, String time, float value) throws Exception {
        HeartrateRecordBean b = new HeartrateRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setMeasurevalue(value);
        UtilConstants.dbHelper.getHeartrateDao().create(b);
    }

    private static void sleep(String ucode, String time, float value) throws Exception {
        ShuimianRecordBean b = new ShuimianRecordBean();
        b.setUcode(ucode);
        b.setMeasuretime(time);
        b.setMeasurevalue(value);
        UtilConstants.dbHelper.getShuimianDao().create(b);
    }

    /**
     * Opens the screen's date dialog, sets the date, confirms it, then idles the looper so the
     * report it starts is delivered.
     */
    private static void pickDate(Activity a, int year, int month0, int day) {
        click(a, R.id.btn_dateselect);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month0, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after each click lets the report posted back by the screen apply before the test
        // reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ChartData<?> chart(Activity a, int id) {
        return ((BarLineChartBase<?>) a.findViewById(id)).getData();
    }

    /** The values of the chart's one data set, by x index. */
    private static void assertValues(ChartData<?> data, float... expected) {
        // Requires exactly one data set, and each entry's x index must equal its position, so a
        // skipped slot fails instead of shifting the later values.
        assertEquals(1, data.getDataSetCount());
        List<? extends Entry> entries = data.getDataSetByIndex(0).getYVals();
        float[] actual = new float[entries.size()];
        for (int i = 0; i < actual.length; i++) {
            assertEquals(i, entries.get(i).getXIndex());
            actual[i] = entries.get(i).getVal();
        }
        assertArrayEquals(expected, actual, 0f);
    }

    /** Draws the history chart, taps it at the given fraction of its width and returns the marker's text. */
    private static String markerAfterTapAt(Activity a, float fraction) {
        BarLineChartBase<?> chart = (BarLineChartBase<?>) a.findViewById(R.id.chart1);
        // The chart gets a 480x320 size and is drawn before the tap so it has positions to map the
        // touch to. The ACTION_UP at 0.75 lands at x 360, mid-height, and the second draw fills
        // the marker view.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        long t = SystemClock.uptimeMillis();
        chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 480 * fraction, 160, 0));
        chart.draw(canvas);
        return ((TextView) chart.getMarkerView().findViewById(R.id.tvContent)).getText().toString();
    }

    @Test
    public void bloodScreens_chartTheQueriedSleepAndShowTheWakeTime() throws Exception {
        sleepRecords();
        for (Class<? extends Activity> c : Arrays.asList(Fit_Activity_Blood.class, Fit_Activity_Blood_Shuimian.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            pickDate(a, 2024, 2, 5);
            // The blood screens label the first x slot "2", and their chart values match the sleep
            // screen's.
            assertEquals("2", chart(a, R.id.barchart).getXVals().get(0));
            assertValues(chart(a, R.id.barchart), 120, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            // A wake time of 0:10 comes from the single row of 40; Wednesday adds none, so the
            // week shows the same.
            assertEquals("0:10", text(a, R.id.txt_avgxing_hour) + ":" + text(a, R.id.txt_avgxing_minute));
            click(a, R.id.frame_week);
            assertValues(chart(a, R.id.barchart), 0, 0, 140, 10, 0, 0, 0);
            assertEquals("0:10", text(a, R.id.txt_avgxing_hour) + ":" + text(a, R.id.txt_avgxing_minute));
        }
    }

    @Test
    public void historyFragment_opensWithNoUserAndAnEmptyChart() throws Exception {
        // With REGISTER null the fragment must still open; the chart stays visible but holds no
        // data.
        UtilConstants.REGISTER = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HistoryFragment()).commitNow();
        assertEquals(View.VISIBLE, host.findViewById(R.id.chart1).getVisibility());
        assertEquals(null, chart(host, R.id.chart1));
    }
}
