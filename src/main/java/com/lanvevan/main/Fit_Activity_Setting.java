/*
 * Settings screen that routes row taps to the system notification-listener settings, an update
 * check, two other screens, or an action sheet that switches the app's language. The update check
 * is asynchronous: a tap shows a toast and asks the FIR service for the latest build, and the
 * nested callback parses the returned JSON into a CheckUpdateBean. It then compares that bean's
 * numeric version with the installed versionCode from getLocalVersion and shows either an update
 * dialog or an up-to-date toast. latestVersion and isInCheckVersion are shared between that
 * callback and the dialog's buttons. A language choice rewrites the base context's configuration
 * and then relaunches this activity so its layout is inflated again in the new language.
 */
package com.lanvevan.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.model.CheckUpdateBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.LogUtils;
import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_Version;
import com.lanvevan.view.TopTitleBar;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import java.util.Locale;

public class Fit_Activity_Setting extends BaseActivity implements View.OnClickListener {
    private TopTitleBar mTopTitleBar;
    private View frame_opennotification, frame_checkversion, frame_respond, frame_about;
    Dao<RegisterBean, String> registerdao = null;


    /**
     * Last parsed update response, kept in a field so the dialog's confirm button can read its
     * install URL after onSuccess has returned.
     */
    private CheckUpdateBean latestVersion = null;
    /**
     * Stops update dialogs from stacking. It is set when a dialog is shown and cleared by any of
     * its three buttons, so a successful check while one is still open falls through to the
     * up-to-date toast.
     */
    private boolean isInCheckVersion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_setting);
        // initView must run after setContentView, because it looks up views in the inflated
        // layout.
        initView();
    }

    /**
     * Every registered row uses this activity as its listener, so all taps land in onClick's
     * switch on the view id.
     */
    private void initView() {
        initTopTitleBar();
        frame_opennotification = findViewById(R.id.frame_opennotification);
        frame_opennotification.setOnClickListener(this);
        frame_checkversion = findViewById(R.id.frame_checkversion);
        frame_checkversion.setOnClickListener(this);
        frame_respond = findViewById(R.id.frame_respond);
        frame_respond.setOnClickListener(this);
        frame_about = findViewById(R.id.frame_about);
        frame_about.setOnClickListener(this);
    }

    private void initTopTitleBar() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(R.string.fit_setting);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_opennotification:
                // Opens the system page where the user grants notification-listener access; the
                // intent action is given as its literal string.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
                break;
            case R.id.frame_checkversion:
                // The toast appears at once, while the answer arrives later in
                // CheckVersionCheckCallback, which reports through a dialog or a second toast.
                Toast.makeText(Fit_Activity_Setting.this, R.string.fit_checkingverion, Toast.LENGTH_SHORT).show();
                FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN", new CheckVersionCheckCallback());
                break;
            case R.id.frame_respond:
                Intent intent_respond = new Intent(this, Fit_Activity_Respond.class);
                startActivity(intent_respond);
                break;
            case R.id.frame_about:
                Intent intent_about = new Intent(this, Fit_Activity_About.class);
                startActivity(intent_about);
                break;
            case R.id.frame_language:
                // Each of the three sheet items sets both the default Locale and the base
                // resources' configuration, then relaunches this activity.
                new ActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("简体中文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Two settings are changed: Locale.setDefault affects
                                // locale-sensitive formatting, and config.locale is what resource
                                // lookups use once updateConfiguration applies it.
                                Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
                                Configuration config = getBaseContext().getResources().getConfiguration();
                                config.locale = Locale.SIMPLIFIED_CHINESE;
                                getBaseContext().getResources().updateConfiguration(config,
                                        getBaseContext().getResources().getDisplayMetrics());
                                //重新绘制页面，刷新语言：
                                Intent intent = new Intent();
                                intent.setClass(Fit_Activity_Setting.this, Fit_Activity_Setting.class);
                                // These inline steps match refrehLanguage. CLEAR_TOP on this same
                                // class removes the current instance from the top of the task and
                                // starts it again, so its strings reload.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .addSheetItem("繁体中文", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Locale.setDefault(Locale.TRADITIONAL_CHINESE);
                                Configuration config = getBaseContext().getResources().getConfiguration();
                                config.locale = Locale.TRADITIONAL_CHINESE;
                                getBaseContext().getResources().updateConfiguration(config,
                                        getBaseContext().getResources().getDisplayMetrics());
                                //重新绘制页面，刷新语言：
                                refrehLanguage();
                            }
                        }).addSheetItem("英语", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Locale.setDefault(Locale.ENGLISH);
                        Configuration config = getBaseContext().getResources().getConfiguration();
                        config.locale = Locale.ENGLISH;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());
                        //重新绘制页面，刷新語言：
                        refrehLanguage();
                    }
                }).show();
                break;
        }
    }

    /**
     * Relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP after a locale change, so its views
     * are inflated again from the updated resources.
     */
    private void refrehLanguage() {
        Intent intent = new Intent();
        intent.setClass(Fit_Activity_Setting.this, Fit_Activity_Setting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reads the installed versionCode from the package manager. If the lookup fails it returns 0,
     * so in onSuccess any server version of 1 or more counts as newer.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Same lookup as getLocalVersion, but for the display name. A failed lookup leaves the initial
     * empty name, which is only shown as text in the update dialog.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * onStart and onFinish do nothing, so the user gets feedback only from onSuccess; on failure
     * there is just a log line.
     */
    private class CheckVersionCheckCallback extends VersionCheckCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String versionJson) {
            LogUtils.i("fir", "check from fir.im success! \n" + versionJson);
            // Maps the JSON onto CheckUpdateBean. Its version field must hold a decimal integer
            // string for the parseInt below.
            latestVersion = JSON.parseObject(versionJson, CheckUpdateBean.class);
            int server_version = Integer.parseInt(latestVersion.getVersion());
            String server_versionname = latestVersion.getVersionShort();
            int local_version = getLocalVersion(Fit_Activity_Setting.this);
            String local_versionname = getVersionName(Fit_Activity_Setting.this);
            // Compares build numbers, not names. For example, server version 12 against local
            // versionCode 11 opens the dialog, while 11 or lower, or a dialog already open, shows
            // the up-to-date toast.
            if (!isInCheckVersion && server_version > local_version) {
                isInCheckVersion = true;
                // The dialog text is the current name, the new name, a blank line, then the
                // server's changelog.
                String strContent = getString(R.string.fit_currentversion) + "：" + local_versionname + "\n" +
                        getString(R.string.fit_newversion) + "：" + server_versionname + "\n\n" + latestVersion.getChangelog();
                ShowDialog_Version message = new ShowDialog_Version(Fit_Activity_Setting.this, strContent,
                        getString(R.string.fit_versionupdate), false,
                        R.style.dialog, new CustomDialogEvent() {

                    @Override
                    public void confirm() {
                        // Each button clears the flag so a later check can show the dialog again.
                        // Confirm also opens the direct install URL with ACTION_VIEW, leaving the
                        // download to whichever app handles that URI.
                        isInCheckVersion = false;
                        Uri uri = Uri.parse(latestVersion.getDirect_install_url());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }

                    @Override
                    public void ok() {
                        isInCheckVersion = false;
                    }

                    @Override
                    public void cancel() {
                        isInCheckVersion = false;
                    }

                });
                // Touches outside the dialog don't dismiss it, so the user leaves it through the
                // buttons that reset isInCheckVersion.
                message.setCanceledOnTouchOutside(false);
                message.show();
            } else {
                Toast.makeText(Fit_Activity_Setting.this, R.string.fit_alreadynew, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(Exception exception) {
            // Failure is only logged; the user sees nothing beyond the earlier "checking" toast.
            LogUtils.i("fir", "check fir.im fail! \n" + exception.getMessage());
        }
    }
}
