package com.lanvevan.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.Json;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.service.RegisterService;
import com.lanvevan.standin.AccountServer;
import com.lanvevan.standin.Band;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;
    private AccountServer server;
    private RegisterService accounts;

    @Before
    public void startAppAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UtilConstants.dbHelper = null;
        UtilConstants.su = null;
        UtilConstants.REGISTER = null;
        server = AccountServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();      // DB, app id, guest account
        shadowOf(app).clearNextStartedActivities();
        accounts = new RegisterService(UtilConstants.dbHelper.getRegsiterDao());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registerMakesTheAccountOnTheServerAndOnThePhone() throws Exception {
        Register reg = Robolectric.buildActivity(Register.class).setup().get();
        type(reg, R.id.nickname_title, "Ann");
        type(reg, R.id.usermang_title, "ann@example");
        type(reg, R.id.passwd1, "secret1");
        type(reg, R.id.passwd2, "secret1");
        reg.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.usermang_title, "ann@example.com");
        reg.findViewById(R.id.save).performClick();
        await(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
        JSONObject onServer = server.user("ann@example.com");
        assertEquals("Ann", onServer.getString("nickname"));
        assertEquals(UtilConstants.APPID, onServer.getString("appid"));
        RegisterBean here = accounts.queryByEmailAndPass("ann@example.com", "secret1");
        assertEquals(onServer.getString("ucode"), here.getUcode());
        assertEquals(here.getUcode(), UtilConstants.REGISTER.getUcode());
        assertEquals("ann@example.com", prefs("lastregier"));
        assertEquals("secret1", prefs("lastpass"));

        // the same email again: the server's error0004 is shown
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        type(again, R.id.nickname_title, "Ann");
        type(again, R.id.usermang_title, "ann@example.com");
        type(again, R.id.passwd1, "other");
        type(again, R.id.passwd2, "other");
        again.findViewById(R.id.save).performClick();
        awaitToast(R.string.emailregisterd);
        assertEquals(2, server.received("regist_regist.do").size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void httpFileSendWithoutAFileSendsTheParameterAlone() throws Exception {
        server.addUser("cy@example.com", "", "pw-cy", "A1");
        Json js = HttpService.httpFileSend(server.url("/branursesemp/struts/regist/regist_login.do"),
                "{\"email\":\"cy@example.com\"}", (String) null, "param");
        assertTrue(js.isSuccess());
        assertEquals(1, server.received("regist_login.do").size());
    }

    @Test
    public void retrieveSendsThePasswordToTheEmail() throws Exception {
        server.addUser("bo@example.com", "", "pw-bo", "X");
        Retrieve retrieve = Robolectric.buildActivity(Retrieve.class).setup().get();
        retrieve.findViewById(R.id.getpassback_tv).performClick();
        assertEquals(app.getString(R.string.email_not_empty_error), ShadowToast.getTextOfLatestToast());

        type(retrieve, R.id.usermang_title, "bo@example.com");
        retrieve.findViewById(R.id.getpassback_tv).performClick();
        awaitToast(R.string.passwordhas_sentmail);
        assertEquals(1, server.mails().size());
        assertArrayEquals(new String[] {"bo@example.com", "pw-bo"}, server.mails().get(0));
        assertEquals(1, server.received("regist_getPassBackByEmail.do").size());
    }

    @Test
    public void retrieveMobileResetsThePasswordWithTheSmsCode() throws Exception {
        String ucode = server.addUser("cy@example.com", "13800000001", "old", "X");
        RegisterBean local = account(ucode, "cy@example.com", "old");
        local.setMobile("13800000001");
        UtilConstants.dbHelper.getRegsiterDao().update(local);
        Retrieve_mobile screen = Robolectric.buildActivity(Retrieve_mobile.class).setup().get();
        type(screen, R.id.txt_phone, "13800000001");
        screen.findViewById(R.id.btn_verifycode).performClick();
        awaitToast(R.string.smssent);
        String code = server.smsCode("13800000001");
        assertNotNull(code);
        assertFalse(screen.findViewById(R.id.btn_verifycode).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.smssdk_receive_msg, 29), text(screen, R.id.tv_unreceive_identify));

        type(screen, R.id.txt_password, "new1");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.verifycode_empty), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.txt_verifycode, code);
        screen.findViewById(R.id.btn_submit).performClick();
        awaitToast(R.string.retsetpasssuccess);
        assertEquals("new1", server.user("13800000001").getString("pass"));
        assertEquals("new1", accounts.queryByMobile("13800000001").getPass());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));   // countdown over: a new code may be asked
        assertTrue(screen.findViewById(R.id.btn_verifycode).isEnabled());
    }

    @Test
    public void changePasswordChecksTheCurrentOneThenChangesItOnTheServer() throws Exception {
        String ucode = server.addUser("di@example.com", "", "pw1", UtilConstants.APPID);
        UtilConstants.REGISTER = account(ucode, "di@example.com", "pw1");
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        type(screen, R.id.passwd1, "wrong");
        type(screen, R.id.passwd2, "pw2");
        type(screen, R.id.passwd3, "pw2");
        screen.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.wrong_curn_pass_empty_waitting), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("regist_modifyPass.do").isEmpty());

        type(screen, R.id.passwd1, "pw1");
        screen.findViewById(R.id.save).performClick();
        awaitToast(R.string.update_pass_success);
        assertEquals("pw2", server.user("di@example.com").getString("pass"));
        assertNotNull(accounts.queryByEmailAndPass("di@example.com", "pw2"));
    }

    @Test
    public void syncDateDownloadsTheAvatarAndTakesTheAccountForThisPhone() throws Exception {
        String ucode = server.addUser("ed@example.com", "", "pw", "OTHERPHONE");
        String file = "sync" + System.nanoTime() + ".png";
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        server.putImage(file, png);
        RegisterBean me = account(ucode, "ed@example.com", "pw");
        me.setPhoto("userimage/" + file);
        me.setIssync(1);
        UtilConstants.dbHelper.getRegsiterDao().update(me);

        Intent intent = new Intent(app, SyncDateActivity.class).putExtra("com.healthcare.main.sys", me);
        SyncDateActivity sync = Robolectric.buildActivity(SyncDateActivity.class, intent).setup().get();
        await(sync::isFinishing);
        assertEquals(999, shadowOf(sync).getResultCode());
        assertEquals(app.getString(R.string.sysdate_success), ShadowToast.getTextOfLatestToast());
        File saved = new File("/sdcard/userimage/" + file);
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        saved.delete();
        assertEquals(UtilConstants.APPID, server.user("ed@example.com").getString("appid"));
        assertEquals(0, accounts.queryByUcCode(ucode).getIssync());

        // started without an account: refused at once, still 999
        SyncDateActivity none = Robolectric.buildActivity(SyncDateActivity.class,
                new Intent(app, SyncDateActivity.class)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(999, shadowOf(none).getResultCode());
        assertEquals(app.getString(R.string.beginsysdate_faile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataUpdateTakesEachSelectorsValueAndSavesTheProfile() throws Exception {
        DataUpdate screen = Robolectric.buildActivity(DataUpdate.class).setup().get();   // the guest, no nickname yet
        screen.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.usernameisnot_blank), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        pick(screen, R.id.frame_name, NameSelect.class, a -> type(a, R.id.name, "Fay"));
        pick(screen, R.id.frame_birthday, BirthdaySelect.class,
                a -> ((DatePicker) a.findViewById(R.id.datepicker)).updateDate(1985, 4, 20));
        pick(screen, R.id.frame_height, HeightSelectActivty.class, a -> step(a, R.id.np__increment, 2));   // 175 -> 177
        pick(screen, R.id.frame_weight, WeightSelectActivity.class, a -> step(a, R.id.np__decrement, 1));  // 60 -> 59
        pick(screen, R.id.frame_stride, StrideSelectActivity.class, a -> step(a, R.id.np__increment, 1));  // 45 -> 46
        pick(screen, R.id.frame_runtarget, RuntargetSelectActivity.class, a -> step(a, R.id.np__increment, 1)); // 10000 -> 11000
        assertEquals("Fay", text(screen, R.id.name));
        assertEquals("177 cm", text(screen, R.id.height));

        // avatar: HeadIconSet -> gallery -> crop -> the bitmap comes back with result 8
        screen.findViewById(R.id.headicon).performClick();
        Intent toIcon = shadowOf(screen).getNextStartedActivity();
        HeadIconSet icon = Robolectric.buildActivity(HeadIconSet.class, toIcon).setup().get();
        icon.findViewById(R.id.local).performClick();
        Intent gallery = shadowOf(icon).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(icon).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(icon).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(icon).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertTrue(icon.isFinishing());
        shadowOf(screen).receiveResult(toIcon, shadowOf(icon).getResultCode(), shadowOf(icon).getResultIntent());

        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.userupdatesuccessful), ShadowToast.getTextOfLatestToast());
        RegisterBean saved = accounts.queryByEmail("guestlogin@qq.com");
        assertEquals("Fay", saved.getNickname());
        assertEquals("1985-05-20", saved.getBirthday());
        assertEquals(177, saved.getHeight());
        assertEquals(59f, saved.getWeight(), 0.001f);
        assertEquals(46, saved.getStride_walk());
        assertEquals(11000, saved.getRuntarget());
        assertEquals(1, saved.getIssync());
        File photo = new File("/sdcard/" + saved.getPhoto());
        assertTrue(saved.getPhoto().startsWith("userimage/") && photo.isFile());
        photo.delete();
    }

    @Test
    public void mainMenuLogsOutWhenTheServerReportsAnotherPhone() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Band.install();
        String ucode = server.addUser("gus@example.com", "", "pw", UtilConstants.APPID);
        RegisterBean me = account(ucode, "gus@example.com", "pw");
        UtilConstants.REGISTER = me;
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> server.received("regist_login.do").size() >= 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());              // still this phone's account

        server.user("gus@example.com").put("appid", "OTHERPHONE");      // taken by another phone
        await(() -> {                                                     // the next 5 s checks
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.loginother), shadowOf(dialog).getMessage().toString());
        shadowOf(menu).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNull(UtilConstants.REGISTER);
        assertEquals("", prefs("lastregier"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theSavedLoginIsLoadedAtStartInsteadOfTheGuest() throws Exception {
        String ucode = server.addUser("hal@example.com", "", "pw-hal", UtilConstants.APPID);
        account(ucode, "hal@example.com", "pw-hal");
        app.getSharedPreferences("fitsport", Context.MODE_PRIVATE).edit()
                .putString("lastregier", "hal@example.com").putString("lastpass", "pw-hal").commit();

        UtilConstants.REGISTER = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ucode, UtilConstants.REGISTER.getUcode());

        // the main menu reloads the login while the account it holds has no nickname
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Band.install();
        UtilConstants.REGISTER = accounts.queryByEmail("guestlogin@qq.com");
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertEquals(ucode, UtilConstants.REGISTER.getUcode());
    }

    @Test
    public void strideSelectForNewDataStartsInsideItsRange() {
        Intent intent = new Intent(app, StrideSelectActivity.class).putExtra("isnewdata", "1");
        StrideSelectActivity stride = Robolectric.buildActivity(StrideSelectActivity.class, intent).setup().get();
        assertEquals("5", text(stride, R.id.choiceheight));
        stride.findViewById(R.id.next).performClick();
        assertEquals("5", shadowOf(stride).getResultIntent().getStringExtra("stride"));
    }

    /** A local account row, as a login on this phone leaves it. */
    private RegisterBean account(String ucode, String email, String pass) throws Exception {
        RegisterBean bean = new RegisterBean();
        bean.setUcode(ucode);
        bean.setEmail(email);
        bean.setPass(pass);
        bean.setNickname(email.substring(0, email.indexOf('@')));
        bean.setAppid(UtilConstants.APPID);
        UtilConstants.dbHelper.getRegsiterDao().create(bean);
        return bean;
    }

    /** Clicks a DataUpdate row, works the selector it opens, presses its Next and hands the result back. */
    private <T extends Activity> void pick(DataUpdate screen, int row, Class<T> selector, Consumer<T> work) {
        screen.findViewById(row).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(selector.getName(), request.getComponent().getClassName());
        assertEquals("0", request.getStringExtra("isnewdata"));
        T a = Robolectric.buildActivity(selector, request).setup().get();
        work.accept(a);
        a.findViewById(R.id.next).performClick();
        assertTrue(a.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private static void step(Activity a, int button, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(button).performClick();
        }
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String prefs(String key) {
        return app.getSharedPreferences("fitsport", Context.MODE_PRIVATE).getString(key, null);
    }

    private void awaitToast(int string) throws InterruptedException {
        String expected = app.getString(string);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screens' server calls run on AsyncTask threads and report on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
