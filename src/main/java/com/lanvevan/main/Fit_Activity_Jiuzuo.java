/*
 * Lets the user switch a reminder on or off, choose a start hour and an end hour, and set repeat
 * days. Each change is written to the shared UtilConstants.REGISTER object, saved with
 * ToolUtil.saveData_Register, and then sent to the device as one command by updateDeviceData. One
 * KcalTimeSetDlg is reused for both hours, and isStartedHour, set before the dialog is shown,
 * tells the dismiss listener which hour to write. Repeat days are edited in Fit_repeat and come
 * back through onActivityResult. Toggling the switch reports result code 503 to the caller.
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

public class Fit_Activity_Jiuzuo extends BaseActivity implements
		View.OnClickListener {

	private TopTitleBar mTopTitleBar;

	Dao<RegisterBean, String> registerdao = null;

	private View frame_repeat;
	private View frame_open, frame_starttime, frame_endtime;

	private ImageView img_open;
	private TextView txt_starthour, txt_endhour;

	private KcalTimeSetDlg mKcalTimeSelDlg;
	/**
	 * Set by the cancel listener and cleared by the next dismiss, so a cancelled picker leaves
	 * both stored hours unchanged.
	 */
	private boolean mbCancel = false;

	/**
	 * True while the picker edits the start hour and false for the end hour; onClick sets it
	 * before calling show().
	 */
	private boolean isStartedHour = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_jiuzuo);
		initView();

		mKcalTimeSelDlg = new KcalTimeSetDlg(this, R.style.dlgsel);
		mKcalTimeSelDlg
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (mbCancel) {
							mbCancel = false;
						} else {
							// Only type 4 is acted on; a dismiss that reports any other mnType
							// saves nothing and sends nothing.
							switch (mKcalTimeSelDlg.mnType) {
							// hour-only selection
							case 4:
								if (isStartedHour) {
									// The label is zero-padded, so hour 7 shows as "07", while the
									// register stores it unpadded as "7".
									txt_starthour.setText(String.format("%02d",
											mKcalTimeSelDlg.mnOnlyHour));
									UtilConstants.REGISTER
											.setJiuzuo_starthour(""
													+ mKcalTimeSelDlg.mnOnlyHour);
									ToolUtil.saveData_Register(registerdao);
									// updateDeviceData reads every register field again, so it
									// must come after the setter to send the new hour.
									updateDeviceData();
								} else {
									txt_endhour.setText(String.format("%02d",
											mKcalTimeSelDlg.mnOnlyHour));
									UtilConstants.REGISTER
											.setJiuzuo_endhour(""
													+ mKcalTimeSelDlg.mnOnlyHour);
									ToolUtil.saveData_Register(registerdao);
									updateDeviceData();
								}
								break;
							}
						}
					}
				});
		mKcalTimeSelDlg
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						mbCancel = true;
					}

				});

		// Must follow initView, because loadDefault writes into the views that initView looks up.
		loadDefault();
	}

	private void initView() {
		initTopTitleBar();

		img_open = (ImageView) findViewById(R.id.img_open);

		txt_starthour = (TextView) findViewById(R.id.txt_starthour);
		txt_endhour = (TextView) findViewById(R.id.txt_endhour);

		frame_open = findViewById(R.id.frame_open);
		frame_open.setOnClickListener(this);

		frame_repeat = findViewById(R.id.frame_repeat);
		frame_repeat.setOnClickListener(this);

		frame_starttime = findViewById(R.id.frame_starttime);
		frame_starttime.setOnClickListener(this);

		frame_endtime = findViewById(R.id.frame_endtime);
		frame_endtime.setOnClickListener(this);

	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_find_jiuzuonotice);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.frame_open:
			// A stored 0 becomes 1, and any other value becomes 0.
			if (UtilConstants.REGISTER.getJiuzuo_enable() == 0) {
				UtilConstants.REGISTER.setJiuzuo_enable(1);
				img_open.setImageResource(R.drawable.fit_open);
			} else {
				UtilConstants.REGISTER.setJiuzuo_enable(0);
				img_open.setImageResource(R.drawable.fit_close);
			}
			ToolUtil.saveData_Register(registerdao);
			updateDeviceData();
			Intent intent3 = new Intent();
			// Fit_Activity_MoreNotice handles 503 by repainting its label for this switch. The
			// result is set on every toggle, not only when the screen closes.
			setResult(503, intent3);
			break;
		case R.id.frame_starttime:
			isStartedHour = true;
			mKcalTimeSelDlg.show();
			// The hour is stored as a string, and parseInt throws NumberFormatException if it is
			// not a decimal integer.
			if (Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_starthour()) == 0) {
				mKcalTimeSelDlg.setShowHour(0);
			} else {
				mKcalTimeSelDlg.setShowHour(Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_starthour()));
			}
			break;
		case R.id.frame_endtime:
			isStartedHour = false;
			mKcalTimeSelDlg.show();
			if (Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_endhour()) == 0) {
				mKcalTimeSelDlg.setShowHour(0);
			} else {
				mKcalTimeSelDlg.setShowHour(Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_endhour()));
			}
			break;
		case R.id.frame_repeat:
			// The current repeat string goes to Fit_repeat under the "repeat" key, and the edited
			// string comes back under the same key with result code 129.
			Intent intent = new Intent(this, Fit_repeat.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("repeat", UtilConstants.REGISTER.getJiuzuo_repeat());
			intent.putExtras(mBundle);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. Only 129 is acted on, so any other return
		// from Fit_repeat keeps the old repeat days.
		switch (resultCode) {
		case 129:
			Bundle bundle = data.getExtras(); // 获得传回去的intent中的bundle数据
			String strRepeat = bundle.getString("repeat");
			if (checkStatus()) {
				UtilConstants.REGISTER.setJiuzuo_repeat(strRepeat);
				ToolUtil.saveData_Register(registerdao);
				updateDeviceData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Always returns true, so every repeat string returned with code 129 is stored and sent.
	 */
	private boolean checkStatus() {
		return true;
	}

	private void updateDeviceData() {
		// Arguments go enable, start hour, end hour, span, then the seven repeat flags for indexes
		// 1 to 7. The span is end minus start: 9 to 17 gives 8; 22 to 6 gives -16, which
		// fitble_setJiuzuoAlarm wraps to 8.
		String cmds = BlEProxHelper.fitble_setJiuzuoAlarm(
				UtilConstants.REGISTER.getJiuzuo_enable(), 
				Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_starthour()),
				Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_endhour()),
				Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_endhour())
						- Integer.parseInt(UtilConstants.REGISTER
								.getJiuzuo_starthour()), ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getJiuzuo_repeat(), 1), ToolUtil
						.getWeekByIndex(UtilConstants.REGISTER
								.getJiuzuo_repeat(), 2), ToolUtil
						.getWeekByIndex(UtilConstants.REGISTER
								.getJiuzuo_repeat(), 3), ToolUtil
						.getWeekByIndex(UtilConstants.REGISTER
								.getJiuzuo_repeat(), 4), ToolUtil
						.getWeekByIndex(UtilConstants.REGISTER
								.getJiuzuo_repeat(), 5), ToolUtil
						.getWeekByIndex(UtilConstants.REGISTER
								.getJiuzuo_repeat(), 6), ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getJiuzuo_repeat(), 7));
		ToolUtil.sendCharacteristicCMD(cmds);
	}

	/**
	 * Paints the switch icon and both hour labels from the register. Only 0 shows the closed icon;
	 * any other value shows the open one.
	 */
	private void loadDefault() {
		if (UtilConstants.REGISTER.getJiuzuo_enable() == 0) {
			img_open.setImageResource(R.drawable.fit_close);
		} else {
			img_open.setImageResource(R.drawable.fit_open);
		}

		txt_starthour.setText(String.format("%02d",
				Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_starthour())));
		txt_endhour.setText(String.format("%02d",
				Integer.parseInt(UtilConstants.REGISTER.getJiuzuo_endhour())));
	}

}
