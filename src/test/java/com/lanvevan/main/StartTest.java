/*
 * Runs the app from a fresh install through profile setup and the main menu, checking what the
 * screens show, what is stored in the database and in shared preferences, and what reaches the
 * Band object. freshInstall() clears the static state in UtilConstants that the screens share and
 * installs the Band, so every test starts with no database helper and no loaded account. Most
 * tests launch MainActivity first because that launch creates the guest row. Screens that load on
 * their own threads are checked through waitForText or short sleep-and-idle loops.
 * connectedMainMenu() builds the bound and synced state that the band tests need.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.service.RegisterService;
import com.lanvevan.standin.Band;
import com.lanvevan.util.DateUtils;
import com.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;
    private Band band;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test, so each is reset to what a first launch finds;
        // isInDebug false hides the debug command row.
        UtilConstants.dbHelper = null;
        UtilConstants.su = null;
        UtilConstants.REGISTER = null;
        UtilConstants.mainActivity = null;
        UtilConstants.isInDebug = false;
        // the phone has Bluetooth LE; the band is in reach and binding gives the app its BLE service
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        band = Band.install();
    }

    /** The debug flag is static, so a test that sets it leaves it off for the test classes after it. */
    @After
    public void debugOff() {
        UtilConstants.isInDebug = false;
    }

    @Test
    public void firstLaunchMakesTheGuestAndOpensProfileSetup() throws Exception {
        // setup() runs the launcher's whole first-launch path, which finishes it and starts
        // profile setup.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Fit_Activity_Perinfo.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isfirstuse", false));
        assertTrue(launcher.isFinishing());

        // The guest is looked up by its login pair to prove a row was written, not only the
        // REGISTER bean in memory.
        RegisterService accounts = new RegisterService(UtilConstants.dbHelper.getRegsiterDao());
        RegisterBean guest = accounts.queryByEmailAndPass("guestlogin@qq.com", "888888");
        assertNotNull(guest);
        assertEquals("guest", guest.getUcode());
        assertEquals(175, guest.getHeight());
        assertEquals("1990-01-01", guest.getBirthday());
        assertEquals("guest", UtilConstants.REGISTER.getUcode());
    }

    @Test
    public void savingTheProfileStoresItAndOpensTheMainMenuThenLaterLaunchesGoThere() throws Exception {
        // The profile screen is built from the launcher's own intent, so it gets isfirstuse true.
        Intent toProfile = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        Fit_Activity_Perinfo perinfo = Robolectric.buildActivity(Fit_Activity_Perinfo.class, toProfile).setup().get();

        // Back is sent as a full down and up pair; during setup it asks before leaving, and the
        // negative button keeps the screen open.
        perinfo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        perinfo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());           // leave setup?
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        perinfo.findViewById(R.id.btn_save).performClick();          // no nickname yet: nothing saved
        assertFalse(perinfo.isFinishing());

        perinfo.findViewById(R.id.frame_nickname).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.dialog_editview)).setText(" Ann ");
        nameDialog.findViewById(R.id.dialog_button_two).performClick();
        perinfo.findViewById(R.id.frame_sex).performClick();
        // The woman row stores sex 1, as asserted after saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_personal_profile_woman).performClick();
        idle();
        assertEquals("Ann", ((TextView) perinfo.findViewById(R.id.txt_name)).getText().toString());
        perinfo.findViewById(R.id.btn_save).performClick();

        RegisterBean saved = guestInDb();
        assertEquals("Ann", saved.getNickname());
        assertEquals(1, saved.getSex());
        // isfirstuse is stored as the string false in the fitsport file, so it is read with
        // getString.
        assertEquals("false", prefs("fitsport", "isfirstuse"));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(perinfo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(perinfo.isFinishing());

        // Clearing REGISTER makes the second launch load the account from the database, and a
        // single row afterwards shows that no second guest was made.
        UtilConstants.REGISTER = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, UtilConstants.dbHelper.getRegsiterDao().queryForAll().size());
        assertEquals("Ann", UtilConstants.REGISTER.getNickname());

        // a later edit shows the score from the run records, tells the running app by broadcast and hands 223 back
        runDay(1, 12000);
        runDay(2, 8000);
        Intent edit = new Intent(app, Fit_Activity_Perinfo.class).putExtra("isfirstuse", false);
        Fit_Activity_Perinfo later = Robolectric.buildActivity(Fit_Activity_Perinfo.class, edit).setup().get();
        // The two run days give a days count of 2 and a best day of 12,000; the count loads off
        // the main thread, hence waitForText.
        waitForText(later, R.id.txt_days, "2");
        assertEquals("12,000", text(later, R.id.txt_maxsteps));
        later.findViewById(R.id.btn_save).performClick();
        // 223 is the result a later edit hands back, and the loop then searches all sent
        // broadcasts for the user-info-changed action.
        assertEquals(223, shadowOf(later).getResultCode());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED".equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoPickedInProfileSetupShowsThereAndOnHome() throws Exception {
        Intent toProfile = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        Fit_Activity_Perinfo perinfo = Robolectric.buildActivity(Fit_Activity_Perinfo.class, toProfile).setup().get();
        // The photo path passes through two outside steps, a gallery pick and a crop, and each
        // result is fed back by hand.
        perinfo.findViewById(R.id.frame_image_heard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent gallery = shadowOf(perinfo).getNextStartedActivity();
        // The gallery hands back only a content Uri, while the crop's result carries the bitmap in
        // its data extra.
        shadowOf(perinfo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(perinfo).getNextStartedActivity();
        Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        shadowOf(perinfo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        // NATIVE graphics gives the bitmap real pixels, so the centre colour proves the picked
        // image is the one shown.
        assertEquals(Color.MAGENTA, centreOfPhoto(perinfo));

        perinfo.findViewById(R.id.frame_nickname).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editview)).setText("Ann");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_two).performClick();
        perinfo.findViewById(R.id.btn_save).performClick();
        // The saved photo is found under /sdcard by the stored name and is deleted in finally so
        // it cannot appear in another test.
        File photo = new File("/sdcard/" + guestInDb().getPhoto());
        try {
            MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
            assertShown(menu, Fit_Fragment_Home.class);
            assertEquals(Color.MAGENTA, centreOfPhoto(menu));
        } finally {
            photo.delete();
        }
    }

    /**
     * Samples the middle pixel of the header image; for the 100 by 100 test bitmap that is pixel
     * (50, 50).
     */
    private static int centreOfPhoto(Activity screen) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.my_image_heard)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void eachTabShowsItsFragmentWithValuesFromTheDb() throws Exception {
        // The launch creates the guest, whose bean is then edited and written back before the menu
        // opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        RegisterBean guest = UtilConstants.REGISTER;
        guest.setSteps(5000);
        guest.setRuntime(DateUtils.getruntimestring(new Date()));
        guest.setRuntarget(10000);
        UtilConstants.dbHelper.getRegsiterDao().update(guest);
        String today = DateUtils.ConverTostring(new Date());
        // All three readings share one time, and Home shows 60, the last one written, as current,
        // with a minimum of 60 and a maximum of 90.
        for (int bpm : new int[] {70, 90, 60}) {
            HeartrateRecordBean h = new HeartrateRecordBean();
            h.setUcode("guest");
            h.setMeasurevalue(bpm);
            h.setMeasuretime(today + " 08:00:00");
            UtilConstants.dbHelper.getHeartrateDao().create(h);
        }
        for (int move : new int[] {2, 10, 40}) {          // deep, light, awake: 10 min each
            ShuimianRecordBean s = new ShuimianRecordBean();
            s.setUcode("guest");
            s.setMeasurevalue(move);
            s.setMeasuretime(today + " 03:00:00");
            UtilConstants.dbHelper.getShuimianDao().create(s);
        }
        runDay(1, 12000);
        runDay(2, 8000);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertShown(menu, Fit_Fragment_Home.class);
        assertEquals(today, prefs("fitsport", "lastLoadTime"));               // the daily reload's day
        assertEquals("5,000", text(menu, R.id.txt_steps));
        // 5000 steps x 45 cm = 225000 cm, which is 2,250 m.
        assertEquals("2,250", text(menu, R.id.txt_distance));   // 45 cm stride
        // The debug dump's formula gives 45 x 60 x 5000 x 0.78 / 100000 = 105.3, shown as 105.
        assertEquals("105", text(menu, R.id.txt_calories));     // 60 kg
        // Heart rate and sleep arrive from background loads, so each is waited for before the
        // plain asserts that follow it.
        waitForText(menu, R.id.txt_heartrate, "60");
        assertEquals("60", text(menu, R.id.txt_minheartrate));
        assertEquals("90", text(menu, R.id.txt_maxheartrate));
        // The three sleep rows at 10 minutes each add up to 30: one deep, one light and one awake.
        waitForText(menu, R.id.txt_shuimiantotal_minute, "30");
        assertEquals("10", text(menu, R.id.txt_shuimianshen_minute));
        assertEquals("10", text(menu, R.id.txt_shuimianqian_minute));
        assertOpens(menu, R.id.frame_steps, Fit_Activity_Graph_Run.class);
        assertOpens(menu, R.id.frame_shuimian2, Fit_Activity_Graph_Shuimian.class);
        assertOpens(menu, R.id.frame_xinlv3, Fit_Activity_Graph_Heartrate.class);
        for (int panel : new int[] {R.id.frame_last_blood, R.id.frame_min_blood, R.id.frame_max_blood}) {
            assertOpens(menu, panel, Fit_Activity_Blood.class);
        }
        assertOpens(menu, R.id.llayout_band_deivce, DevicesList.class);
        // Opened from Home, the profile is an edit, so its isfirstuse extra must be false.
        assertFalse(assertOpens(menu, R.id.frame_image_heard, Fit_Activity_Perinfo.class).getBooleanExtra("isfirstuse", true));

        menu.findViewById(R.id.main_tab_record).performClick();
        idle();
        assertShown(menu, Fit_Fragment_Find.class);
        assertEquals(app.getString(R.string.fit_find_unopen), text(menu, R.id.txt_status_laidian));
        assertEquals(View.GONE, menu.findViewById(R.id.frame_testcmd).getVisibility());
        // Starts left over from Home are cleared, so the null below shows that the alarm row
        // started nothing.
        shadowOf(menu).clearNextStartedActivities();
        menu.findViewById(R.id.frame_naozhong).performClick();                    // no band connected
        assertEquals(app.getString(R.string.fit_noconnected), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.main_tab_setting).performClick();
        idle();
        assertShown(menu, Fit_Fragment_Device.class);
        assertEquals("10,000", text(menu, R.id.txt_target));
        // 20000 run steps over two days average 10,000, and only the 12000 day meets the 10,000
        // target, so reach days is 1. 20000 x 45 cm is 9 km of total distance; the guest's 5000
        // steps are not counted.
        waitForText(menu, R.id.txt_avgsteps, "10,000");
        assertEquals("1", text(menu, R.id.txt_reachdays));
        assertEquals("9", text(menu, R.id.txt_totaldistance));
        assertEquals(2, prefsInt("state", "states"));
        assertOpens(menu, R.id.frame_device, DevicesList.class);
        assertOpens(menu, R.id.frame_setting, Fit_Activity_Setting.class);
        assertOpens(menu, R.id.frame_help, Fit_Activity_Help.class);

        menu.findViewById(R.id.main_tab_determine).performClick();
        idle();
        assertShown(menu, Fit_Fragment_Home.class);
    }

    @Test
    public void backOnTheMainMenuAsksBeforeLeaving() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back does not finish the menu; it shows an exit dialog, and the positive button starts
        // the home screen.
        assertFalse(menu.isFinishing());

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theStepTargetIsSavedAndPushedToTheBand() throws Exception {
        MainMenuActivity menu = connectedMainMenu();
        menu.findViewById(R.id.main_tab_setting).performClick();
        idle();
        band.clearFrames();

        // The target row opens its picker only while a band is connected.
        menu.findViewById(R.id.frame_target).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.mian_wheel_one)).setCurrentItem(10);   // 2,000 + 10 x 1,000
        picker.findViewById(R.id.setvalue).performClick();
        Band.await(() -> !band.frames("832F").isEmpty(), 5000);

        // 12000 is 2EE0 in hex, looked for inside the first 832F frame.
        assertTrue(band.frames("832F").get(0).contains("002EE0"));                    // 12000
        assertEquals(12000, guestInDb().getRuntarget());
        assertEquals("12,000", text(menu, R.id.txt_target));

        // Once the link drops and the app's connected flag clears, the same row only shows a toast
        // and no picker is open.
        band.dropLink();
        Band.await(() -> !BluetoothConstant.mConnected, 5000);
        menu.findViewById(R.id.frame_target).performClick();
        assertEquals(app.getString(R.string.fit_noconnected), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isShowing());
    }

    @Test
    public void theCallReminderToggleIsSavedAndSentAndDebugCommandsReachTheBand() throws Exception {
        // Debug mode has to be on before the menu is built, so that the Find tab shows the
        // test-command row.
        UtilConstants.isInDebug = true;
        MainMenuActivity menu = connectedMainMenu();
        menu.findViewById(R.id.main_tab_record).performClick();
        idle();
        band.clearFrames();

        menu.findViewById(R.id.frame_laidian).performClick();
        Band.await(() -> !band.frames("FF11").isEmpty(), 5000);
        // Characters 6 to 8 hold the first flag byte, after FF11 and one 00 byte; masking with
        // 0x80 checks the call bit alone.
        assertEquals(0x80, Integer.parseInt(band.frames("FF11").get(0).substring(6, 8), 16) & 0x80);
        assertEquals(1, guestInDb().getEnable_laidian());
        assertEquals(app.getString(R.string.fit_find_phonenoticetips), text(menu, R.id.txt_status_laidian));

        assertEquals(View.VISIBLE, menu.findViewById(R.id.frame_testcmd).getVisibility());
        menu.findViewById(R.id.frame_testcmd).performClick();
        // The debug sheet's entries are plain TextViews; the one labelled Clear data is clicked
        // and must send a frame starting 880000.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if ("Clear data".equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
                sheet.getChildAt(i).performClick();
            }
        }
        Band.await(() -> !band.frames("880000").isEmpty(), 5000);
    }

    @Test
    public void pullingHomeDownSyncsTheBandsHistory() throws Exception {
        MainMenuActivity menu = connectedMainMenu();
        // One sleep record with movement 2 is put on the band, and Home later shows it as 10 deep
        // minutes.
        band.putSleep(new Date(), 2);                                               // 10 min deep sleep
        band.clearFrames();

        View scroll = menu.findViewById(R.id.view_scroll);
        scroll.scrollTo(0, 0);                                                      // a pull starts at the top
        float pull = 200 * app.getResources().getDisplayMetrics().density;        // past the 60 dp header
        // A down, a long move and an up make one pull, and the header text is checked while the
        // pull is still held.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100 + pull, 0));
        assertEquals(app.getString(R.string.fit_releasefresh), text(menu, R.id.head_text));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100 + pull, 0));

        // The release asks the band for history, seen as a C403 frame, and the stored sleep then
        // reaches Home.
        Band.await(() -> !band.frames("C403").isEmpty(), 5000);
        Band.await(() -> "10".equals(text(menu, R.id.txt_shuimianshen_minute)), 20000);
        assertEquals("10", text(menu, R.id.txt_shuimiantotal_minute));
    }

    @Test
    public void measuringHeartRateAsksTheBandAndShowsTheResult() throws Exception {
        MainMenuActivity menu = connectedMainMenu();
        // The Band answers a measurement with this value.
        band.heartRate = 77;
        band.clearFrames();

        menu.findViewById(R.id.btn_testheartrate).performClick();
        // The button stays disabled from the click until the result is shown.
        assertFalse(menu.findViewById(R.id.btn_testheartrate).isEnabled());
        Band.await(() -> "77".equals(text(menu, R.id.txt_heartrate)), 5000);
        assertEquals(1, band.frames("93118000000001").size());              // start; the stop follows the result
        // The result is also stored as the only heart-rate row.
        assertEquals(77f, UtilConstants.dbHelper.getHeartrateDao().queryForAll().get(0).getMeasurevalue(), 0);
        assertTrue(menu.findViewById(R.id.btn_testheartrate).isEnabled());
    }

    @Test
    public void profileSetupAndTheMainMenuOpenWithNoAccountLoaded() throws Exception {
        // Only the database helper is set and REGISTER stays null, so both screens must open with
        // no account loaded.
        UtilConstants.dbHelper = new DatabaseHelper(app);
        Intent setup = new Intent(app, Fit_Activity_Perinfo.class).putExtra("isfirstuse", true);
        Fit_Activity_Perinfo perinfo = Robolectric.buildActivity(Fit_Activity_Perinfo.class, setup).setup().get();
        assertFalse(perinfo.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertShown(menu, Fit_Fragment_Home.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llayout_band_deivce).getVisibility());
    }

    @Test
    public void theDeviceTabWithNoAccountLoadedStartsNoStatistics() throws Exception {
        UtilConstants.dbHelper = new DatabaseHelper(app);
        // A crash on the statistics thread would not fail the test by itself, so a temporary
        // default handler collects crashes and the list must end empty.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Fit_Fragment_Device()).commitNow();
            // 25 rounds of 20 ms give the task about half a second to post back.
            for (int i = 0; i < 25; i++) {                // the statistics task runs on its own thread
                Thread.sleep(20);
                idle();
            }
            assertEquals("0", text(host, R.id.txt_avgsteps));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void theDebugHistoryDumpStoresStepsWithTheirCalories() throws Exception {
        UtilConstants.isInDebug = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_tab_record).performClick();
        idle();
        menu.findViewById(R.id.frame_testcmd).performClick();
        // The sheet entry with this label is the one that stores run records from history data,
        // and it needs the guest and debug mode.
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if ("测试解析历史数据".equals(((TextView) sheet.getChildAt(i)).getText().toString())) {
                sheet.getChildAt(i).performClick();
            }
        }
        // 171 steps at a 45 cm stride and 60 kg: 45 x 60 x 171 x 0.78 / 100000 = 3.6, kept as 3
        RunRecordBean run = UtilConstants.dbHelper.getRunDao().queryForEq("steps", 171f).get(0);
        assertEquals(3f, (float) ReflectionHelpers.getField(run, "calorie"), 0f);
    }

    /** The guest, bound to the band, with the main menu connected and its first history sync done. */
    private MainMenuActivity connectedMainMenu() {
        // create() alone makes the guest; historySyncedTo(now) marks history as synced up to now,
        // so the first sync has little to fetch.
        Robolectric.buildActivity(MainActivity.class).create();
        Band.historySyncedTo(new Date());
        band.bindApp();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The menu has to connect before the FF11 frame that ends the sync can appear.
        band.awaitConnected();
        Band.await(() -> !band.frames("FF11").isEmpty(), 20000);   // the sync ends with FB0000, 9B0F.., FF11..
        return menu;
    }

    /** The guest's steps on 2024-05-{day}. */
    private static void runDay(int day, int steps) throws Exception {
        // The measure time pads the day with a fixed 0, so only single-digit days give a
        // well-formed time.
        RunRecordBean r = new RunRecordBean();
        r.setUcode("guest");
        r.setYear(2024);
        r.setMonth(5);
        r.setDay(day);
        r.setSteps(steps);
        r.setMeasuretime("2024-05-0" + day + " 10:00:00");
        UtilConstants.dbHelper.getRunDao().create(r);
    }

    private static RegisterBean guestInDb() throws Exception {
        // Reads the guest row fresh from the database on every call.
        return new RegisterService(UtilConstants.dbHelper.getRegsiterDao()).queryByUcCode("guest");
    }

    private void assertShown(FragmentActivity activity, Class<? extends Fragment> shown) {
        // Idles first so pending fragment transactions apply; then only the expected fragment may
        // be visible and every other added fragment must be hidden.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
        }
    }

    /**
     * Returns the started intent so callers can check its extras.
     */
    private static Intent assertOpens(Activity activity, int id, Class<? extends Activity> screen) {
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The fragments load from the DB on their own threads and post the result back. */
    private static void waitForText(Activity activity, int id, String expected) throws InterruptedException {
        // Polls up to 100 times 20 ms, about two seconds, idling the main looper each time so
        // posted results land. The final assert reports the last text if it never matched.
        for (int i = 0; i < 100 && !expected.equals(text(activity, id)); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, text(activity, id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null means the key was never written.
     */
    private String prefs(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private int prefsInt(String file, String key) {
        // -1 means the key is absent.
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }

    @Test
    public void profilePickersKeepAStoredTenthAndOfferOnlyTheMonthsDaysAndTheNameBoxIsLetGo() throws Exception {
        Intent toProfile = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        // A weight with a tenth is set before the screen opens, so its wheels start from 55.1.
        UtilConstants.REGISTER.setWeight(55.1f);
        Fit_Activity_Perinfo perinfo = Robolectric.buildActivity(Fit_Activity_Perinfo.class, toProfile).setup().get();

        perinfo.findViewById(R.id.frame_weight).performClick();       // OK without moving a wheel
        ShadowDialog.getLatestDialog().findViewById(R.id.mian_wheel_ok).performClick();
        idle();
        assertEquals("55.1kg", text(perinfo, R.id.txt_weight));

        perinfo.findViewById(R.id.frame_birthday).performClick();     // 1990-01-01, then day 31, then February
        Dialog dates = ShadowDialog.getLatestDialog();
        ((WheelView) dates.findViewById(R.id.mian_wheel_day)).setCurrentItem(30);
        ((WheelView) dates.findViewById(R.id.mian_wheel_month)).setCurrentItem(1);
        dates.findViewById(R.id.mian_wheel_ok).performClick();
        idle();
        assertEquals("1990-02-28", text(perinfo, R.id.txt_birthday));
        perinfo.findViewById(R.id.frame_birthday).performClick();     // April offers no 31st either
        dates = ShadowDialog.getLatestDialog();
        ((WheelView) dates.findViewById(R.id.mian_wheel_month)).setCurrentItem(3);
        ((WheelView) dates.findViewById(R.id.mian_wheel_day)).setCurrentItem(30);
        dates.findViewById(R.id.mian_wheel_ok).performClick();
        idle();
        assertEquals("1990-04-30", text(perinfo, R.id.txt_birthday));

        perinfo.findViewById(R.id.frame_nickname).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.dialog_editview)).setText("Bo");
        nameDialog.findViewById(R.id.dialog_button_two).performClick();
        idle();
        assertEquals("Bo", text(perinfo, R.id.txt_name));
        // ShowDialog keeps the edit box in a static field, and once the name is confirmed that
        // field must be null again.
        assertEquals(null, com.custom.view.ShowDialog.dialog_editview);  // the closed dialog's box is not kept
    }
}
