/*
 * Robolectric tests that drive the band's device screens the way a user does and check three
 * things: the frames a simulated band receives, the rows saved through the shared DatabaseHelper,
 * and the dialogs, toasts and activity results that come back. Most tests start from
 * openDeviceDetail, which links the band, waits for the post-connect sync and opens the detail
 * screen from the main menu. Other tests build a screen directly after account() has stored a
 * plain account. State lives in UtilConstants statics (dbHelper, REGISTER, sync and upgrade
 * flags), so each helper sets those first. Background work is advanced with idle(), Band.await or
 * Band.pump.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.standin.AccountServer;
import com.lanvevan.standin.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /** A signed-in account and no band, for the screens that need no link. */
    private static void account() throws Exception {
        // Sets up a fresh database helper and an account with ucode u1, which savedRegister("u1")
        // later reads back; the stored row starts with an empty device id.
        UtilConstants.su = null;
        UtilConstants.dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        UtilConstants.REGISTER = new RegisterBean();
        UtilConstants.REGISTER.setUcode("u1");
        UtilConstants.dbHelper.getRegsiterDao().create(UtilConstants.REGISTER);
    }

    private static void idle() {
        // Runs every task already posted to the main looper. Clicks that post work, and
        // broadcasts, need this before their results show.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Band band;
    private MainMenuActivity main;
    private Intent detailIntent;

    /**
     * Connects the bound band, then opens the device detail from the Device tab as the user does (the Home tab's
     * live-step poll stops there).
     */
    private Fit_Activity_Devicedetail openDeviceDetail() {
        // The other fields are set here so later steps can reuse them: band to read the frames
        // sent, main to receive the detail's result, and detailIntent to replay it.
        band = Band.connectedGuest();
        main = band.menu.get();
        // the sync after connecting ends with FB0000, 9B0F.., FF11..
        Band.await(() -> !band.frames("FF11").isEmpty(), 20000);
        main.findViewById(R.id.main_tab_setting).performClick();
        idle();
        main.findViewById(R.id.frame_device).performClick();
        // Robolectric records the start request but never launches it, so the intent is captured
        // here and used to build the detail activity by hand.
        detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Fit_Activity_Devicedetail.class.getName(), detailIntent.getComponent().getClassName());
        // From here on, band.frames holds only what the detail screen itself sends.
        band.clearFrames();
        return Robolectric.buildActivity(Fit_Activity_Devicedetail.class, detailIntent).setup().get();
    }

    private static RegisterBean savedRegister() throws Exception {
        return savedRegister(UtilConstants.REGISTER.getUcode());
    }

    private static RegisterBean savedRegister(String ucode) throws Exception {
        // Reads the row back from the database rather than from UtilConstants.REGISTER, so
        // assertions see what was actually persisted.
        return UtilConstants.dbHelper.getRegsiterDao().queryForId(ucode);
    }

    /** Taps row {@code index} (0 = first) of the action sheet on screen. */
    private static void pickSheetItem(int index) {
        // The action sheet's rows are the children of lLayout_content in the newest dialog, in the
        // order they are shown.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        rows.getChildAt(index).performClick();
    }

    @Test
    public void devicedetail_showsTheBandsFirmwareVersion() {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        final TextView fw = (TextView) detail.findViewById(R.id.txt_fw);
        // The version text arrives asynchronously from the band, so the test polls the label
        // instead of reading it once.
        Band.await(() -> "B103".equals(fw.getText().toString()), 5000);
        // The screen must send exactly one FB0000 frame after opening; a repeat would show up as
        // size 2.
        assertEquals(1, band.frames("FB0000").size());
    }

    @Test
    public void devicedetail_findBandRingsUntilTheDialogIsClosed() {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        detail.findViewById(R.id.frame_finddevice).performClick();
        Band.await(() -> band.ringing, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Band.await(() -> !band.ringing, 5000);
        // Exactly two F3 frames are expected: one when the find starts and one when OK closes the
        // dialog, with nothing sent between them.
        assertEquals(Arrays.asList("F3010101", "F301A1A1"), band.frames("F3"));
    }

    @Test
    public void devicedetail_handTimeFormatAndRaiseToLightAreSavedAndSent() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        detail.findViewById(R.id.frame_peidai).performClick();
        // Row 1 of the hand sheet is stored as zuoyoushou 1. In the next sheet, row 1 is stored as
        // dateformat 2, so sheet rows and saved values are not the same numbers.
        pickSheetItem(1);
        detail.findViewById(R.id.frame_timeyangshi).performClick();
        pickSheetItem(1);
        detail.findViewById(R.id.frame_liangping).performClick();
        // Each of the three changes sends its own 9B0F frame, so three frames means all three
        // settings reached the band.
        Band.await(() -> band.frames("9B0F").size() == 3, 5000);

        RegisterBean saved = savedRegister();
        assertEquals(1, saved.getZuoyoushou());
        assertEquals(2, saved.getDateformat());
        assertEquals(0, saved.getLiangping());
        assertEquals(detail.getString(R.string.fit_youshou),
                ((TextView) detail.findViewById(R.id.txt_zuoyoushou)).getText().toString());
        assertEquals(detail.getString(R.string.fit_yangshi1),
                ((TextView) detail.findViewById(R.id.txt_dateformat)).getText().toString());
        // right hand, 12 h, raise-to-light off, do-not-disturb as saved
        assertEquals(BlEProxHelper.fitble_setDevicePar(1, 2, 0, saved.getEnable_wurao(),
                Integer.parseInt(saved.getWurao_starthour()), Integer.parseInt(saved.getWurao_startminute()),
                Integer.parseInt(saved.getWurao_endhour()), Integer.parseInt(saved.getWurao_endminute())),
                band.frames("9B0F").get(2));
    }

    @Test
    public void devicedetail_clearDataOnTheBandOnlyOrWithTheUsersRecords() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        String ucode = UtilConstants.REGISTER.getUcode();
        // Rows are made for the signed-in user and for another ucode, so the test can show that
        // clearing removes only the user's own rows.
        for (String who : new String[] { ucode, "someone-else" }) {
            RunRecordBean run = new RunRecordBean();
            run.setUcode(who);
            UtilConstants.dbHelper.getRunDao().create(run);
            HeartrateRecordBean heart = new HeartrateRecordBean();
            heart.setUcode(who);
            UtilConstants.dbHelper.getHeartrateDao().create(heart);
            ShuimianRecordBean sleep = new ShuimianRecordBean();
            sleep.setUcode(who);
            UtilConstants.dbHelper.getShuimianDao().create(sleep);
        }
        // A nonzero step count lets the test see the band-only clear take effect when the count
        // falls to 0.
        band.steps = 500;

        detail.findViewById(R.id.frame_cleardata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_clear_bound_data).performClick();
        Band.await(() -> band.steps == 0, 5000);
        Band.await(() -> !UtilConstants._isInSyncHistoryData, 5000);   // the band's answer lets syncs run again
        // After the band-only clear, all six local rows remain, two per table.
        assertEquals(2, UtilConstants.dbHelper.getRunDao().countOf());
        assertEquals(2, UtilConstants.dbHelper.getHeartrateDao().countOf());
        assertEquals(2, UtilConstants.dbHelper.getShuimianDao().countOf());

        band.clearFrames();
        detail.findViewById(R.id.frame_cleardata).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_clear_app_data).performClick();
        Band.await(() -> band.frames("880000").size() == 1, 5000);
        // The app-data option removes the user's run, heart-rate and sleep rows. One run row stays
        // behind, and it belongs to someone-else.
        assertEquals(0, UtilConstants.dbHelper.getRunDao().queryForEq("ucode", ucode).size());
        assertEquals(0, UtilConstants.dbHelper.getHeartrateDao().queryForEq("ucode", ucode).size());
        assertEquals(0, UtilConstants.dbHelper.getShuimianDao().queryForEq("ucode", ucode).size());
        assertEquals(1, UtilConstants.dbHelper.getRunDao().countOf());
        assertEquals("", detail.getSharedPreferences("healscale", 0).getString("runyear", null));
        int deldata = 0;
        // getBroadcastIntents returns every broadcast sent since the test began. A count of
        // exactly one therefore also shows that the band-only option sent no com.band.deldata
        // broadcast.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            deldata += "com.band.deldata".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, deldata);
    }

    @Test
    public void devicedetail_unbindForgetsTheBandAndTheDeviceTabShowsNone() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        detail.findViewById(R.id.btn_unbing).performClick();
        // The empty device id and issync 1 are checked before the dialog is confirmed, so both are
        // saved by the unbind tap itself.
        assertEquals("", savedRegister().getDeviceid());
        assertEquals(1, savedRegister().getIssync());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(444, shadowOf(detail).getResultCode());
        // the link is dropped and not made again
        Band.pump(2000);
        assertFalse(band.linked());

        // Passing result 444 back to the main menu is what makes the Device tab show its no-band
        // frame.
        shadowOf(main).receiveResult(detailIntent, 444, shadowOf(detail).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_unbing).getVisibility());
    }

    @Test
    public void firmwareUpdate_picksAUartBinFileAndUpgradesTheBand() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // 40 bytes: two whole 15-byte writes and a last one of 10
        final byte[] image = new byte[40];
        // i*37+5 gives 5, 42, 79 and so on. Because 37 is odd, all 40 bytes differ, so a chunk
        // written out of order or twice fails Arrays.equals.
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 37 + 5);
        }
        // Only the first name passes both the UART name filter and the .bin extension; the other
        // two check each filter on its own.
        for (String name : new String[] { "UART_B104.bin", "other.bin", "UART_B104.txt" }) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(image);
            out.close();
        }

        detail.findViewById(R.id.frame_hardwareupdate).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(OpenFileDialogActivity.class, pick).setup().get();
        ListView files = (ListView) picker.findViewById(R.id.FileList);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("UART_B104.bin", files.getAdapter().getItem(0));
        shadowOf(files).performItemClick(0);
        picker.findViewById(R.id.Enter).performClick();
        // The picker returns result 5 with the chosen path, and the same code is replayed into the
        // detail screen to start the upgrade.
        assertEquals(5, shadowOf(picker).getResultCode());
        shadowOf(detail).receiveResult(pick, 5, shadowOf(picker).getResultIntent());

        Band.await(() -> Arrays.equals(image, band.image), 20000);
        final String done = detail.getString(R.string.fit_upgradedone);
        Band.await(() -> done.equals(latestDialogText()), 5000);
        // The band's readiness frame FC010000 must appear once and only once in the transfer.
        assertEquals(Arrays.asList("FC010000"), band.frames("FC"));
    }

    @Test
    public void firmwareUpdate_withNoFilePickedSendsNothing() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        detail.findViewById(R.id.frame_hardwareupdate).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(OpenFileDialogActivity.class, pick).setup().get();
        // OK with no file tapped returns the folder itself
        picker.findViewById(R.id.Enter).performClick();
        // What comes back is the folder path, not a file, and the screen must not start an upgrade
        // for it.
        shadowOf(detail).receiveResult(pick, 5, shadowOf(picker).getResultIntent());
        Band.pump(1000);
        assertTrue(band.frames("FC").isEmpty());

        // the band says it is ready anyway: no upgrade starts
        band.send("FC010000");
        // A readiness frame with no file chosen must only bring up the toast asking for an upgrade
        // file, and must leave _inHardwareUpgrade false.
        Band.await(() -> "请选择升级文件！".equals(ShadowToast.getTextOfLatestToast()), 2000);
        assertFalse(UtilConstants._inHardwareUpgrade);
    }

    @Test
    public void devicesList_saveWithNoBandSelectedIsRefused() throws Exception {
        account();
        DevicesList list = Robolectric.buildActivity(DevicesList.class).setup().get();
        // The save tap is made with nothing in the list selected.
        list.findViewById(R.id.save).performClick();
        assertEquals(list.getString(R.string.fit_notselect), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        assertEquals("", savedRegister().getDeviceid());
    }

    @Test
    public void devicesList_savesThePickedBandWithNoScanServiceAndNothingWithNoAccount() throws Exception {
        account();
        // With the scan service null, the list gets devices only from the found-device broadcast
        // below.
        BluetoothConstant.mBluetoothLeService = null;
        DevicesList list = Robolectric.buildActivity(DevicesList.class).setup().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Band.ADDRESS);
        shadowOf(device).setName(Band.NAME);
        // This broadcast stands for a scan result. After idle() it becomes row 0 of mylist.
        list.sendBroadcast(new Intent("com.bleapi.BLEAPI_GATT_FOUNDDEVICE").putExtra("device", device));
        idle();
        ListView rows = (ListView) list.findViewById(R.id.mylist);
        shadowOf(rows).performItemClick(0);

        UtilConstants.REGISTER = null;                 // no account: the tap changes nothing
        list.findViewById(R.id.save).performClick();
        assertFalse(list.isFinishing());

        // The account is read back from the database, so the save has a REGISTER whose device id
        // is still empty.
        UtilConstants.REGISTER = savedRegister("u1");
        list.findViewById(R.id.save).performClick();
        assertTrue(list.isFinishing());
        assertEquals(333, shadowOf(list).getResultCode());
        assertEquals(Band.DEVICEID, savedRegister("u1").getDeviceid());
    }

    @Test
    public void firmwareUpdate_aBandAnswerBeforeTheWaitIsKept() throws Exception {
        account();
        Fit_Activity_Devicedetail detail = Robolectric.buildActivity(Fit_Activity_Devicedetail.class).setup().get();
        // The sync notification is delivered before WaitForSync runs. The worker returning shows
        // the earlier answer was kept instead of being waited for again.
        detail.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_DATA_NOTIFYFORSYNC"));
        idle();
        Thread worker = new Thread(detail::WaitForSync);
        // A daemon thread cannot keep the JVM alive if WaitForSync never returns; join(2000) caps
        // how long the test waits.
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void firmwareUpdate_aDroppedLinkEndsTheUpgradeThread() throws Exception {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The upgrade runs on a background thread, so an exception there would never fail the test
        // directly. Collecting it through the default handler, and restoring the old handler in
        // finally, makes it visible.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            dropTheLinkDuringAnUpgrade();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts any caught exceptions in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    private void dropTheLinkDuringAnUpgrade() throws Exception {
        Fit_Activity_Devicedetail detail = openDeviceDetail();
        File file = new File(Environment.getExternalStorageDirectory(), "UART_B105.bin");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1500]);                      // 100 writes
        out.close();
        detail.findViewById(R.id.frame_hardwareupdate).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The picker is skipped: a result intent carrying FilePathName is handed straight to the
        // detail screen.
        shadowOf(detail).receiveResult(pick, 5, new Intent().putExtra("FilePathName", file.getPath()));
        Band.await(() -> UtilConstants._inHardwareUpgrade, 5000);
        // A short pump lets some writes go out, so the link drops in the middle of the transfer
        // rather than before it starts.
        Band.pump(100);
        band.dropLink();
        Band.await(() -> !UtilConstants._inHardwareUpgrade, 5000);
        Band.await(() -> otaThreads() == 0, 5000);
        // The band must end with an empty image, since the transfer was never completed.
        assertEquals(0, band.image.length);
    }

    private static int otaThreads() {
        int n = 0;
        // Counts stack frames named ProcessOTA across all live threads. Zero means no upgrade
        // thread is still running, and zero is the only value tested.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                n += "ProcessOTA".equals(frame.getMethodName()) ? 1 : 0;
            }
        }
        return n;
    }

    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has shown or the dialog has no txt_content view, so callers
        // polling with equals simply keep waiting.
        TextView content = d == null ? null : (TextView) d.findViewById(R.id.txt_content);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void setting_opensNotificationAccessRespondAndAbout() {
        Fit_Activity_Setting setting = Robolectric.buildActivity(Fit_Activity_Setting.class).setup().get();
        setting.findViewById(R.id.frame_opennotification).performClick();
        // The notification-access row opens the system listener settings by action, not by a class
        // name.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(setting).getNextStartedActivity().getAction());

        setting.findViewById(R.id.frame_respond).performClick();
        Intent respondIntent = shadowOf(setting).getNextStartedActivity();
        Activity respond = Robolectric.buildActivity(Fit_Activity_Respond.class, respondIntent).setup().get();
        respond.findViewById(R.id.frame_RightMenu).performClick();
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(respond.getString(R.string.fit_sentsuccess),
                ((TextView) sent.findViewById(R.id.txt_content)).getText().toString());

        setting.findViewById(R.id.frame_about).performClick();
        Intent aboutIntent = shadowOf(setting).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(Fit_Activity_About.class, aboutIntent).setup().get();
        // The about screen shows version 1.0, which is why the update test offers 1.1 as newer and
        // 1.0 as already current.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
    }

    @Test
    public void setting_updateCheckOffersANewerVersionOnly() throws Exception {
        AccountServer server = AccountServer.start();
        try {
            Fit_Activity_Setting setting = Robolectric.buildActivity(Fit_Activity_Setting.class).setup().get();
            server.setLatestVersion(2, "1.1", "fixes");
            setting.findViewById(R.id.frame_checkversion).performClick();
            // The checking toast appears at once; the version dialog comes later from the HTTP
            // thread.
            assertEquals(setting.getString(R.string.fit_checkingverion), ShadowToast.getTextOfLatestToast());
            Dialog version = waitForDialog();
            assertTrue(((TextView) version.findViewById(R.id.txt_content)).getText().toString().contains("1.1"));
            version.findViewById(R.id.dialog_button_confirm).performClick();
            Intent install = shadowOf(setting).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent views the APK URL on the same server, built from the offered
            // version name.
            assertEquals(server.url("/app/fitsport-1.1.apk"), install.getDataString());

            // Now the server reports the same version the app has.
            server.setLatestVersion(1, "1.0", "");
            setting.findViewById(R.id.frame_checkversion).performClick();
            String already = setting.getString(R.string.fit_alreadynew);
            // Polls for up to 250 × 20 ms = 5 s, running the main looper each time so the HTTP
            // result can post its toast.
            for (int i = 0; i < 250 && !already.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals(already, ShadowToast.getTextOfLatestToast());
            // The newest dialog is still the one from the first check, so the up-to-date case
            // opened no new dialog.
            assertEquals(version, ShadowDialog.getLatestDialog());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until a dialog shows (the HTTP thread needs real time). */
    private static Dialog waitForDialog() throws InterruptedException {
        // Same bound as above: 250 tries of 20 ms each, about 5 seconds, before the assertion
        // fails.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void help_loadsThePageOfTheLanguage() {
        Activity help = Robolectric.buildActivity(Fit_Activity_Help.class).setup().get();
        assertEquals("file:///android_asset/de.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        // Switching the qualifiers to zh changes the page the help screen loads, from de.html to
        // de_zh.html.
        RuntimeEnvironment.setQualifiers("zh");
        help = Robolectric.buildActivity(Fit_Activity_Help.class).setup().get();
        assertEquals("file:///android_asset/de_zh.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void restDeviceDialog_yesReturns999AndNoJustFinishes() {
        Activity dialog = Robolectric.buildActivity(RestDeviceDialog.class).setup().get();
        dialog.findViewById(R.id.yes_btn_tv).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(999, shadowOf(dialog).getResultCode());

        dialog = Robolectric.buildActivity(RestDeviceDialog.class).setup().get();
        dialog.findViewById(R.id.no_btn_tv).performClick();
        assertTrue(dialog.isFinishing());
        // No sets no result of its own, so the default RESULT_CANCELED is what comes back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }

    @Test
    public void openFileDialog_withNoReadableFolderUpToTheTopStaysOnTheDefault() {
        // a folder name with nothing above it, which cannot be listed
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), OpenFileDialogActivity.class)
                .putExtra("DefaultFilePath", "no-such-folder").putExtra("DefaultFileName", "")
                .putExtra("Ext", ".bin").putExtra("FilterName", "UART");
        Activity picker = Robolectric.buildActivity(OpenFileDialogActivity.class, pick).setup().get();
        // A folder that cannot be listed leaves the list with no adapter at all, rather than an
        // empty one.
        assertEquals(null, ((ListView) picker.findViewById(R.id.FileList)).getAdapter());
        picker.findViewById(R.id.Enter).performClick();
        // Enter with no file chosen returns the default folder as an absolute path ending in a
        // slash.
        assertEquals(new File("no-such-folder").getAbsolutePath() + "/",
                shadowOf(picker).getResultIntent().getStringExtra("FilePathName"));
    }
}
