/*
 * Robolectric tests of the measuring screens and what they pass on. TestFragment's buttons open
 * ControlPage with an index; ControlPage either asks the band for one reading or keeps polling it.
 * RunPage counts a run from the band's steps and then returns or shares it. ShareDialog,
 * ShareAction, GymFragment and Test2Activity are each checked on their own. Most tests begin with
 * connect(), which brings up a connected guest band and clears its frames, and then check both the
 * screen text and the frames the band received. Results pass through static UtilConstants fields
 * and its dbHelper DAOs. For that reason tearDown resets the statics the tests set and stops the
 * AccountServer when one was started.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.model.UserWeightRecordBean;
import com.lanvevan.standin.AccountServer;
import com.lanvevan.standin.Band;
import com.rd.PageIndicatorView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import android.media.SoundPool;
import android.media.AudioPlaybackConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MeasureRunTest {

    private AccountServer server;
    private Band band;

    @After
    public void tearDown() {
        // server is set only by the gym test, so the other tests have nothing to stop.
        if (server != null) {
            server.stop();
        }
        // These statics outlive a test, and the share and run tests set them; clearing them keeps
        // one test's user, picture or page out of the next.
        UtilConstants.CURRENT_USER = null;
        UtilConstants.cachebitmap = null;
        UtilConstants.lastControlPage = null;
    }

    /** Guest account on first use, band bound, main menu up and linked, first history sync done. */
    private MainMenuActivity connect() {
        band = Band.connectedGuest();
        MainMenuActivity main = band.menu.get();
        // The first C6010808 frame, allowed up to 20 s, marks the point the doc comment names; the
        // clear after it means later frame counts start from zero.
        Band.await(() -> !band.frames("C6010808").isEmpty(), 20000);
        band.clearFrames();
        // the profile setup that the first use asked for
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            shadowOf(main).getNextStartedActivity();
        }
        return main;
    }

    /** ControlPage as TestFragment starts it. */
    private static ControlPage controlPage(String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlPage.class).putExtra("index", index);
        // setup() takes the page through create, start and resume, so its views and click handlers
        // are ready.
        return Robolectric.buildActivity(ControlPage.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickDialogButton(int which) {
        // The click may post work to the main thread, and idling the looper runs that work before
        // the caller checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void testFragment_showsTheBandAndOpensEachMeasurementOnceConnected() {
        connect();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment test = new TestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, test).commitNow();
        // These calls feed the fragment a status of 2, a charge of 60 and an RSSI of -55, as the
        // band's reports would.
        test.refreshBLEStatus(2);
        test.refreshElectronic(60);
        test.refreshRssi(-55);
        shadowOf(Looper.getMainLooper()).idle();
        View root = test.getView();
        assertEquals("设备已连接", ((TextView) root.findViewById(R.id.txt_blestatus)).getText().toString());
        assertEquals("60%", ((TextView) root.findViewById(R.id.txt_electronic)).getText().toString());
        // the bar is 27dp at full charge
        int full = (int) (27 * host.getResources().getDisplayMetrics().density);
        assertEquals(full * 60 / 100, root.findViewById(R.id.img_Electronic).getLayoutParams().width);
        assertEquals("Rssi: -55", ((TextView) root.findViewById(R.id.txt_rssi)).getText().toString());

        // The buttons are listed in index order, so temperature opens ControlPage with "1", run
        // "2", breathing "3", heart rate "4" and humidity "5", the same values controlPage() is
        // given below.
        int[] buttons = { R.id.btn_temperature, R.id.btn_run, R.id.btn_breathing, R.id.btn_heartrate, R.id.btn_humidity };
        for (int i = 0; i < buttons.length; i++) {
            root.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(ControlPage.class.getName(), started.getComponent().getClassName());
            assertEquals("" + (i + 1), started.getStringExtra("index"));
        }
    }

    @Test
    public void testFragment_checksStopTheButtons() {
        // A fresh RegisterBean has no device id, so the first click is refused with bingfirst.
        UtilConstants.REGISTER = new RegisterBean();
        BluetoothConstant.mConnected = false;
        BluetoothConstant.mBluetoothLeService = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment test = new TestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, test).commitNow();
        View root = test.getView();

        root.findViewById(R.id.btn_temperature).performClick();
        assertEquals(host.getString(R.string.bingfirst), ShadowToast.getTextOfLatestToast());
        UtilConstants.REGISTER.setDeviceid(Band.DEVICEID);
        root.findViewById(R.id.btn_humidity).performClick();
        assertEquals(host.getString(R.string.noconnected), ShadowToast.getTextOfLatestToast());
        // Even with no connection, the heart-rate and run buttons answer with their own birthday
        // and default checks, so those checks come before the connection check for these two
        // buttons.
        UtilConstants.REGISTER.setBirthday("");
        root.findViewById(R.id.btn_heartrate).performClick();
        assertEquals(host.getString(R.string.setbirthdayfirst), ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.btn_run).performClick();
        assertEquals(host.getString(R.string.setdefaultfirst), ShadowToast.getTextOfLatestToast());
        // None of the refused clicks may start an activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void controlPage_pollsTemperatureAndHumidity() {
        connect();
        band.temperature = 37.2f;
        ControlPage temperature = controlPage("1");
        temperature.findViewById(R.id.btn_test).performClick();
        Band.await(() -> "37.2".equals(text(temperature, R.id.text_value)), 5000);
        // At least two F30300 frames show that the temperature page keeps polling while a test
        // runs, and the second click ends that test.
        Band.await(() -> band.frames("F30300").size() >= 2, 5000);
        temperature.findViewById(R.id.btn_test).performClick();

        band.spo2 = 55;
        ControlPage humidity = controlPage("5");
        humidity.findViewById(R.id.btn_test).performClick();
        Band.await(() -> "55".equals(text(humidity, R.id.text_value)), 5000);
        // The humidity page shows band.spo2 and sends F30400 only once, without repeating it.
        assertEquals(1, band.frames("F30400").size());
    }

    @Test
    public void controlPage_measuresHeartRateSavesItAndRatesItByAge() throws Exception {
        connect();
        band.heartRate = 101;
        ControlPage heart = controlPage("4");
        heart.findViewById(R.id.btn_test).performClick();
        Band.await(() -> !band.frames("F30202").isEmpty(), 8000);
        // The heart-rate test sends F30201 once to start and F30202 only after a reading has
        // arrived.
        assertEquals(1, band.frames("F30201").size());
        assertEquals("101", text(heart, R.id.text_value));
        List<HeartrateRecordBean> saved = UtilConstants.dbHelper.getHeartrateDao().queryForAll();
        assertEquals(1, saved.size());
        assertEquals(101f, saved.get(0).getMeasurevalue(), 0f);
        // Exactly one record is stored, with the reading 101 under the guest's ucode.
        assertEquals("guest", saved.get(0).getUcode());

        // the guest was born 1990-01-01: 25..45 years, normal up to 100
        heart.findViewById(R.id.btn_result).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("心跳过快", ((TextView) notice.findViewById(R.id.text_title)).getText().toString());

        // breathing: the same start command, the value is the reading / 3.9, nothing stored
        band.heartRate = 78;
        ControlPage breathing = controlPage("3");
        breathing.findViewById(R.id.btn_test).performClick();
        // 78 / 3.9 = 20 exactly, which is the text shown, and the heart-rate record count stays at
        // 1.
        Band.await(() -> "20".equals(text(breathing, R.id.text_value)), 5000);
        assertEquals(1, UtilConstants.dbHelper.getHeartrateDao().queryForAll().size());
    }

    @Test
    public void controlPage_zeroHeartRateIsNotKeptAndABusyBandStopsATest() throws Exception {
        connect();
        band.heartRate = 0;
        ControlPage heart = controlPage("4");
        heart.findViewById(R.id.btn_test).performClick();
        Band.await(() -> "请将设备正确放置".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertEquals(0, UtilConstants.dbHelper.getHeartrateDao().queryForAll().size());
        // A zero reading stores nothing, and no F30202 is sent.
        assertTrue(band.frames("F30202").isEmpty());

        // the band still measures heart rate, so it answers the temperature request with "busy"
        ControlPage temperature = controlPage("1");
        temperature.findViewById(R.id.btn_test).performClick();
        Band.await(() -> "实时检测中，请稍后".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 5000);
        // The busy answer ends the temperature test: the button goes back to "检测", and 3.5 s of
        // pumping adds no F30300 poll.
        assertEquals("检测", text(temperature, R.id.btn_test));
        int polls = band.frames("F30300").size();
        Band.pump(3500);
        assertEquals(polls, band.frames("F30300").size());
    }

    @Test
    public void controlPage_runModeKeepsTheBandStepsInTheAccount() throws Exception {
        // on the Find tab the main menu reads no live steps, so only this page asks the band
        connect().findViewById(R.id.main_tab_record).performClick();
        Band.pump(1000);
        band.steps = 500;
        ControlPage run = controlPage("2");
        Band.await(() -> "500".equals(text(run, R.id.label_bushu)), 6000);
        assertTrue(band.frames("F30100").size() >= 1);
        // 175 cm: 1.75 * 500 * 0.415 m; 0.78 * 0.45 m * 500 * 60 kg / 1000 kcal
        assertEquals("363", text(run, R.id.text_distance));
        assertEquals("10.5", text(run, R.id.text_calories));
        RegisterBean stored = UtilConstants.dbHelper.getRegsiterDao().queryForEq("ucode", "guest").get(0);
        // The band's step count is also written into the guest's stored register row.
        assertEquals(500f, stored.getSteps(), 0f);
    }

    /** The phone's location, which the trace reads. */
    private static void placePhone(double latitude, double longitude) {
        // The fine-location permission is granted before the location is simulated, so the run
        // page can read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** From the run page of ControlPage: confirm the run, start RunPage as asked, let the band count 300 then 312. */
    private RunPage runTwelveSteps() {
        placePhone(31.2304, 121.4737);
        // The band starts at 300 steps, and RunPage must take that count as its starting point.
        band.steps = 300;
        ControlPage control = controlPage("2");
        control.findViewById(R.id.btn_run).performClick();
        // The positive button confirms the run, and ControlPage then starts RunPage for a result
        // with request code 0.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult asked = shadowOf(control).getNextStartedActivityForResult();
        assertEquals(RunPage.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, asked.requestCode);
        RunPage run = Robolectric.buildActivity(RunPage.class, asked.intent).setup().get();
        Band.await(() -> !band.frames("F30100").isEmpty(), 5000);
        // Half a second after the first F30100 lets the 300 baseline be taken before the count
        // moves, so 312 - 300 shows as "12".
        Band.pump(500);
        band.steps = 312;
        Band.await(() -> "12".equals(text(run, R.id.txt_bushu)), 8000);
        return run;
    }

    @Test
    public void runPage_stopSavesTheRunAndReturnsItsSteps() throws Exception {
        connect();
        RunPage run = runTwelveSteps();
        run.findViewById(R.id.btn_stoprun).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Band.await(run::isFinishing, 3000);
        // Stopping returns result code 222 with the run's 12 steps, and one run record of
        // measuretype 1 holds the same 12.
        assertEquals(222, shadowOf(run).getResultCode());
        assertEquals(12f, shadowOf(run).getResultIntent().getFloatExtra("runsteps", 0), 0f);
        List<RunRecordBean> runs = UtilConstants.dbHelper.getRunDao().queryForEq("measuretype", 1);
        assertEquals(1, runs.size());
        assertEquals(12f, runs.get(0).getSteps(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void runPage_shareSavesAndOpensShareActionWithTheSnapshot() throws Exception {
        connect();
        RunPage run = runTwelveSteps();
        run.findViewById(R.id.btn_stoprun).performClick();
        // The neutral button saves and shares instead of stopping, so the page stays open.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Band.await(() -> UtilConstants.cachebitmap != null, 3000);
        Intent share = shadowOf(run).getNextStartedActivity();
        assertEquals(ShareAction.class.getName(), share.getComponent().getClassName());
        assertEquals(1, UtilConstants.dbHelper.getRunDao().queryForEq("measuretype", 1).size());
        assertFalse(run.isFinishing());
        // the picture holds the map centred on the phone's place, with the red marker standing on it
        View map = run.findViewById(R.id.bmapView);
        // The snapshot is as wide as frame_whole, and its pixel 8 above the map's centre has the
        // marker colour.
        assertEquals(run.findViewById(R.id.frame_whole).getWidth(), UtilConstants.cachebitmap.getWidth());
        assertEquals(0xFFD32F2F, UtilConstants.cachebitmap.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 8));
    }

    private static void pressBack(android.app.Activity a) {
        // A full down-and-up key pair is sent, so handlers that act on either event see the press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runPage_backAsksFirstAndASecondShareCountsTheStepsOnce() throws Exception {
        connect();
        RunPage run = runTwelveSteps();
        pressBack(run);
        // Back does not close the page; it shows the stop dialog first.
        assertFalse(run.isFinishing());
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Band.pump(200);
        pressBack(run);
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Band.pump(200);
        run.findViewById(R.id.btn_exit).performClick();
        Band.await(run::isFinishing, 3000);
        // Two shares and an exit still return 12 steps, not 24, and leave only one run record.
        assertEquals(12f, shadowOf(run).getResultIntent().getFloatExtra("runsteps", 0), 0f);
        assertEquals(1, UtilConstants.dbHelper.getRunDao().queryForEq("measuretype", 1).size());
    }

    /** Runs posted main-thread work and waits for background threads until the check holds (10 s at most). */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            // The looper is idled before every check, so main-thread work posted by background
            // threads runs before the check reads any state.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** An installed app that takes ACTION_SEND of text and images. */
    private static void installShareApp(String packageName) {
        ComponentName c = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        // A DEFAULT category and both MIME types let the ACTION_SEND intents of either share test
        // resolve to this package.
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            f.addDataType("text/plain");
            f.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws a checked exception only for a malformed type; both types here
            // are fixed.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    @Test
    public void gym_downloadsGymXmlFromTheServerAndLoadsItsPage() throws Exception {
        server = AccountServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GymFragment gym = new GymFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gym).commitNow();
        final WebView web = (WebView) gym.getView().findViewById(R.id.wb_webview);
        // The page loads only after the download finishes on another thread, so the test polls
        // until a URL appears.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url("/app/gym.html"), shadowOf(web).getLastLoadedUrl());
        // The downloaded file must remain on external storage at this path.
        assertTrue(new File("/sdcard/userimage/gym.xml").exists());
    }

    @Test
    public void shareDialog_targetsShareTheRecordAsText() {
        installShareApp("com.android.email");
        installShareApp("com.tencent.WBlog");
        UserInfoBean user = new UserInfoBean();
        user.setUnit(UtilConstants.KG_DANWEI_CODE);
        user.setHeight(170);
        UtilConstants.CURRENT_USER = user;
        UserWeightRecordBean record = new UserWeightRecordBean();
        // The time has seconds, but the shared text is expected to show only hours and minutes.
        record.setMeasuretime("2026-12-15 08:30:00");
        record.setRweight(70f);
        record.setRbodyfat(18.5f);
        record.setRbmr(1600);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareDialog.class).putExtra("urecord", record);

        ShareDialog dialog = Robolectric.buildActivity(ShareDialog.class, start).setup().get();
        dialog.findViewById(R.id.layout3).performClick();
        Intent chooser = shadowOf(dialog).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.email", share.getPackage());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // 70 kg at 170 cm gives 70 / 1.7² = 24.22, shown as "24.2".
        assertTrue(text, text.startsWith(dialog.getString(R.string.time) + "2026-12-15 08:30\n"
                + dialog.getString(R.string.weight_colon) + "70.0kg\n" + dialog.getString(R.string.bmi_colon) + "24.2\n"));
        assertTrue(text, text.endsWith("1600"));
        // After sharing once, the dialog finishes.
        assertTrue(dialog.isFinishing());

        // tencent weibo is installed: its button shares too; sina weibo is not: a notice, nothing started
        dialog = Robolectric.buildActivity(ShareDialog.class, start).setup().get();
        dialog.findViewById(R.id.layout2).performClick();
        share = shadowOf(dialog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.WBlog", share.getPackage());
        dialog = Robolectric.buildActivity(ShareDialog.class, start).setup().get();
        dialog.findViewById(R.id.layout1).performClick();
        // With sina weibo not installed, its button only shows a toast and starts nothing.
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertEquals(dialog.getString(R.string.sinaweibo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAction_showsTheRunPictureAndSharesItAsAnImage() {
        installShareApp("com.android.email");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        UtilConstants.cachebitmap = picture;
        ShareAction share = Robolectric.buildActivity(ShareAction.class).setup().get();
        ImageView shown = (ImageView) share.findViewById(R.id.img_share);
        // The page shows the very same Bitmap object placed in UtilConstants.cachebitmap.
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // the phone's gallery: the first picture stored becomes media/1
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Anything the page writes to media/1 lands in gallery, so a non-empty stream proves the
        // picture was written.
        shadowOf(resolver).registerOutputStream(stored, gallery);

        share.findViewById(R.id.shareimg3).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        assertEquals("com.android.email", sent.getPackage());
        assertEquals(stored, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(gallery.size() > 0);
    }

    /** The fragment that FragmentPagerAdapter keeps for a page. */
    private static Fragment pagerFragment(Test2Activity pages, int position) {
        // Builds the tag that FragmentPagerAdapter uses when getItemId is left as the position.
        return pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    @Test
    public void test2_pagesHomeFindAndDeviceWithADotEach() {
        // The statics are cleared, and only MainActivity's onCreate is run before Test2Activity is
        // set up.
        UtilConstants.dbHelper = null;
        UtilConstants.su = null;
        UtilConstants.REGISTER = null;
        Robolectric.buildActivity(MainActivity.class).create();
        Test2Activity pages = Robolectric.buildActivity(Test2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pagerFragment(pages, 0) instanceof Fit_Fragment_Home);
        assertTrue(pagerFragment(pages, 0).getUserVisibleHint());
        // The pager jumps straight to the last page without animation; pages 1 and 2 must both
        // exist afterwards, and page 2 must be visible.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pagerFragment(pages, 1) instanceof Fit_Fragment_Find);
        assertTrue(pagerFragment(pages, 2) instanceof Fit_Fragment_Device);
        assertTrue(pagerFragment(pages, 2).getUserVisibleHint());
        assertTrue(pagerFragment(pages, 2).getView().isShown());

        PageIndicatorView dots = (PageIndicatorView) pages.findViewById(R.id.pageIndicatorView);
        PageIndicatorView three = new PageIndicatorView(pages, null);
        three.setCount(3);
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dots.measure(any, any);
        three.measure(any, any);
        // Measured without limits, the indicator's content width, without its padding, equals that
        // of a new three-dot indicator, so it shows three dots.
        assertEquals(three.getMeasuredWidth(), dots.getMeasuredWidth() - dots.getPaddingLeft() - dots.getPaddingRight());
    }

    @Test
    public void runPage_traceCallbacksReturnAndLeavingStopsTheLocationPolling() throws Exception {
        UtilConstants.REGISTER = new RegisterBean();
        UtilConstants.REGISTER.setUcode("u1");
        ActivityController<RunPage> c = Robolectric.buildActivity(RunPage.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        final RunPage run = c.get();
        Thread polling = run.refreshThread;
        // setup() must have started the location polling thread.
        assertTrue(polling.isAlive());

        // the trace client answers a failed request and an added entity on its own thread
        Thread callbacks = new Thread(() -> {
            run.entityListener.onRequestFailedCallback("request failed");
            run.entityListener.onAddEntityCallback("entity added");
        });
        // A daemon thread cannot keep the JVM alive if a callback hangs, and the 3 s join bounds
        // how long the test waits.
        callbacks.setDaemon(true);
        callbacks.start();
        callbacks.join(3000);
        assertFalse(callbacks.isAlive());

        // left with no stop-trace answer: the 5 s polling ends
        c.pause().stop().destroy();
        // The polling runs every 5 s, so an 8 s wait covers one full period after destroy.
        polling.join(8000);
        assertFalse(polling.isAlive());
    }

    @Test
    public void testFragment_releasesItsSoundPoolWithItsView() {
        UtilConstants.REGISTER = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment test = new TestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, test).commitNow();
        // The pool is read by reflection before the removal, so the check sees the same object the
        // fragment held.
        SoundPool pool = ReflectionHelpers.getField(test, "soundFound");
        host.getSupportFragmentManager().beginTransaction().remove(test).commitNow();
        assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
    }
}
