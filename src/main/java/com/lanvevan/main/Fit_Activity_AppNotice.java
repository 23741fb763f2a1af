/*
 * Shows a screen of eight per-app notification switches, each backed by an int flag on the shared
 * UtilConstants.REGISTER object. onCreate inflates the layout, binds the views, then paints each
 * icon from its flag through loadDefault. A tap in onClick flips one flag, saves the register
 * through ToolUtil and queues a command built from all eleven notify flags through updateBleData.
 * Every row except frame_weibo then shows a pending view and locks its frame for totalTime ms
 * before repainting the icon. Each tap and each back press sets result code 502 for the calling
 * activity.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.service.JobService;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.TopTitleBar;

/**
 * Implementing View.OnClickListener lets the single onClick serve all eight frames, which it tells
 * apart by view id.
 */
public class Fit_Activity_AppNotice extends BaseActivity implements View.OnClickListener {
    private TopTitleBar mTopTitleBar;

    /**
     * Each icon shows fit_close when its flag is 0 and fit_open otherwise; the timed rows also
     * assume each icon's parent holds, at child index 0, the view shown while a change is pending.
     */
    private ImageView img_qq, img_wechat, img_weibo, img_whatsapp, img_twitter, img_facebook, img_skype, img_line;

    /**
     * Click listeners go on these frames, not on the icons, so the View passed to onClick is
     * always one of these frames.
     */
    private View frame_qq, frame_wechat, frame_weibo, frame_whatsapp, frame_twitter, frame_facebook, frame_skype, frame_line;

    /**
     * Milliseconds for the CountDownTimer in each timed row; with both values equal the empty
     * onTick does nothing, and only onFinish, about 1000 ms after start, repaints the icon and
     * unlocks the frame.
     */
    private int totalTime = 1000, delayTime = 1000;

