/*
 * Edits one of four device alarms, chosen by the integer "datatype" extra (1 to 4), and keeps the
 * shared UtilConstants.REGISTER record, the screen, the local store and the Bluetooth device in
 * step. Tapping a row does one of three things: it toggles the alarm, opens Fit_repeat to pick its
 * weekdays, or opens a single KcalTimeSetDlg for the start time or the reminder minutes. Each
 * accepted change follows the same sequence. It writes the matching alarmN field on REGISTER,
 * saves through ToolUtil.saveData_Register, pushes all four alarms plus the profile values to the
 * device in updateDeviceData, and sets result 501 for the caller. onCreate must run initView
 * before loadDefault, since loadDefault writes into the views that initView looks up.
 */
package com.lanvevan.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.KcalTimeSetDlg;
import com.lanvevan.view.TopTitleBar;

/**
 * Acts as the click listener for its own four rows, so onClick tells them apart by view id.
 */
public class Fit_Activity_Naozhongdetail extends BaseActivity implements View.OnClickListener {
    private TopTitleBar mTopTitleBar;
    private View frame_open,frame_repeat,frame_starttime,frame_reminding;
    private TextView txt_starttime,txt_reminding;
    private ImageView img_open;
    /**
     * DAO handed to ToolUtil.saveData_Register at each save point: the dialog dismiss, the enable
     * toggle and the repeat result.
     */
    Dao<RegisterBean, String> registerdao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_naozhongdetail);
        initView();
        // getInt returns 0 when the key is absent. 0 matches no switch case in this class, so no
        // alarm field is read or written, yet the save, device update and result code that follow
        // each switch still run.
        intDataType = getIntent().getExtras().getInt("datatype");
        // One dialog instance serves both the start-time row and the reminder row. What it changes
        // is decided by its mnType when it closes, not by which row opened it.
        mKcalTimeSelDlg = new KcalTimeSetDlg(this, R.style.dlgsel);
        mKcalTimeSelDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // A cancelled dialog still fires onDismiss. Android's Dialog.cancel delivers
                // onCancel first, so the flag set there lets this branch discard the picked values
                // and reset the flag for the next showing.
                if (mbCancel) {
                    mbCancel = false;
                }
                else {
                    // mnType 1 carries an hour and minute for the start time, and 5 carries a bare
                    // minute count for the reminder. Any other value leaves REGISTER untouched and
                    // skips saving and sending.
                    switch (mKcalTimeSelDlg.mnType) {
                        case 1:
                            switch (intDataType) {
                                case 1:
                                    // The label is zero-padded, so hour 7 and minute 5 show as
                                    // "07:05". REGISTER keeps the same numbers as plain decimal
                                    // strings ("7", "5"), which the parseInt calls elsewhere in
                                    // this class read back.
                                    txt_starttime.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour,mKcalTimeSelDlg.mnMinute));
                                    UtilConstants.REGISTER.setAlarm1_hour(mKcalTimeSelDlg.mnHour + "");
                                    UtilConstants.REGISTER.setAlarm1_minute(mKcalTimeSelDlg.mnMinute + "");
                                    break;
                                case 2:
                                    txt_starttime.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour,mKcalTimeSelDlg.mnMinute));
                                    UtilConstants.REGISTER.setAlarm2_hour(mKcalTimeSelDlg.mnHour + "");
                                    UtilConstants.REGISTER.setAlarm2_minute(mKcalTimeSelDlg.mnMinute + "");
                                    break;
                                case 3:
                                    txt_starttime.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour,mKcalTimeSelDlg.mnMinute));
                                    UtilConstants.REGISTER.setAlarm3_hour(mKcalTimeSelDlg.mnHour + "");
                                    UtilConstants.REGISTER.setAlarm3_minute(mKcalTimeSelDlg.mnMinute + "");
                                    break;
                                case 4:
                                    txt_starttime.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour,mKcalTimeSelDlg.mnMinute));
                                    UtilConstants.REGISTER.setAlarm4_hour(mKcalTimeSelDlg.mnHour + "");
                                    UtilConstants.REGISTER.setAlarm4_minute(mKcalTimeSelDlg.mnMinute + "");
                                    break;
                            }
                            //update register sqllite
                            ToolUtil.saveData_Register(registerdao);
                            // Sends all four alarms, not only the one edited, so the device
                            // receives the full set on every change.
                            updateDeviceData();
                            Intent intent3= new Intent();
                            // Result 501 goes back to the launching screen. The same code is set
                            // on back press, so the caller sees 501 whether or not an edit
                            // happened.
                            setResult(501, intent3);
                            break;
                        case 5:
                            switch (intDataType) {
                                case 1:
                                    // A reminder of 5 minutes shows as "05". Values of three
                                    // digits print unpadded, for example 120 as "120".
                                    txt_reminding.setText(String.format("%02d",mKcalTimeSelDlg.mnOnlyMinute));
                                    UtilConstants.REGISTER.setAlarm1_reminding(mKcalTimeSelDlg.mnOnlyMinute + "");
                                    break;
                                case 2:
                                    txt_reminding.setText(String.format("%02d",mKcalTimeSelDlg.mnOnlyMinute));
                                    UtilConstants.REGISTER.setAlarm2_reminding(mKcalTimeSelDlg.mnOnlyMinute + "");
                                    break;
                                case 3:
                                    txt_reminding.setText(String.format("%02d",mKcalTimeSelDlg.mnOnlyMinute));
                                    UtilConstants.REGISTER.setAlarm3_reminding(mKcalTimeSelDlg.mnOnlyMinute + "");
                                    break;
                                case 4:
                                    txt_reminding.setText(String.format("%02d",mKcalTimeSelDlg.mnOnlyMinute));
                                    UtilConstants.REGISTER.setAlarm4_reminding(mKcalTimeSelDlg.mnOnlyMinute + "");
                                    break;
                            }
                            //update register sqllite
                            ToolUtil.saveData_Register(registerdao);
                            updateDeviceData();
                            Intent intent4= new Intent();
                            setResult(501, intent4);
                            break;
                    }
                }
            }
        });
        // Only raises mbCancel. The dismiss listener above does the real work and clears the flag.
        mKcalTimeSelDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mbCancel = true;
            }
        });
        // Must come after initView and after intDataType is read, since it fills the found views
        // from the selected alarm.
        loadDefault();
    }

    /**
     * Looks up the views and registers this activity as the click listener of the four rows. The
     * icon and text views themselves get no listener.
     */
    private void initView(){
        initTopTitleBar();
        img_open = (ImageView)findViewById(R.id.img_open);
        txt_starttime = (TextView)findViewById(R.id.txt_starttime);
        txt_reminding = (TextView)findViewById(R.id.txt_reminding);
        frame_open = findViewById(R.id.frame_open);
        frame_open.setOnClickListener(this);
        frame_repeat = findViewById(R.id.frame_repeat);
        frame_repeat.setOnClickListener(this);
        frame_starttime = findViewById(R.id.frame_starttime);
        frame_starttime.setOnClickListener(this);
        frame_reminding = findViewById(R.id.frame_reminding);
        frame_reminding.setOnClickListener(this);
    }


    /**
     * Sets the heading from a string resource. No other title bar behaviour is configured here.
     */
    private void initTopTitleBar() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(R.string.fit_find_alarmnotice);
    }
    /**
     * Its listeners are attached in onCreate and onClick shows it. It stays null until onCreate
     * runs.
     */
    private KcalTimeSetDlg mKcalTimeSelDlg = null;
    /**
     * Set by the dialog's cancel callback and cleared by the next dismiss, so it only ever spans
     * one close of the dialog.
     */
    private boolean mbCancel = false;
    /**
     * Alarm slot 1 to 4 being edited. The initializer is replaced in onCreate before any handler
     * can use it.
     */
    private int intDataType = 1;
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.frame_open:
                switch (intDataType) {
                    case 1:
                        // Enable is toggled as 0 versus anything else: 0 becomes 1, and any
                        // non-zero value, not only 1, becomes 0. The icon is then set to match the
                        // new state.
                        if(UtilConstants.REGISTER.getAlarm1_enable() == 0){
                            UtilConstants.REGISTER.setAlarm1_enable(1);
                            img_open.setImageResource(R.drawable.fit_open);
                        }else {
                            UtilConstants.REGISTER.setAlarm1_enable(0);
                            img_open.setImageResource(R.drawable.fit_close);
                        }
                        break;
                    case 2:
                        if(UtilConstants.REGISTER.getAlarm2_enable() == 0){
                            UtilConstants.REGISTER.setAlarm2_enable(1);
                            img_open.setImageResource(R.drawable.fit_open);
                        }else {
                            UtilConstants.REGISTER.setAlarm2_enable(0);
                            img_open.setImageResource(R.drawable.fit_close);
                        }
                        break;
                    case 3:
                        if(UtilConstants.REGISTER.getAlarm3_enable() == 0){
                            UtilConstants.REGISTER.setAlarm3_enable(1);
                            img_open.setImageResource(R.drawable.fit_open);
                        }else {
                            UtilConstants.REGISTER.setAlarm3_enable(0);
                            img_open.setImageResource(R.drawable.fit_close);
                        }
                        break;
                    case 4:
                        if(UtilConstants.REGISTER.getAlarm4_enable() == 0){
                            UtilConstants.REGISTER.setAlarm4_enable(1);
                            img_open.setImageResource(R.drawable.fit_open);
                        }else {
                            UtilConstants.REGISTER.setAlarm4_enable(0);
                            img_open.setImageResource(R.drawable.fit_close);
                        }
                        break;
                }
                //update register sqllite
                ToolUtil.saveData_Register(registerdao);
                // Unlike the time rows, the toggle saves and sends straight away, with no dialog
                // to confirm.
                updateDeviceData();
                Intent intent3= new Intent();
                setResult(501, intent3);
                break;
            // Hands the current repeat string of the selected alarm to Fit_repeat. For a slot
            // outside 1 to 4 the bundle goes out with no "repeat" key.
            case R.id.frame_repeat://重复设置
                Intent intent = new Intent(this,Fit_repeat.class);
                Bundle mBundle = new Bundle();
                switch (intDataType) {
                    case 1:
                        mBundle.putString("repeat", UtilConstants.REGISTER.getAlarm1_repeat());
                        break;
                    case 2:
                        mBundle.putString("repeat", UtilConstants.REGISTER.getAlarm2_repeat());
                        break;
                    case 3:
                        mBundle.putString("repeat", UtilConstants.REGISTER.getAlarm3_repeat());
                        break;
                    case 4:
                        mBundle.putString("repeat", UtilConstants.REGISTER.getAlarm4_repeat());
                        break;
                }
                intent.putExtras(mBundle);
                // Request code 0 is not checked on return; onActivityResult reacts only to result
                // code 129.
                startActivityForResult(intent, 0);
                break;
            case R.id.frame_starttime:
                // The dialog is shown first and then set to the stored time of the selected alarm.
                // Both branches pass the same numbers, since the first only covers 0:00, which the
                // second would also produce. parseInt throws on a stored value that is not a
                // decimal integer.
                mKcalTimeSelDlg.show();
                switch (intDataType) {
                    case 1:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()) == 0
                                && Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute()) == 0) {
                            mKcalTimeSelDlg.setShowTime(0, 0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()),
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute()));
                        }
                        break;
                    case 2:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()) == 0
                                && Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute()) == 0) {
                            mKcalTimeSelDlg.setShowTime(0, 0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()),
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute()));
                        }
                        break;
                    case 3:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm3_hour()) == 0
                                && Integer.parseInt(UtilConstants.REGISTER.getAlarm3_minute()) == 0) {
                            mKcalTimeSelDlg.setShowTime(0, 0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getAlarm3_hour()),
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm3_minute()));
                        }
                        break;
                    case 4:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm4_hour()) == 0
                                && Integer.parseInt(UtilConstants.REGISTER.getAlarm4_minute()) == 0) {
                            mKcalTimeSelDlg.setShowTime(0, 0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getAlarm4_hour()),
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm4_minute()));
                        }
                        break;
                }
                break;
            case R.id.frame_reminding:
                // Same pattern as the start-time row, but the dialog is primed with a single
                // minute value. For 0 it passes 0, otherwise the stored number, which is the same
                // value either way.
                mKcalTimeSelDlg.show();
                switch (intDataType) {
                    case 1:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm1_reminding()) == 0) {
                            mKcalTimeSelDlg.setShowMinute(0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowMinute(
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm1_reminding()));
                        }
                        break;
                    case 2:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm2_reminding()) == 0) {
                            mKcalTimeSelDlg.setShowMinute(0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowMinute(
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm2_reminding()));
                        }
                        break;
                    case 3:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm3_reminding()) == 0) {
                            mKcalTimeSelDlg.setShowMinute(0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowMinute(
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm3_reminding()));
                        }
                        break;
                    case 4:
                        if (Integer.parseInt(UtilConstants.REGISTER.getAlarm4_reminding()) == 0) {
                            mKcalTimeSelDlg.setShowMinute(0);
                        }
                        else {
                            mKcalTimeSelDlg.setShowMinute(
                                    Integer.parseInt(UtilConstants.REGISTER.getAlarm4_reminding()));
                        }
                        break;
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 129 is the result this screen acts on from Fit_repeat. Any other result code leaves
        // REGISTER alone. The returned "repeat" string is stored exactly as given.
        if(resultCode == 129){
            Bundle bundle = data.getExtras();
            String strRepeat = bundle.getString("repeat");

            //非法性检查
            if(checkStatus()){
                // checkStatus returns true unconditionally, so every 129 result is applied to the
                // selected slot.
                switch (intDataType) {
                    case 1:
                        UtilConstants.REGISTER.setAlarm1_repeat(strRepeat);
                        break;
                    case 2:
                        UtilConstants.REGISTER.setAlarm2_repeat(strRepeat);
                        break;
                    case 3:
                        UtilConstants.REGISTER.setAlarm3_repeat(strRepeat);
                        break;
                    case 4:
                        UtilConstants.REGISTER.setAlarm4_repeat(strRepeat);
                        break;
                }
                // Saves and sends only after the new repeat string is in REGISTER, so the device
                // command built next includes it.
                ToolUtil.saveData_Register(registerdao);
                updateDeviceData();
                Intent intent3= new Intent();
                setResult(501, intent3);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // Sets 501 before finish, so the caller gets that result on each back press, edit or not.
        Intent intent3= new Intent();
        setResult(501, intent3);
        finish();
    }
    /**
     * Validation hook for the repeat result; it performs no checks.
     */
    private boolean checkStatus(){
        return true;
    }
    /**
     * Builds one command from the whole REGISTER. Each alarm, in order 1 to 4, contributes its
     * enable flag, hour, minute, reminder minutes and a repeat byte. Then come sex, height, weight
     * cast to int, walk and run stride, run target and antilost. The repeat byte joins the
     * getWeekByIndex results for indexes 7 down to 1 plus a fixed "0" and reads the result as
     * binary. So index 7 lands in bit 7, index 1 in bit 1, and bit 0 is always clear. Example:
     * digits 0,0,0,0,1,0,1 give "00001010", which is 10. Any character other than 0 or 1 makes
     * parseInt throw.
     */
    private void updateDeviceData(){
        //Update device data
        String cmds = BlEProxHelper.fitble_setPerInfo(
                UtilConstants.REGISTER.getAlarm1_enable(),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm1_reminding()),
                Integer.parseInt(""
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 7)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 6)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 5)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 4)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 3)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 2)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm1_repeat(), 1)
                        + "0", 2),
                UtilConstants.REGISTER.getAlarm2_enable(),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm2_reminding()),
                Integer.parseInt(""
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 7)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 6)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 5)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 4)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 3)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 2)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm2_repeat(), 1)
                        + "0", 2),
                UtilConstants.REGISTER.getAlarm3_enable(),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm3_hour()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm3_minute()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm3_reminding()),
                Integer.parseInt(""
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 7)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 6)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 5)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 4)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 3)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 2)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm3_repeat(), 1)
                        + "0", 2),
                UtilConstants.REGISTER.getAlarm4_enable(),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm4_hour()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm4_minute()),
                Integer.parseInt(UtilConstants.REGISTER.getAlarm4_reminding()),
                Integer.parseInt(""
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 7)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 6)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 5)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 4)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 3)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 2)
                        + ToolUtil.getWeekByIndex(UtilConstants.REGISTER.getAlarm4_repeat(), 1)
                        + "0", 2),
                UtilConstants.REGISTER.getSex(),
                UtilConstants.REGISTER.getHeight(),
                (int)UtilConstants.REGISTER.getWeight(),
                UtilConstants.REGISTER.getStride_walk(),
                UtilConstants.REGISTER.getStride_run(),
                UtilConstants.REGISTER.getRuntarget(),
                UtilConstants.REGISTER.getAntilost());
        // setOverTime_perinfo on the main activity is called before the command is sent, and only
        // when that activity is set in UtilConstants. When it is null, the command still goes out.
        if(UtilConstants.mainActivity != null){
            UtilConstants.mainActivity.setOverTime_perinfo();
        }
        // The command string goes to the device through ToolUtil. Nothing here waits for or checks
        // a reply.
        ToolUtil.sendCharacteristicCMD(cmds);
    }
    /**
     * Shows the stored state of the selected alarm: the icon from the enable flag, the start time
     * as two zero-padded numbers and the reminder minutes padded to two digits. A slot outside 1
     * to 4 leaves the layout's own values in place.
     */
    private void loadDefault(){
        switch (intDataType) {
            case 1:
                // Here 0 means off and any other value means on, the same rule the toggle in
                // onClick uses.
                if(UtilConstants.REGISTER.getAlarm1_enable() == 0){
                    img_open.setImageResource(R.drawable.fit_close);
                }else {
                    img_open.setImageResource(R.drawable.fit_open);
                }

                // The stored hour and minute are strings and are parsed before formatting, so "9"
                // and "30" show as "09:30".
                txt_starttime.setText(String.format("%02d:%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()),
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute())));
                txt_reminding.setText(String.format("%02d",
                          Integer.parseInt(UtilConstants.REGISTER.getAlarm1_reminding())));
                break;
            case 2:
                if(UtilConstants.REGISTER.getAlarm2_enable() == 0){
                    img_open.setImageResource(R.drawable.fit_close);
                }else {
                    img_open.setImageResource(R.drawable.fit_open);
                }

                txt_starttime.setText(String.format("%02d:%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()),
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute())));
                txt_reminding.setText(String.format("%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm2_reminding())));
                break;
            case 3:
                if(UtilConstants.REGISTER.getAlarm3_enable() == 0){
                    img_open.setImageResource(R.drawable.fit_close);
                }else {
                    img_open.setImageResource(R.drawable.fit_open);
                }

                txt_starttime.setText(String.format("%02d:%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm3_hour()),
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm3_minute())));
                txt_reminding.setText(String.format("%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm3_reminding())));
                break;
            case 4:
                if(UtilConstants.REGISTER.getAlarm4_enable() == 0){
                    img_open.setImageResource(R.drawable.fit_close);
                }else {
                    img_open.setImageResource(R.drawable.fit_open);
                }

                txt_starttime.setText(String.format("%02d:%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm4_hour()),
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm4_minute())));
                txt_reminding.setText(String.format("%02d",
                        Integer.parseInt(UtilConstants.REGISTER.getAlarm4_reminding())));
                break;
        }
    }
}
