/*
 * Screen for a mode with an on/off toggle plus a start and an end time. The existing comment on
 * the device call describes this as the do-not-disturb state, and the hours and minutes are held
 * as strings in the shared UtilConstants.REGISTER object. Tapping a time row records in
 * isStartedHour which end is being edited and opens a single reused KcalTimeSetDlg. The dialog's
 * dismiss listener then writes the chosen time back, re-renders the end label, saves REGISTER and
 * sends every setting to the device. Cancelling the dialog sets mbCancel, which the dismiss
 * listener consumes so nothing is saved. When the start is not strictly before the end, the window
 * is taken to cross midnight and the end time is shown with a "tomorrow" prefix.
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

public class Fit_Activity_Wurao extends BaseActivity implements View.OnClickListener {
    private TopTitleBar mTopTitleBar;
    private View frame_manualopened, frame_starttime, frame_endtime;
    private ImageView img_manualopened;
    private TextView txt_starthour, txt_endhour;
    Dao<RegisterBean, String> registerdao = null;

    /**
     * One dialog instance serves both time rows; isStartedHour tells its dismiss listener which
     * end to update.
     */
    private KcalTimeSetDlg mKcalTimeSelDlg;
    /**
     * Set by the cancel listener and cleared by the dismiss listener. This works because Android
     * delivers the cancel callback before the dismiss callback for the same cancellation.
     */
    private boolean mbCancel = false;
    private boolean isStartedHour = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fit_activity_wurao);
        initView();
        mKcalTimeSelDlg = new KcalTimeSetDlg(this, R.style.dlgsel);
        mKcalTimeSelDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A cancel skips exactly one save and resets the flag for the next dismissal.
                if (mbCancel) {
                    mbCancel = false;
                } else {
                    // Only mnType 1 leads to a save and a device update; any other value leaves
                    // REGISTER untouched.
                    switch (mKcalTimeSelDlg.mnType) {
                        case 1:
                            if (isStartedHour) {
                                // For a start edit, the start label is set directly and the end
                                // label is redrawn, because whether the end reads as "tomorrow"
                                // depends on the start. For example, start 22:30 with end 07:00
                                // gives 22 > 7, so the prefix appears. Start 08:00 with end 08:00
                                // also gets it, because equal minutes are tested with >=.
                                txt_starthour.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour, mKcalTimeSelDlg.mnMinute));
                                UtilConstants.REGISTER.setWurao_starthour(mKcalTimeSelDlg.mnHour + "");
                                UtilConstants.REGISTER.setWurao_startminute(mKcalTimeSelDlg.mnMinute + "");
                                if (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) > Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour())
                                        || (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) == Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) &&
                                        Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()) >= Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))) {
                                    txt_endhour.setText(getString(R.string.fit_wurao_tomorrow) + " " +
                                            String.format("%02d:%02d",
                                                    Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
                                                    Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute())));
                                } else {
                                    txt_endhour.setText(String.format("%02d:%02d",
                                            Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
                                            Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute())));
                                }
                            } else {
                                // For an end edit only the end label changes, using the
                                // mirror-image test. End 23:00 after start 22:30 shows a plain
                                // 23:00, while an end equal to the start gets the "tomorrow"
                                // prefix.
                                UtilConstants.REGISTER.setWurao_endhour(mKcalTimeSelDlg.mnHour + "");
                                UtilConstants.REGISTER.setWurao_endminute(mKcalTimeSelDlg.mnMinute + "");
                                if (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) < Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) ||
                                        (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) == Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) &&
                                                Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()) < Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))) {
                                    txt_endhour.setText(String.format("%02d:%02d", mKcalTimeSelDlg.mnHour, mKcalTimeSelDlg.mnMinute));
                                } else {
                                    txt_endhour.setText(getString(R.string.fit_wurao_tomorrow) + " " +
                                            String.format("%02d:%02d", mKcalTimeSelDlg.mnHour, mKcalTimeSelDlg.mnMinute));
                                }
                            }
                            // Both branches persist REGISTER and resend the full parameter set,
                            // not just the edited time.
                            ToolUtil.saveData_Register(registerdao);
                            updateDeviceData();
                            break;
                    }
                }
            }
        });
        mKcalTimeSelDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mbCancel = true;
            }
        });
        // loadDefault runs after initView so the views it fills exist; it reads REGISTER, which
        // must already hold numeric hour and minute strings.
        loadDefault();
    }

    private void initView() {
        initTopTitleBar();
        img_manualopened = (ImageView) findViewById(R.id.img_manualopened);
        txt_starthour = (TextView) findViewById(R.id.txt_starthour);
        txt_endhour = (TextView) findViewById(R.id.txt_endhour);
        frame_manualopened = findViewById(R.id.frame_manualopened);
        frame_manualopened.setOnClickListener(this);
        frame_starttime = findViewById(R.id.frame_starttime);
        frame_starttime.setOnClickListener(this);
        frame_endtime = findViewById(R.id.frame_endtime);
        frame_endtime.setOnClickListener(this);
    }

    private void initTopTitleBar() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
        mTopTitleBar.initTitle(R.string.fit_morenotice_wurao);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_starttime:
                isStartedHour = true;
                mKcalTimeSelDlg.show();
                // The dialog opens on the stored start time. setShowTime is called after show(),
                // and parseInt needs numeric strings in REGISTER.
                if (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) == 0
                        && Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()) == 0) {
                    mKcalTimeSelDlg.setShowTime(0, 0);
                } else {
                    mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()),
                            Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()));
                }
                break;
            case R.id.frame_endtime:
                // Same as the start row, but false sends the next dismissal to the end-time
                // branch.
                isStartedHour = false;
                mKcalTimeSelDlg.show();
                if (Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) == 0
                        && Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()) == 0) {
                    mKcalTimeSelDlg.setShowTime(0, 0);
                } else {
                    mKcalTimeSelDlg.setShowTime(Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
                            Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()));
                }
                break;

            case R.id.frame_manualopened:
                // Flips the flag between 0 and 1 and swaps the icon with it. Any nonzero stored
                // value counts as on, so a tap turns it to 0.
                if (UtilConstants.REGISTER.getEnable_wurao() == 0) {
                    UtilConstants.REGISTER.setEnable_wurao(1);
                    img_manualopened.setImageResource(R.drawable.fit_open);
                } else {
                    UtilConstants.REGISTER.setEnable_wurao(0);
                    img_manualopened.setImageResource(R.drawable.fit_close);
                }
                ToolUtil.saveData_Register(registerdao);
                //更新手環/戒指資料
                updateDeviceData();

                Intent intent3 = new Intent();
                // The caller gets result code 504 only after a toggle, not after time edits. The
                // intent carries no data.
                setResult(504, intent3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private boolean checkStatus() {
        return true;
    }

    /**
     * 更新資料
     */
    private void updateDeviceData() {
        // Builds one command from REGISTER's display settings, the enable flag and the four time
        // fields, so every change resends all of them. The time strings are parsed to ints here,
        // so each must be numeric.
        String cmds = BlEProxHelper.fitble_setDevicePar(UtilConstants.REGISTER.getZuoyoushou(),
                UtilConstants.REGISTER.getDateformat(), UtilConstants.REGISTER.getLiangping(),
                UtilConstants.REGISTER.getEnable_wurao(),//勿扰模式状态  1启用0为关闭
                Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()),
                Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()), Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()));
        ToolUtil.sendCharacteristicCMD(cmds);
    }

    //初始化显示
    private void loadDefault() {
        // Draws the stored state once at creation: the icon from the enable flag, then the start
        // label.
        if (UtilConstants.REGISTER.getEnable_wurao() == 0) {
            img_manualopened.setImageResource(R.drawable.fit_close);
        } else {
            img_manualopened.setImageResource(R.drawable.fit_open);
        }
        txt_starthour.setText(String.format("%02d:%02d",
                Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()),
                Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute())));
        // Uses the same midnight rule as the dismiss listener: the end is shown plainly only when
        // the start is strictly earlier. For example, start 23:00 with end 06:00 shows the
        // "tomorrow" prefix before 06:00.
        if (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) < Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) ||
                (Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()) == Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()) &&
                        Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()) < Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()))) {
            txt_endhour.setText(String.format("%02d:%02d",
                    Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
                    Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute())));
        } else {
            txt_endhour.setText(getString(R.string.fit_wurao_tomorrow) + " " +
                    String.format("%02d:%02d",
                            Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
                            Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute())));
        }
    }
}
