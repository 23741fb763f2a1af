/*
 * Walks the app's start-up chain under Robolectric and renders each screen to a PNG. start() sets
 * up the phone feature, the Band and the AccountServer around run(). run() follows the activities
 * each screen starts, beginning from the launcher intent, and acts for the user on the profile and
 * main-menu screens. shoot() draws each window at the configured display size and numbers the
 * files in the order the screens were reached.
 */
package com.lanvevan.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvevan.standin.AccountServer;
import com.lanvevan.standin.Band;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do, with Robolectric as the phone: launches the manifest's launcher
 * activity, then each activity the app asks for, and writes a screenshot of every screen it
 * reaches to target/screens/. It asserts nothing (run: mvn -q test -Dtest=StartApp
 * -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The output folder is relative to the working directory, and start() empties it before each
     * run.
     */
    private final File screens = new File("target/screens");
    /**
     * Running count that prefixes the file names, so the files sort in the order the screens were
     * reached.
     */
    private int shots = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        // Old shots are deleted so that a shorter run leaves no stale files from an earlier one.
        for (File old : screens.listFiles()) {
            old.delete();
        }

        // the phone has Bluetooth LE; the stand-in band is on and in reach (the new user binds it from Home
        // or Device); the stand-in account server answers at 127.0.0.1
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Band.install();
        AccountServer server = AccountServer.start();
        try {
            run(app);
        } finally {
            // The server is stopped in finally, so a failing screen does not leave it running.
            server.stop();
        }
    }

    private void run(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 10 screens are followed, so two activities that keep starting each other cannot
        // loop forever; a null next ends the walk.
        for (int i = 0; next != null && i < 10; i++) {
            // Each step loads the class named by the intent's component and passes the intent on,
            // so extras such as isfirstuse arrive.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            idle();
            // Screens that finish at once, such as a launcher that forwards, are not shot; the
            // main menu is shot once per tab below instead.
            if (!activity.isFinishing() && !(activity instanceof MainMenuActivity)) {
                shoot(activity, screen.getSimpleName());
            }
            if (activity instanceof Fit_Activity_Perinfo) {
                // the new user's part: a nickname, then Save (the guest's other values stay)
                activity.findViewById(R.id.frame_nickname).performClick();
                Dialog name = ShadowDialog.getLatestDialog();
                ((TextView) name.findViewById(R.id.dialog_editview)).setText("Guest");
                name.findViewById(R.id.dialog_button_two).performClick();
                activity.findViewById(R.id.btn_save).performClick();
                idle();
            }
            if (activity instanceof MainMenuActivity) {
                // the user answers the first question (open notification access?) with Cancel
                Dialog notice = ShadowDialog.getLatestDialog();
                // The dialog is answered only while it is showing, since the latest dialog may be
                // one that already closed.
                if (notice.isShowing()) {
                    notice.findViewById(R.id.dialog_button_cancel).performClick();
                }
                int[] tabs = {R.id.main_tab_determine, R.id.main_tab_record, R.id.main_tab_setting};
                String[] names = {"Home", "Find", "Device"};
                for (int t = 0; t < tabs.length; t++) {
                    activity.findViewById(tabs[t]).performClick();
                    Thread.sleep(300);        // the tabs load the DB on their own threads
                    idle();
                    shoot(activity, "MainMenuActivity-" + names[t]);
                }
            }
            // getNextStartedActivity takes the first start not yet read, and that becomes the next
            // screen to build.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi qualifiers these come to 720 by 1280 pixels.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out by hand at exactly the display size, so the view tree
        // and the bitmap agree before drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // ++shots numbers the files from 01, so the fourth shot of a walk becomes 04- followed by
        // its name.
        File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: " + file);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, including results posted back by the screens'
        // own threads.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
