/*
 * Robolectric tests that follow a phone event to the band: a posted notification, a new SMS row or
 * a ringing call must end up in band.messages as one pipe-separated string, and switched-off
 * kinds, the wurao window and sent SMS must not. setUp gives every test a connected guest band
 * with its main menu. The SMS and call tests take the PhotoSerice intent that MainMenuActivity
 * queued and start it as Android would. They feed it through PhoneStore, registered under the
 * "sms" or contacts authority. Tests wait on band.messages through awaitMessage rather than
 * sleeping for a fixed time.
 */
package com.lanvevan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.service.PhotoSerice;
import com.lanvevan.standin.Band;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForwardingTest {

    private Band band;
    private ActivityController<MainMenuActivity> main;

    /** Connected band, history synced: the message queue and the live step poll run. */
    @Before
    public void setUp() {
        // The queue is a static list that outlives a test, so it is emptied here to keep an
        // earlier test's leftovers out of this test's frames and counts.
        UtilConstants._listMessageBean.clear();
        band = Band.connectedGuest();
        main = band.menu;
        // Every test starts with wurao off; only the test that needs it turns it on.
        UtilConstants.REGISTER.setEnable_wurao(0);
    }

    @Test
    public void notification_reachesTheBand() {
        UtilConstants.REGISTER.setEnable_qq(1);
        UtilConstants.REGISTER.setEnable_facebook(1);
        // Built through Robolectric so that onCreate has run; the tests then call
        // onNotificationPosted themselves, as the system would.
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();

        listener.onNotificationPosted(posted("com.tencent.mobileqq", "Tom: see you at the gym at seven"));
        awaitMessage("4|QQ消息|Tom: see you at the gym at seven");
        // Every write the band has received up to now, this message included, must be at most 40
        // characters long.
        for (String piece : band.writes()) {
            assertTrue(piece, piece.length() <= 40);
        }

        // Facebook goes through MainMenuActivity's queue, one frame per band ack
        band.clearFrames();
        listener.onNotificationPosted(posted("com.facebook.katana", "Ann: hi"));
        awaitMessage("5|facebook消息|Ann: hi");
        // After 4 s the static queue must be drained, and the short message must have gone out as
        // exactly four A4 frames, counted from the clearFrames above.
        Band.pump(4000);
        assertTrue(UtilConstants._listMessageBean.isEmpty());
        assertEquals(4, band.frames("A4").size());
    }

    @Test
    public void notification_refusedInDoNotDisturbOrWhenTheAppIsOff() {
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        UtilConstants.REGISTER.setEnable_qq(1);
        UtilConstants.REGISTER.setEnable_wurao(1);
        // The window runs from one hour before now to two hours after it, so the current time
        // always falls inside it; at hour 10 it is 9 to 12, and at hour 0 it is 23 to 2, wrapping
        // past midnight.
        setWurao((hour + 23) % 24, (hour + 2) % 24);
        listener.onNotificationPosted(posted("com.tencent.mobileqq", "in the window"));

        UtilConstants.REGISTER.setEnable_wurao(0);
        UtilConstants.REGISTER.setEnable_wechat(0);
        // With wurao off, this notification is refused only because wechat forwarding is switched
        // off.
        listener.onNotificationPosted(posted("com.tencent.mm", "switched off"));
        // Both refused notifications get 3 s to reach the band, and neither may produce an A4
        // frame.
        Band.pump(3000);
        assertTrue(band.frames("A4").isEmpty());

        // outside the window it goes through
        UtilConstants.REGISTER.setEnable_wurao(1);
        // The window now lies wholly ahead; at hour 10 it is 13 to 14, and at hour 21 it is 0 to
        // 1.
        setWurao((hour + 3) % 24, (hour + 4) % 24);
        listener.onNotificationPosted(posted("com.tencent.mobileqq", "after the window"));
        awaitMessage("4|QQ消息|after the window");
        // Only the notification posted after the window moved reaches band.messages; the two
        // refused ones never do.
        assertEquals(1, band.messages.size());
    }

    @Test
    public void sms_reachesTheBand() {
        UtilConstants.REGISTER.setEnable_duanxin(1);
        // The first started service is destroyed, and a second PhotoSerice start intent must have
        // been queued for startedPhotoSerice to find.
        startedPhotoSerice().onDestroy();                   // stopped by the system, it starts itself again
        PhotoSerice service = startedPhotoSerice();
        // The provider is registered after the service has started; the service reads it only on
        // the query that the change notice below sets off.
        PhoneStore inbox = Robolectric.setupContentProvider(PhoneStore.class, "sms");
        // The person column stays null, so the expected message carries the address and no contact
        // name.
        inbox.columns = new String[] { "_id", "body", "address", "person" };
        inbox.row = new Object[] { 1, "Dinner at eight?", "+8613800000001", null };

        service.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        awaitMessage("2||+8613800000001: Dinner at eight?");
        Band.pump(3000);
        // Three more seconds must bring no second copy, so a single change is forwarded once.
        assertEquals(1, Collections.frequency(band.messages, "2||+8613800000001: Dinner at eight?"));
    }

    @Test
    public void sms_onlyANewReceivedMessageReachesTheBandOnce() {
        UtilConstants.REGISTER.setEnable_duanxin(1);
        PhotoSerice service = startedPhotoSerice();
        // A null intent with flags 0 and startId 2 is how the system restarts a sticky service, so
        // the SMS path must not depend on the start intent.
        service.onStartCommand(null, 0, 2);                 // restarted sticky
        PhoneStore inbox = Robolectric.setupContentProvider(PhoneStore.class, "sms");
        // An in-memory database (null path), so that the service's own selection and sort order
        // run as real SQL against these rows.
        inbox.messages = SQLiteDatabase.create(null);
        inbox.messages.execSQL("create table sms (_id integer primary key, address text, person text, body text, date integer, type integer, read integer)");
        long now = System.currentTimeMillis();

        // Row 1 is a received message (type 1), one minute old and unread.
        sms(inbox, 1, "Dinner at eight?", now - 60000, 1);
        awaitMessage("2||+8613800000001: Dinner at eight?");
        sms(inbox, 2, "Yes, see you", now - 30000, 2);     // the user's reply, sent
        // Marking row 1 read changes the store without adding a message, and the next change
        // notice must not send row 1 again.
        inbox.messages.execSQL("update sms set read = 1 where _id = 1");
        changed();
        // Only row 3, the newest received message, may be forwarded by this change.
        sms(inbox, 3, "Bring wine", now, 1);
        awaitMessage("2||+8613800000001: Bring wine");
        // Row 1 was forwarded once, row 3 once, and the sent reply (type 2) never.
        assertEquals(1, Collections.frequency(band.messages, "2||+8613800000001: Dinner at eight?"));
        assertEquals(1, Collections.frequency(band.messages, "2||+8613800000001: Bring wine"));
        assertFalse(band.messages.contains("2||+8613800000001: Yes, see you"));
    }

    @Test
    public void ringingCall_reachesTheBandWithTheCallersName() {
        UtilConstants.REGISTER.setEnable_laidian(1);
        PhotoSerice service = startedPhotoSerice();
        // Every contact lookup returns the one row "Alice", so the message must carry that name
        // together with the ringing number.
        PhoneStore contacts = Robolectric.setupContentProvider(PhoneStore.class, ContactsContract.AUTHORITY);
        contacts.columns = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
        contacts.row = new Object[] { "Alice" };

        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony manager reports the new state and number to the registered
        // call-state listeners.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        awaitMessage("1|Alice|13800000002");
    }

    @Test
    public void returnFromBackground_restartsTheLiveStepPoll() {
        // Waits for a first C6010808 frame, which shows that the live step poll is running before
        // the app leaves the foreground.
        Band.await(() -> !band.frames("C6010808").isEmpty(), 5000);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.pause().stop();
        // 1.5 s lets any frame already in flight arrive before the clear, so that the 2 s window
        // after it shows only new frames.
        Band.pump(1500);
        band.clearFrames();
        Band.pump(2000);
        assertTrue(band.frames("C6010808").isEmpty());

        // Coming back to the foreground must bring C6010808 frames again within 5 s.
        main.restart().resume();
        Band.await(() -> !band.frames("C6010808").isEmpty(), 5000);
    }

    /**
     * Sets whole hours with the minutes at "0", written as strings because the RegisterBean
     * setters take strings.
     */
    private void setWurao(int starthour, int endhour) {
        UtilConstants.REGISTER.setWurao_starthour("" + starthour);
        UtilConstants.REGISTER.setWurao_startminute("0");
        UtilConstants.REGISTER.setWurao_endhour("" + endhour);
        UtilConstants.REGISTER.setWurao_endminute("0");
    }

    private void sms(PhoneStore inbox, int id, String body, long date, int type) {
        // Every row has read = 0 and no person; only the id, body, date and type vary between
        // calls.
        inbox.messages.execSQL("insert into sms (_id, address, body, date, type, read) values (?, ?, ?, ?, ?, 0)",
                new Object[] { id, "+8613800000001", body, date, type });
        changed();
    }

    /** The store tells its observers of a change, and they run before the next change. */
    private void changed() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        Band.pump(100);
    }

    private void awaitMessage(final String message) {
        Band.await(() -> {
            // Reads the list while holding the band's monitor, so a writer that also locks on band
            // cannot change it in the middle of the check.
            synchronized (band) {
                return band.messages.contains(message);
            }
        }, 15000);
    }

    private static StatusBarNotification posted(String pkg, String ticker) {
        // The ticker is the text the tests expect to see after the title in the forwarded message;
        // "im" is the notification channel id.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "im").setTicker(ticker).build();
        // Arguments: package and op package pkg, id 1, no tag, uid 0, initial pid 0, this
        // notification, the test process's user, no group key, and now as the post time.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    /** The service MainMenuActivity started, created and started as Android would. */
    private PhotoSerice startedPhotoSerice() {
        Intent started;
        // Pops started services in the order they were started, skipping those that are not
        // PhotoSerice; null means the queue ran out without finding one.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !PhotoSerice.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("MainMenuActivity starts PhotoSerice", started);
        // Runs onCreate and then onStartCommand with flags 0 and startId 1 on the intent that was
        // actually sent.
        return Robolectric.buildService(PhotoSerice.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Stands in for the phone's SMS store (content://sms/) or contact lookup: answers every query with its row, in a
     * new cursor, or, when messages is set, queries its sms table with the caller's selection and order.
     */
    public static class PhoneStore extends ContentProvider {
        String[] columns;
        Object[] row;
        SQLiteDatabase messages;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With a table present, the caller's projection, selection, arguments and order are
            // passed straight to SQLite, so the result depends on the service's own query.
            if (messages != null) {
                return messages.query("sms", projection, selection, args, null, null, order);
            }
            // Each query builds a fresh one-row cursor from columns and row, so a caller that
            // closes its cursor does not affect the next query.
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(row);
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void longNotification_reachesTheBandCutToTheLengthByte() {
        UtilConstants.REGISTER.setEnable_qq(1);
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            text.append("今天下午三点在体育馆见面。"); // 13 characters, 39 UTF-8 bytes
        }
        // The ticker is 130 characters, which is 390 UTF-8 bytes.
        listener.onNotificationPosted(posted("com.tencent.mobileqq", text.toString()));
        // 254 bytes end inside the 85th character, so the band gets the first 84 (252 bytes)
        awaitMessage("4|QQ消息|" + text.substring(0, 84));
    }
}
