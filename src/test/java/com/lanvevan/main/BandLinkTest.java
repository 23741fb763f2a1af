/*
 * Drives the app end to end against the Band installed in setUp under Robolectric. Tests bind or
 * scan for the band, start MainMenuActivity and wait for the link, then check the frames the band
 * recorded, the database rows and the shared preferences the app wrote. The helpers poll with
 * Band.await and Band.pump, so a condition that never holds fails by timeout instead of hanging.
 * State lives in static fields of UtilConstants and BluetoothConstant, so setUp clears the shared
 * ones and always runs the launcher first, which leaves a guest REGISTER in place. The last tests
 * call the frame builders and receivers directly, with no connection.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BleDataRevicer;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.bluetooth.ble.BluetoothLeService;
import com.lanvevan.bluetooth.ble.ReConnenBle;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.MessageBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.model.UserInfoBean;
import com.lanvevan.util.DateUtils;
import com.lanvevan.standin.Band;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

    private Band band;

    @Before
    public void setUp() {
        // These statics outlive a single test; clearing them keeps one test's database helper,
        // settings and account from leaking into the next.
        UtilConstants.dbHelper = null;
        UtilConstants.su = null;
        UtilConstants.REGISTER = null;
        // Installed first, so nothing the launcher starts runs before the band exists.
        band = Band.install();
        // the launcher makes the guest account (first use)
        Robolectric.buildActivity(MainActivity.class).create();
    }

    private ActivityController<MainMenuActivity> startMain() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // controller is returned so a test can later pause, stop and destroy it.
        return Robolectric.buildActivity(MainMenuActivity.class).setup();
    }

    private void bindBand() {
        band.bindApp();
    }

    private void awaitConnected() {
        band.awaitConnected();
    }

    /** Connects with the history already synced up to now, and waits for the end of that short sync. */
    private MainMenuActivity connectSynced() {
        Band.historySyncedTo(new Date());
        bindBand();
        MainMenuActivity main = startMain().get();
        awaitConnected();
        awaitFrames("FB0000", 1);
        return main;
    }

    private void awaitFrames(final String prefix, final int count) {
        // Polls for up to 20 s until at least count frames with this prefix are recorded. Counts
        // include frames from earlier syncs in the same test, which is why a second sync waits for
        // 2.
        Band.await(() -> band.frames(prefix).size() >= count, 20000);
    }

    /** A 10-minute slot start, {@code hoursAgo} hours before now. */
    private static Date slot(int hoursAgo, int minute) {
        // Example: at 14:37, slot(3, 10) gives 11:10:00.000 today; going back past midnight also
        // moves the date, since Calendar.add carries into the larger fields.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static int weekday(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7, the numbering the expected
        // C403 frame is built with: Monday (2) gives (2+5)%7+1 = 1, Sunday (1) gives (1+5)%7+1 =
        // 7.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static void syncHistory() {
        // The broadcast only has an effect while a receiver for APP_HISTORY_START is registered,
        // which is why the tests call this after connecting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UtilConstants.APP_HISTORY_START));
    }

    private static List<RunRecordBean> runRows(Date at) throws Exception {
        // Rows are matched on the exact measuretime string, so the date must go through
        // DateUtils.timeToString just as the stored rows did.
        return UtilConstants.dbHelper.getRunDao().queryForEq("measuretime", DateUtils.timeToString(at));
    }

    private static List<ShuimianRecordBean> sleepRows(Date at) throws Exception {
        return UtilConstants.dbHelper.getShuimianDao().queryForEq("measuretime", DateUtils.timeToString(at));
    }

    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void scanAndBind_listsTheBandSavesItsIdAndConnects() throws Exception {
        // The main menu is started and pumped briefly before the device list opens; the list must
        // then show exactly one scanned device.
        startMain();
        Band.pump(100);
        DevicesList list = Robolectric.buildActivity(DevicesList.class).setup().get();
        Band.pump(100);
        ListView rows = (ListView) list.findViewById(R.id.mylist);
        assertEquals(1, rows.getAdapter().getCount());
        // Picking the row and pressing save stores the band's id in the register table and sets
        // the upload flag checked below.
        shadowOf(rows).performItemClick(0);
        list.findViewById(R.id.save).performClick();

        assertEquals(Band.DEVICEID,
                UtilConstants.dbHelper.getRegsiterDao().queryForAll().get(0).getDeviceid());
        // read back by MainActivity on the next start
        assertEquals("true", prefs("fitsport").getString("isneeduploadtobodyinfo", ""));
        awaitConnected();
        assertEquals(Band.ADDRESS, BluetoothConstant.mDeviceAddress);
    }

    @Test
    public void reconnect_afterTheBandDropsAndAfterAnAppRestart() {
        bindBand();
        ActivityController<MainMenuActivity> main = startMain();
        awaitConnected();
        assertTrue(BluetoothConstant.selectCharacteristic != null);

        // After dropLink the app must notice the loss within 50 ms of pumping and then reconnect
        // without any further call.
        band.dropLink();
        Band.pump(50);
        assertFalse(BluetoothConstant.mConnected);
        awaitConnected();

        // Destroying the menu and replacing the Bluetooth service leaves no link; only a fresh
        // menu start must bring it back.
        main.pause().stop().destroy();
        band.newService();
        Band.pump(50);
        assertFalse(band.linked());
        startMain();
        awaitConnected();
    }

    @Test
    public void clockSync_setsAnOffClockPushesTheProfileAndShowsTheBattery() {
        // The band clock runs one hour behind, far outside the 5 s tolerance noted below, so the
        // first connection has to write the clock.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        band.setClock(hourAgo.getTime());
        band.setBattery(64);
        Band.historySyncedTo(new Date());
        bindBand();
        MainMenuActivity main = startMain().get();
        awaitConnected();

        awaitFrames("FB0000", 1);
        List<String> frames = band.frames();
        // The first three frames after connecting must come in this fixed order, and afterwards
        // the band clock must read within 2 s of the phone's.
        assertEquals("890000", frames.get(0));
        assertTrue(frames.get(1).startsWith("C207"));
        assertTrue(frames.get(2).startsWith("832F"));
        assertTrue(Math.abs(band.clock().getTime() - System.currentTimeMillis()) < 2000);
        Band.await(() -> "false".equals(prefs("fitsport").getString("isneeduploadtobodyinfo", "")), 5000);

        // a clock within 5 s is read and left alone
        band.clearFrames();
        band.dropLink();
        awaitConnected();
        awaitFrames("C403", 1);
        assertEquals("890000", band.frames().get(0));
        assertTrue(band.frames("C207").isEmpty());

        // The battery text is read from the settings tab after 1.5 s and must show the level set
        // before binding, followed by a percent sign.
        main.findViewById(R.id.main_tab_setting).performClick();
        Band.pump(1500);
        TextView battery = (TextView) main.findViewById(R.id.txt_electronic);
        assertEquals("64%", battery.getText().toString());
    }

    @Test
    public void historySync_resumesFromTheSavedPointIntoRunAndSleepTables() throws Exception {
        // Steps 8 h ago lie before the saved resume point of 5 h ago and must be skipped; the
        // steps 3 h ago and the sleep 2 h ago lie after it and must be stored.
        Date before = slot(8, 0), steps = slot(3, 10), sleep = slot(2, 30);
        band.putSteps(before, 999);
        band.putSteps(steps, 321);
        band.putSleep(sleep, 12);
        Date resume = slot(5, 0);
        Band.historySyncedTo(resume);
        bindBand();
        startMain();
        awaitConnected();
        awaitFrames("FB0000", 1);

        // The first C403 request must start at the resume slot: its weekday in the Monday-first
        // numbering, then the hour taken as characters 11-12 of DateUtils.timeToString(resume),
        // then 03. A Monday resume at 14:00 gives C403010E03.
        String first = band.frames("C403").get(0);
        assertEquals(String.format("C403%02X%02X03", weekday(resume),
                Integer.parseInt(DateUtils.timeToString(resume).substring(11, 13))), first.substring(0, 10));
        assertEquals(321f, runRows(steps).get(0).getSteps(), 0f);
        assertTrue(runRows(before).isEmpty());
        assertEquals(12f, sleepRows(sleep).get(0).getMeasurevalue(), 0f);
        Calendar saved = Calendar.getInstance();
        // The saved runday is today's day of the month as a plain number string.
        assertEquals("" + saved.get(Calendar.DATE), prefs("healscale").getString("runday", ""));

        // a later sync of the same slot updates the sleep row with the band's new reading
        band.putSleep(sleep, 20);
        // The resume point is reset so the second sync covers the sleep slot again.
        Band.historySyncedTo(resume);
        syncHistory();
        awaitFrames("FB0000", 2);
        List<ShuimianRecordBean> rows = sleepRows(sleep);
        // A single row holding 20 rules out a second insert for the same slot.
        assertEquals(1, rows.size());
        assertEquals(20f, rows.get(0).getMeasurevalue(), 0f);
    }

    @Test
    public void historySync_rollsNovemberThirtyOverToDecemberFirst() throws Exception {
        connectSynced();
        // a window from 22:00 that has passed, on a weekday whose band date is 30 November
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 22);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        // Steps back a day until from plus 3 h lies in the past, so the whole window is over. At
        // 23:30, today's 22:00 window ends at 01:00 tomorrow, so yesterday's 22:00 is used.
        while (from.getTimeInMillis() + 3 * 3600000L > System.currentTimeMillis()) {
            from.add(Calendar.DATE, -1);
        }
        Calendar nov30 = Calendar.getInstance();
        nov30.clear();
        nov30.set(2020, Calendar.NOVEMBER, 30, 22, 0);
        // Advances the year until 30 November falls on the same weekday as from; each year moves
        // that weekday by one or two days, so the loop ends after a small number of years.
        while (weekday(nov30.getTime()) != weekday(from.getTime())) {
            nov30.add(Calendar.YEAR, 1);
        }
        Calendar dec1 = (Calendar) nov30.clone();
        dec1.add(Calendar.MINUTE, 130); // 1 December 00:10
        // The band clock is set five hours after the slot, at 05:10 on 1 December, so the stored
        // slot is in the band's past.
        band.setClock(new Date(dec1.getTimeInMillis() + 5 * 3600000L));
        band.putSteps(dec1.getTime(), 555);

        Band.historySyncedTo(from.getTime());
        syncHistory();
        awaitFrames("FB0000", 2);
        // The steps must be stored under 1 December 00:10, even though the sync window started on
        // 30 November at 22:00.
        assertEquals(555f, runRows(dec1.getTime()).get(0).getSteps(), 0f);
    }

    @Test
    public void mainMenu_leavesNoTimedWorkBehindOnceDestroyed() throws Exception {
        Band.historySyncedTo(new Date());
        bindBand();
        ActivityController<MainMenuActivity> menu = startMain();
        awaitConnected();
        awaitFrames("FB0000", 1);
        // There is no assertion: the test passes if advancing the main looper 61 s after destroy
        // throws nothing. With REGISTER null, any leftover callback that reads it would throw.
        menu.pause().stop().destroy();
        UtilConstants.REGISTER = null;                  // as a logout leaves it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));   // the 5 s server check and the 60 s link check
    }

    @Test
    public void liveSteps_reachRegisterWhileHomeShows() throws Exception {
        MainMenuActivity main = connectSynced();
        // The count set on the band must reach both REGISTER and the stored register row within 5
        // s.
        band.steps = 4321;
        Band.await(() -> UtilConstants.REGISTER.getSteps() == 4321f, 5000);
        assertEquals(4321f, UtilConstants.dbHelper.getRegsiterDao().queryForAll().get(0).getSteps(), 0f);

        main.findViewById(R.id.main_tab_setting).performClick();
        Band.pump(1000);
        // Frames sent during the tab switch are cleared. Then 1.5 s more must pass with no C601
        // frame, so those requests stop once home is no longer shown.
        band.clearFrames();
        Band.pump(1500);
        assertTrue(band.frames("C601").isEmpty());
    }

    @Test
    public void heartRate_measuredFromHomeIsStored() throws Exception {
        MainMenuActivity main = connectSynced();
        band.heartRate = 88;
        // Pressing the home fragment's button starts a measurement; the wait ends when exactly one
        // heart-rate row exists.
        main.mFit_Fragment_Home.getView().findViewById(R.id.btn_testheartrate).performClick();
        Band.await(() -> {
            try {
                return UtilConstants.dbHelper.getHeartrateDao().countOf() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        HeartrateRecordBean row = UtilConstants.dbHelper.getHeartrateDao().queryForAll().get(0);
        assertEquals(88f, row.getMeasurevalue(), 0f);
        assertEquals(88f, UtilConstants.REGISTER.getHeartrate(), 0f);
        // The first 9311 frame sent must be the one ending in 01, ahead of the 00 form awaited
        // below.
        assertTrue(band.frames("9311").get(0).startsWith("93118000000001"));
        awaitFrames("93118000000000", 1); // the band is told to stop measuring
    }

    @Test
    public void bandFrames_findPhoneMediaKeyAndFirmwareFlags() {
        band.model = "AG"; // a band without heart-rate sensor
        MainMenuActivity main = connectSynced();
        // HeartV is polled until it reads "1"; only then must the total heart-rate view be hidden.
        Band.await(() -> "1".equals(UtilConstants.REGISTER.getHeartV()), 5000);
        Band.pump(100);
        assertEquals(View.GONE, main.findViewById(R.id.total_heart).getVisibility());

        // A find-phone signal must both play the xianjing sound through the menu's own SoundPool
        // and vibrate for 1000 ms.
        band.findPhone(true);
        Band.pump(100);
        SoundPool sound = ReflectionHelpers.getField(main, "sound_findphone");
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.xianjing));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        band.mediaKey();
        Band.pump(300);
        // One press on the band must yield exactly one down and one up play/pause broadcast; other
        // broadcast intents are ignored.
        int down = 0, up = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) {
                KeyEvent key = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key.getKeyCode());
                if (key.getAction() == KeyEvent.ACTION_DOWN) down++; else up++;
            }
        }
        assertEquals(1, down);
        assertEquals(1, up);
    }

    @Test
    public void syncAllHistoryFrame_carriesTheGivenStartDateInOneByteFields() {
        Calendar from = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        from.clear();
        from.set(2025, Calendar.MARCH, 5, 12, 0);
        // The expected frame is F405, then the year within the century, the month counted from 1,
        // the day, the two passed values, and the XOR of those five. Since 25^3^5^10^4 = 17, the
        // frame is F4051903050A0411.
        assertEquals(String.format("F405%02X%02X%02X%02X%02X%02X", 25, 3, 5, 10, 4, 25 ^ 3 ^ 5 ^ 10 ^ 4),
                BlEProxHelper.ble_syncallhistorydata(from.getTime(), 10, 4).toUpperCase());
    }

    @Test
    public void scaleFrames_sendASingleDigitGroupAsOneByte() {
        UserInfoBean user = new UserInfoBean();
        user.setUsergroup("3");
        user.setHeight(170);
        user.setAge(30);
        user.setSex(1);
        // Both frames come from the same user and address. The second result is compared without
        // toUpperCase, so it must already come back in capitals.
        assertEquals("090E01A8FFEEDDCCBBAA03AA1E01",
                BlEProxHelper.changeDevice(user, "AA:BB:CC:DD:EE:FF").toUpperCase());
        assertEquals("090B01A6FFEEDDCCBBAA03", BlEProxHelper.getDateFromScale(user, "AA:BB:CC:DD:EE:FF"));
    }

    @Test
    public void bleDataRevicer_handlesBandRepliesUntilUnregistered() {
        Context app = RuntimeEnvironment.getApplication();
        // The shared message list is emptied and then given one message with status 3, which the
        // reply delivered below must remove.
        UtilConstants._listMessageBean.clear();
        MessageBean sent = new MessageBean("Ann", "hi", 5);
        sent.setStatus(3);
        UtilConstants._listMessageBean.add(sent);
        BleDataRevicer revicer = new BleDataRevicer(app);
        Intent reply = new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE);
        reply.putExtra(BluetoothLeService.EXTRA_DATA, "?\nA4 01 03 ");
        app.sendBroadcast(reply);
        Band.pump(100);
        assertTrue(UtilConstants._listMessageBean.isEmpty());
        // Unregisters the receiver that the constructor alone set up, so it handles no later
        // broadcasts.
        revicer.UnRegUpdateIntentFilter();
    }

    @Test
    public void reConnenBle_scansForARegisteredIdOfOddLength() {
        // REGISTER exists here only because setUp ran the launcher; the eleven-character id leaves
        // its last digit without a partner.
        UtilConstants.REGISTER.setDeviceid("c0ffee12345");
        final String[] found = new String[1];
        new ReConnenBle(BluetoothAdapter.getDefaultAdapter(), (isExist, address) -> found[0] = address);
        Band.pump(2500);
        // The reported address is the id in capitals with a colon after every pair and the odd
        // last character on its own: c0ffee12345 gives C0:FF:EE:12:34:5.
        assertEquals("C0:FF:EE:12:34:5", found[0]);
    }
}