    /**
     * Handed to ToolUtil.saveData_Register after every flag change.
     */
    Dao<RegisterBean, String> registerdao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initView looks up every view with findViewById.
        setContentView(R.layout.fit_activity_appnotice);
        initView();
        // Runs after initView because it dereferences the img_ fields that initView assigns.
        loadDefault();
    }

    private void initView() {
        initTopTitleBar();

        img_qq = (ImageView) findViewById(R.id.img_qq);
        img_wechat = (ImageView) findViewById(R.id.img_wechat);
        img_weibo = (ImageView) findViewById(R.id.img_weibo);
        img_whatsapp = (ImageView) findViewById(R.id.img_whatsapp);
        img_twitter = (ImageView) findViewById(R.id.img_twitter);
        img_facebook = (ImageView) findViewById(R.id.img_facebook);
        img_skype = (ImageView) findViewById(R.id.img_skype);
        img_line = (ImageView) findViewById(R.id.img_line);

        // Each frame is bound and given this activity as its listener in the same step, so no
        // frame stays without a listener.
        frame_qq = findViewById(R.id.frame_qq);
        frame_qq.setOnClickListener(this);
        frame_wechat = findViewById(R.id.frame_wechat);
        frame_wechat.setOnClickListener(this);
        frame_weibo = findViewById(R.id.frame_weibo);
        frame_weibo.setOnClickListener(this);
        frame_whatsapp = findViewById(R.id.frame_whatsapp);
        frame_whatsapp.setOnClickListener(this);
        frame_twitter = findViewById(R.id.frame_twitter);
        frame_twitter.setOnClickListener(this);
        frame_facebook = findViewById(R.id.frame_facebook);
        frame_facebook.setOnClickListener(this);
        frame_skype = findViewById(R.id.frame_skype);
        frame_skype.setOnClickListener(this);
        frame_line = findViewById(R.id.frame_line);
        frame_line.setOnClickListener(this);
    }

    private void initTopTitleBar() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        // Sets the title bar text from a string resource.
        mTopTitleBar.initTitle(R.string.fit_find_appnotice);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked frame's id; an id matching no case falls through the switch
        // and changes nothing.
        switch (v.getId()) {
            case R.id.frame_qq:
                // Flips the flag: 1 becomes 0, and any other value becomes 1, so 0 goes to 1 and 2
                // also goes to 1.
                UtilConstants.REGISTER.setEnable_qq(UtilConstants.REGISTER.getEnable_qq() == 1 ? 0 : 1);
                // The flag is changed before these two calls, so both the save and the command
                // built in updateBleData carry the new value.
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                // The first child of the icon's parent is shown as the pending view; if the layout
                // put the icon itself at index 0, that icon would be hidden in onFinish.
                final ViewGroup qqvg = (ViewGroup) img_qq.getParent();
                qqvg.getChildAt(0).setVisibility(View.VISIBLE);
                final View qqv = v;
                // Disabling the frame blocks a second tap, and so a second flip and send, until
                // onFinish enables it again.
                qqv.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // The icon is chosen from REGISTER as it stands when the timer ends, not
                        // from the value set at the tap.
                        img_qq.setImageResource(UtilConstants.REGISTER.getEnable_qq() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        qqv.setEnabled(true);
                        qqvg.getChildAt(0).setVisibility(View.GONE);
                    }
                }.start();

                Intent qqintent = new Intent();
                // Result 502 is set at the tap, so the caller gets it even if the user leaves
                // before the timer ends.
                setResult(502, qqintent);
                break;

            case R.id.frame_wechat:
                // Same flip, save, send and lock sequence as the frame_qq case, applied to the
                // wechat flag.
                UtilConstants.REGISTER.setEnable_wechat(UtilConstants.REGISTER.getEnable_wechat() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup weixinvg = (ViewGroup) img_wechat.getParent();
                weixinvg.getChildAt(0).setVisibility(View.VISIBLE);
                final View weixinv = v;
                weixinv.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_wechat.setImageResource(UtilConstants.REGISTER.getEnable_wechat() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        weixinv.setEnabled(true);
                        weixinvg.getChildAt(0).setVisibility(View.GONE);
                        // Sets result 502 again once the delay ends; the caller receives the same
                        // code either way.
                        setResult(502, new Intent());
                    }
                }.start();

                Intent weixinintent = new Intent();
                setResult(502, weixinintent);
                break;

            case R.id.frame_weibo:
                // This row has no timer or lock: the icon changes at once, and the flip tests only
                // for 0, so a stored value of 2 becomes 0 here, where the other rows would turn it
                // into 1.
                if (UtilConstants.REGISTER.getEnable_weibo() == 0) {
                    UtilConstants.REGISTER.setEnable_weibo(1);
                    img_weibo.setImageResource(R.drawable.fit_open);
                } else {
                    UtilConstants.REGISTER.setEnable_weibo(0);
                    img_weibo.setImageResource(R.drawable.fit_close);
                }
                // The save and send come after the icon update, so the icon changes even if these
                // calls take time.
                ToolUtil.saveData_Register(registerdao);
                updateBleData();

                Intent weiboIntent = new Intent();
                setResult(502, weiboIntent);
                break;

            case R.id.frame_whatsapp:
                // Same timed sequence as frame_qq, on the whatsapp flag.
                UtilConstants.REGISTER.setEnable_whatsapp(UtilConstants.REGISTER.getEnable_whatsapp() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup whatsappvg = (ViewGroup) img_whatsapp.getParent();
                whatsappvg.getChildAt(0).setVisibility(View.VISIBLE);
                final View whatsappv = v;
                whatsappv.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_whatsapp.setImageResource(UtilConstants.REGISTER.getEnable_whatsapp() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        whatsappv.setEnabled(true);
                        whatsappvg.getChildAt(0).setVisibility(View.GONE);
                        setResult(502, new Intent());
                    }
                }.start();
                Intent whatsappintent = new Intent();
                setResult(502, whatsappintent);
                break;

            case R.id.frame_twitter:
                // Same timed sequence as frame_qq, on the twitter flag.
                UtilConstants.REGISTER.setEnable_twitter(UtilConstants.REGISTER.getEnable_twitter() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup twittervg = (ViewGroup) img_twitter.getParent();
                twittervg.getChildAt(0).setVisibility(View.VISIBLE);
                final View twitterv = v;
                twitterv.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_twitter.setImageResource(UtilConstants.REGISTER.getEnable_twitter() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        twitterv.setEnabled(true);
                        twittervg.getChildAt(0).setVisibility(View.GONE);
                    }
                }.start();
                Intent twitterintent = new Intent();
                setResult(502, twitterintent);
                break;

            case R.id.frame_facebook:
                // Same timed sequence as frame_qq, on the facebook flag.
                UtilConstants.REGISTER.setEnable_facebook(UtilConstants.REGISTER.getEnable_facebook() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup facebookvg = (ViewGroup) img_facebook.getParent();
                facebookvg.getChildAt(0).setVisibility(View.VISIBLE);
                final View facebookv = v;
                facebookv.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_facebook.setImageResource(UtilConstants.REGISTER.getEnable_facebook() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        facebookv.setEnabled(true);
                        facebookvg.getChildAt(0).setVisibility(View.GONE);
                    }
                }.start();
                Intent facebookintent = new Intent();
                setResult(502, facebookintent);
                break;

            case R.id.frame_skype:
                // Same timed sequence as frame_qq, on the skype flag.
                UtilConstants.REGISTER.setEnable_skype(UtilConstants.REGISTER.getEnable_skype() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup skypevg = (ViewGroup) img_skype.getParent();
                skypevg.getChildAt(0).setVisibility(View.VISIBLE);
                final View skypev = v;
                skypev.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_skype.setImageResource(UtilConstants.REGISTER.getEnable_skype() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        skypev.setEnabled(true);
                        skypevg.getChildAt(0).setVisibility(View.GONE);
                    }
                }.start();
                Intent skypeintent = new Intent();
                setResult(502, skypeintent);
                break;

            case R.id.frame_line:
                // Same timed sequence as frame_qq, on the line flag.
                UtilConstants.REGISTER.setEnable_line(UtilConstants.REGISTER.getEnable_line() == 1 ? 0 : 1);
                ToolUtil.saveData_Register(registerdao);
                updateBleData();
                final ViewGroup linevg = (ViewGroup) img_line.getParent();
                linevg.getChildAt(0).setVisibility(View.VISIBLE);
                final View linev = v;
                linev.setEnabled(false);
                new CountDownTimer(totalTime, delayTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        img_line.setImageResource(UtilConstants.REGISTER.getEnable_line() == 0 ? R.drawable.fit_close : R.drawable.fit_open);
                        linev.setEnabled(true);
                        linevg.getChildAt(0).setVisibility(View.GONE);
                    }
                }.start();
                Intent lineIntent = new Intent();
                setResult(502, lineIntent);
                break;
        }
    }

    /**
     * Paints each of the eight icons from its current flag: 0 shows fit_close and any other value
     * shows fit_open. Each check is independent, so their order does not matter.
     */
    private void loadDefault() {
        if (UtilConstants.REGISTER.getEnable_qq() == 0) {
            img_qq.setImageResource(R.drawable.fit_close);
        } else {
            img_qq.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_wechat() == 0) {
            img_wechat.setImageResource(R.drawable.fit_close);
        } else {
            img_wechat.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_weibo() == 0) {
            img_weibo.setImageResource(R.drawable.fit_close);
        } else {
            img_weibo.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_facebook() == 0) {
            img_facebook.setImageResource(R.drawable.fit_close);
        } else {
            img_facebook.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_twitter() == 0) {
            img_twitter.setImageResource(R.drawable.fit_close);
        } else {
            img_twitter.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_whatsapp() == 0) {
            img_whatsapp.setImageResource(R.drawable.fit_close);
        } else {
            img_whatsapp.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_skype() == 0) {
            img_skype.setImageResource(R.drawable.fit_close);
        } else {
            img_skype.setImageResource(R.drawable.fit_open);
        }
        if (UtilConstants.REGISTER.getEnable_line() == 0) {
            img_line.setImageResource(R.drawable.fit_close);
        } else {
            img_line.setImageResource(R.drawable.fit_open);
        }
    }

    /**
     * setResult has to run before super.onBackPressed, because the default back handling finishes
     * the activity and a result set afterwards would not reach the caller.
     */
    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent();
        setResult(502, backIntent);
        super.onBackPressed();
    }

    /**
     * Builds one command from eleven REGISTER flags passed by position, so the argument order here
     * must match the parameter order of BlEProxHelper.fitble_setNotify. The first three flags
     * (laidian, duanxin, youjian) are never changed on this screen but are still sent with their
     * stored values on every call.
     */
    private void updateBleData() {
        String cmds = BlEProxHelper.fitble_setNotify(UtilConstants.REGISTER.getEnable_laidian(), UtilConstants.REGISTER.getEnable_duanxin(), UtilConstants.REGISTER.getEnable_youjian(), UtilConstants.REGISTER.getEnable_wechat(), UtilConstants.REGISTER.getEnable_qq(), UtilConstants.REGISTER.getEnable_weibo(), UtilConstants.REGISTER.getEnable_facebook(), UtilConstants.REGISTER.getEnable_twitter(), UtilConstants.REGISTER.getEnable_skype(), UtilConstants.REGISTER.getEnable_line(), UtilConstants.REGISTER.getEnable_whatsapp());
        // The command string is handed to the JobService instance returned by newInstance()
        // through addCmds.
        JobService.newInstance().addCmds(cmds);
    }
}
