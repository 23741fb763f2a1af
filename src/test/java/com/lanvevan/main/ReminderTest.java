/*
 * Drives the band's reminder screens against a connected guest account and checks three things for
 * each action: the frame the Band object logs, the row stored in the register table, and the
 * result code the screen hands back. The screens covered are alarms, app and call notices, the
 * Jiuzuo and Wurao windows, the combined notice screen and fragment, and the shake camera. Every
 * test starts from the @Before state with an empty frame log, so frame counts cover only that
 * test's own sends. pickTime and lastFrame hold the two shared steps: confirm a time dialog, and
 * wait for the n-th frame with a given prefix.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.main.ui.MoreNoticeFragment;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.standin.Band;
import com.lanvevan.view.KcalTimeSetDlg;
import com.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The band each test talks to; connected() replaces it before every test.
     */
    private Band band;

    /** Guest account, band bound and connected, the short first sync over; then the frame log starts empty. */
    @Before
    public void connected() {
        band = Band.connectedGuest();
        // The first FF11 frame marks the end of the first sync, and clearing after it keeps the
        // sync's own frames out of every count below.
        Band.await(() -> !band.frames("FF11").isEmpty(), 20000);
        band.clearFrames();
    }

    /**
     * Waits until at least count frames with this prefix are logged since the last clear, then
     * returns the newest one. Count is the running total in the test, not the latest send alone:
     * the jiuzuo test asks for 3 to get the frame after its switch and two picks.
     */
    private String lastFrame(final String prefix, final int count) {
        Band.await(() -> band.frames(prefix).size() >= count, 15000);
        List<String> frames = band.frames(prefix);
        return frames.get(frames.size() - 1);
    }

    /**
     * Reads the current account's row back from the database by the ucode of
     * UtilConstants.REGISTER, so assertions see what was stored rather than the bean in memory.
     */
    private static RegisterBean stored() throws Exception {
        return UtilConstants.dbHelper.getRegsiterDao().queryForId(UtilConstants.REGISTER.getUcode());
    }

    /** Opens the time dialog with {@code frame}, turns its wheels to the given items and confirms. */
    private static void pickTime(Activity activity, int frame, int one, int two) {
        activity.findViewById(frame).performClick();
        KcalTimeSetDlg dlg = (KcalTimeSetDlg) ShadowDialog.getLatestDialog();
        ((WheelView) dlg.findViewById(R.id.mian_wheel_one)).setCurrentItem(one);
        // A negative two is for dialogs with only the first wheel, such as the reminding and
        // Jiuzuo hour pickers.
        if (two >= 0) {
            ((WheelView) dlg.findViewById(R.id.mian_wheel_two)).setCurrentItem(two);
        }
        dlg.findViewById(R.id.setvalue).performClick();
        // Gives the work posted by the confirm time to run before the caller looks at frames or
        // stored rows.
        Band.pump(50);
    }

    @Test
    public void naozhong_switchSendsAlarmOneOnAndReturns501() throws Exception {
        Activity a = Robolectric.buildActivity(Fit_Activity_Naozhong.class).setup().get();
        a.findViewById(R.id.frame_anaozhong1).performClick();

        // alarm 1: on, 00:00, remind 0, no repeat; alarm 2 off
        assertTrue(lastFrame("832F", 1).startsWith("832F" + "0100000000" + "0000000000"));
        assertEquals(1, stored().getAlarm1_enable());
        assertEquals(a.getString(R.string.fit_find_opened),
                ((TextView) a.findViewById(R.id.txt_status_naozhong1)).getText().toString());
        // 501 is the result code this screen hands back after a change, checked here and in the
        // detail test.
        assertEquals(501, shadowOf(a).getResultCode());
    }

    @Test
    public void naozhongdetail_timeRemindingRepeatAndSwitchOfAlarmTwo() throws Exception {
        // datatype 2 opens the detail for the second alarm, which is why alarm 1's block in the
        // frame stays zero.
        Intent open = new Intent().putExtra("datatype", 2);
        Activity a = Robolectric.buildActivity(Fit_Activity_Naozhongdetail.class, open).setup().get();
        // Wheel items 7 and 30 give 07:30, sent as 07 and 1E; reminding item 10 is sent as 0A.
        pickTime(a, R.id.frame_starttime, 7, 30);
        pickTime(a, R.id.frame_reminding, 10, -1);
        assertEquals("07:30", ((TextView) a.findViewById(R.id.txt_starttime)).getText().toString());

        a.findViewById(R.id.frame_repeat).performClick();
        Intent toRepeat = shadowOf(a).getNextStartedActivity();
        assertEquals(Fit_repeat.class.getName(), toRepeat.getComponent().getClassName());
        // The repeat screen is built from the exact intent the detail screen started, so it gets
        // the same extras.
        Activity repeat = Robolectric.buildActivity(Fit_repeat.class, toRepeat).setup().get();
        // week1 and week7 become the first and last positions of the stored repeat string asserted
        // below.
        repeat.findViewById(R.id.frame_week1).performClick();
        repeat.findViewById(R.id.frame_week7).performClick();
        repeat.findViewById(R.id.frame_LeftBtn).performClick();
        assertEquals(129, shadowOf(repeat).getResultCode());
        // Robolectric does not pass results between activities by itself, so the repeat screen's
        // 129 and its result intent are fed to the detail screen here.
        shadowOf(a).receiveResult(toRepeat, 129, shadowOf(repeat).getResultIntent());

        a.findViewById(R.id.frame_open).performClick();

        // four sends; alarm 2 = on, 07:30, remind 10, Sunday+Monday (bits 7 and 1 = 0x82)
        String frame = lastFrame("832F", 4);
        // Four 832F frames follow the four changes made above, and the frame checked is the newest
        // of them.
        assertEquals(4, band.frames("832F").size());
        assertTrue(frame, frame.startsWith("832F" + "0000000000" + "01071E0A82"));
        RegisterBean row = stored();
        assertEquals("7", row.getAlarm2_hour());
        assertEquals("30", row.getAlarm2_minute());
        assertEquals("10", row.getAlarm2_reminding());
        assertEquals("1,0,0,0,0,0,1", row.getAlarm2_repeat());
        assertEquals(1, row.getAlarm2_enable());
        assertEquals(501, shadowOf(a).getResultCode());
    }

    @Test
    public void appNotice_qqSwitchQueuesNotifyFrameShowsBusyAndReturns502() throws Exception {
        Activity a = Robolectric.buildActivity(Fit_Activity_AppNotice.class).setup().get();
        View qq = a.findViewById(R.id.frame_qq);
        qq.performClick();
        // The busy indicator is the first child of the QQ icon's parent; right after the click it
        // shows and the switch is disabled.
        View busy = ((ViewGroup) a.findViewById(R.id.img_qq).getParent()).getChildAt(0);
        assertEquals(View.VISIBLE, busy.getVisibility());
        assertFalse(qq.isEnabled());

        // second flag byte: wechat qq skype line whatsapp 000 -> qq = 0x40
        assertEquals("FF11" + "00" + "00" + "40" + "0000000000000000000000000000" + "40", lastFrame("FF11", 1));
        assertEquals(1, stored().getEnable_qq());
        // After 1100 the indicator is gone and the switch is enabled again, so the busy state ends
        // within that span.
        Band.pump(1100);
        assertEquals(View.GONE, busy.getVisibility());
        assertTrue(qq.isEnabled());
        assertEquals(502, shadowOf(a).getResultCode());
    }

    @Test
    public void jiuzuo_switchAndAWindowPastMidnight() throws Exception {
        Activity a = Robolectric.buildActivity(Fit_Activity_Jiuzuo.class).setup().get();
        // default 09-18 on, Monday to Friday (0x3E): the switch turns it off
        a.findViewById(R.id.frame_open).performClick();
        // A start of 09 and an end of 12, which is 18 in hex, span 9 hours, hence the 09 byte; the
        // leading 00 is the switch, now off.
        assertEquals("8605" + "00" + "09" + "12" + "09" + "3E" + "2C", lastFrame("8605", 1));
        assertEquals(503, shadowOf(a).getResultCode());

        // The two picks make the second and third 8605 frames after the switch; 22 is sent as 16
        // in hex.
        pickTime(a, R.id.frame_starttime, 22, -1);
        pickTime(a, R.id.frame_endtime, 6, -1);
        // 22 to 6 is 8 hours
        assertEquals("8605" + "00" + "16" + "06" + "08" + "3E" + "26", lastFrame("8605", 3));
        RegisterBean row = stored();
        assertEquals(0, row.getJiuzuo_enable());
        assertEquals("22", row.getJiuzuo_starthour());
        assertEquals("6", row.getJiuzuo_endhour());
    }

    @Test
    public void moreNotice_callSwitchEntriesCameraAndResultRelay() throws Exception {
        Activity a = Robolectric.buildActivity(Fit_Activity_MoreNotice.class).setup().get();
        a.findViewById(R.id.frame_laidian).performClick();
        // first flag byte: call 0x80
        assertEquals("FF11" + "00" + "80" + "00" + "0000000000000000000000000000" + "80", lastFrame("FF11", 1));
        assertEquals(1, stored().getEnable_laidian());
        assertEquals(504, shadowOf(a).getResultCode());

        // Each summary row must open its own screen for result, paired by index with screens.
        // getNextStartedActivityForResult consumes each start, so every pass sees only its own.
        int[] frames = {R.id.frame_wurao, R.id.frame_naozhong, R.id.frame_appnotice, R.id.frame_jiuzuo};
        Class<?>[] screens = {Fit_Activity_Wurao.class, Fit_Activity_Naozhong.class, Fit_Activity_AppNotice.class,
                Fit_Activity_Jiuzuo.class};
        for (int i = 0; i < frames.length; i++) {
            a.findViewById(frames[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }

        // The camera opens with a plain start rather than for result. The F5010101 frame and
        // band.camera turning true show the band was told.
        a.findViewById(R.id.frame_shakecamera).performClick();
        assertEquals(Fit_Activity_Camera.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        lastFrame("F5010101", 1);
        Band.await(() -> band.camera, 5000);

        // the sedentary screen turned off: the summary follows and 504 goes up
        UtilConstants.REGISTER.setJiuzuo_enable(0);
        shadowOf(a).receiveResult(new Intent(a, Fit_Activity_Jiuzuo.class), 503, new Intent());
        assertEquals(a.getString(R.string.fit_find_unopen),
                ((TextView) a.findViewById(R.id.txt_jiuzuo)).getText().toString());
        assertEquals(504, shadowOf(a).getResultCode());
    }

    @Test
    public void wurao_switchAndStartTimeSendDeviceParameters() throws Exception {
        Activity a = Robolectric.buildActivity(Fit_Activity_Wurao.class).setup().get();
        a.findViewById(R.id.frame_manualopened).performClick();
        assertEquals(504, shadowOf(a).getResultCode());
        // "9B0F" dateformat "0000" hand "0100" light "00" | on, 09:00 to 09:00
        assertEquals("0109000900", lastFrame("9B0F", 1).substring(20, 30));

        // Wheel one item 22 and wheel two item 0 make the start 22:00, so the start hour byte
        // becomes 16, which is 22 in hex.
        pickTime(a, R.id.frame_starttime, 22, 0);
        assertEquals("0116000900", lastFrame("9B0F", 2).substring(20, 30));
        // With the start now at 22:00, the 09:00 end falls on the next day, and the label shows
        // this with its prefix.
        assertEquals(a.getString(R.string.fit_wurao_tomorrow) + " 09:00",
                ((TextView) a.findViewById(R.id.txt_endhour)).getText().toString());
        RegisterBean row = stored();
        assertEquals(1, row.getEnable_wurao());
        assertEquals("22", row.getWurao_starthour());
    }

    @Test
    public void moreNoticeFragment_mailAndRaiseToLightInAPlainHost() throws Exception {
        // A bare FragmentActivity hosts the fragment, so its switches are exercised without any of
        // the app's own activities around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MoreNoticeFragment()).commitNow();

        host.findViewById(R.id.frame_youjian).performClick();
        // first flag byte: mail 0x20
        assertEquals("FF11" + "00" + "20" + "00" + "0000000000000000000000000000" + "20", lastFrame("FF11", 1));
        assertEquals(1, stored().getEnable_youjian());

        // raise-to-light is a device parameter (9B0F byte 7), default on
        host.findViewById(R.id.frame_liangping).performClick();
        // Turning raise-to-light off puts 00 at characters 16 to 18 of the next 9B0F frame and
        // stores 0.
        assertEquals("00", lastFrame("9B0F", 1).substring(16, 18));
        assertEquals(0, stored().getLiangping());
    }

    @Test
    public void camera_previewShutterBandShutterFlashSwitchAndExit() throws Exception {
        // A new CameraInfo faces back by default, and camera 1 is made the front one that
        // change_webcam switches to later.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // The probe's Parameters get the flash modes. The flash assertion below reads this same
        // object back, so the screen's camera must hand it out too.
        Camera probe = Camera.open(0);
        Camera.Parameters params = probe.getParameters(); // the phone's camera 0 settings
        shadowOf(params).setSupportedFlashModes("auto", "off", "on");
        probe.release();

        ActivityController<Fit_Activity_Camera> c = Robolectric.buildActivity(Fit_Activity_Camera.class).setup();
        Fit_Activity_Camera a = c.get();
        CameraPreView preview = (CameraPreView) ((ViewGroup) a.findViewById(R.id.preview)).getChildAt(0);
        // surfaceCreated is called directly, and the previewing assertion on the camera read from
        // mCamera confirms that the preview started.
        preview.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        // The top and then the bottom press together leave the flash mode on.
        a.findViewById(R.id.top_view).performClick();
        a.findViewById(R.id.bottom_view).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, params.getFlashMode());

        // The file counts below assume this directory starts empty in the test.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        a.findViewById(R.id.take_picture).performClick();
        assertEquals(1, pictures.list().length);
        // the band's shutter takes one more; a second press within 5 s is ignored
        band.shutter();
        band.shutter();
        // The pump lets the band's shutter reach the screen, and only the first of the two presses
        // adds a file.
        Band.pump(300);
        assertEquals(2, pictures.list().length);
        assertEquals(a.getString(R.string.fit_startingtakepicture), ShadowToast.getTextOfLatestToast());

        // Switching opens camera 1 and releases the camera read from mCamera earlier.
        a.findViewById(R.id.change_webcam).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isReleased());

        // Tearing the screen down must send F5010202 to the band.
        c.pause().stop().destroy();
        lastFrame("F5010202", 1);
    }

    @Test
    public void camera_leftScreenNoLongerTakesTheBandShutter() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<Fit_Activity_Camera> c = Robolectric.buildActivity(Fit_Activity_Camera.class).setup();
        c.pause().stop().destroy();
        // A receiver still registered for the data-available action whose class name starts with
        // the activity's own, including its inner and anonymous classes, would let the band's
        // shutter reach the closed screen.
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE"))) {
            assertFalse(r.getClass().getName(), r.getClass().getName().startsWith(Fit_Activity_Camera.class.getName()));
        }
    }
}
