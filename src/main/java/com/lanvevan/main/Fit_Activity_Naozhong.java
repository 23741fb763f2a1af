/*
 * Shows two alarm times and their on/off state on a screen, all read from the shared
 * UtilConstants.REGISTER object. Tapping an alarm row opens Fit_Activity_Naozhongdetail for alarm
 * 1 or 2. When that screen returns result code 501, the times and states here are reloaded.
 * Tapping a switch row flips that alarm's enable flag in REGISTER, updates its icon and label,
 * saves the register, and sends one BLE command. That command carries all four alarms plus the
 * body and target settings. Every path out of the screen reports result code 501 to the caller.
 */
package com.lanvevan.main;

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
import com.lanvevan.view.TopTitleBar;

public class Fit_Activity_Naozhong extends BaseActivity implements
		View.OnClickListener {
	private TopTitleBar mTopTitleBar;
	/**
	 * The frame_alarm rows open the detail editor for alarm 1 or 2.
	 */
	private View frame_alarm1;
	private View frame_alarm2;
	/**
	 * The frame_aalarm rows toggle the enabled flag of alarm 1 or 2 in place, without opening
	 * another screen.
	 */
	private View frame_aalarm1;
	private View frame_aalarm2;
	private ImageView img_alarm1;
	private ImageView img_alarm2;
	private TextView txt_naozhong1;
	private TextView txt_naozhong2;
	private TextView txt_status_naozhong1;
	private TextView txt_status_naozhong2;
	/**
	 * Passed to ToolUtil.saveData_Register each time an alarm is toggled.
	 */
	Dao<RegisterBean, String> registerdao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before loadDefault, because loadDefault writes into the views that
		// initView looks up.
		setContentView(R.layout.fit_activity_naozhong);
		initView();
		loadDefault();
	}

	private void initView() {
		initTopTitleBar();
		txt_naozhong1 = (TextView) findViewById(R.id.txt_naozhong1);
		txt_naozhong2 = (TextView) findViewById(R.id.txt_naozhong2);
		txt_status_naozhong1 = (TextView) findViewById(R.id.txt_status_naozhong1);
		txt_status_naozhong2 = (TextView) findViewById(R.id.txt_status_naozhong2);
		img_alarm1 = (ImageView) findViewById(R.id.img_naozhong1);
		img_alarm2 = (ImageView) findViewById(R.id.img_naozhong2);
		frame_alarm1 = findViewById(R.id.frame_naozhong1);
		// All four rows share this activity as their click listener, and onClick tells them apart
		// by view id.
		frame_alarm1.setOnClickListener(this);
		frame_alarm2 = findViewById(R.id.frame_naozhong2);
		frame_alarm2.setOnClickListener(this);
		frame_aalarm1 = findViewById(R.id.frame_anaozhong1);
		frame_aalarm1.setOnClickListener(this);
		frame_aalarm2 = findViewById(R.id.frame_anaozhong2);
		frame_aalarm2.setOnClickListener(this);
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_find_alarmnotice);
	}

	/**
	 * Leaving by back always returns code 501, so the caller handles this screen the same way it
	 * handles a toggle.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		this.setResult(501, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both row branches open the same detail screen and differ only in the "datatype" extra, 1
		// or 2, which selects the alarm to edit. Request code 0 is not checked when the result
		// comes back.
		case R.id.frame_naozhong1:
			Intent intent1 = new Intent(this,
					Fit_Activity_Naozhongdetail.class);
			Bundle mBundle1 = new Bundle();
			mBundle1.putInt("datatype", 1);// 传递数据
			intent1.putExtras(mBundle1);
			startActivityForResult(intent1, 0);
			break;
		case R.id.frame_naozhong2:
			Intent intent2 = new Intent(this,
					Fit_Activity_Naozhongdetail.class);
			Bundle mBundle2 = new Bundle();
			mBundle2.putInt("datatype", 2);// 传递数据
			intent2.putExtras(mBundle2);
			startActivityForResult(intent2, 0);
			break;
		case R.id.frame_anaozhong1:
			// Any enable value other than 0 counts as on here and is switched to 0. loadDefault,
			// however, shows only the value 1 as on.
			if (UtilConstants.REGISTER.getAlarm1_enable() == 0) {
				UtilConstants.REGISTER.setAlarm1_enable(1);
				img_alarm1.setImageResource(R.drawable.fit_open);
				txt_status_naozhong1.setText(R.string.fit_find_opened);
			} else {
				UtilConstants.REGISTER.setAlarm1_enable(0);
				img_alarm1.setImageResource(R.drawable.fit_close);
				txt_status_naozhong1.setText(R.string.fit_find_unopen);
			}
			// The new flag is saved first and then pushed to the device. The BLE command is
			// rebuilt from the full REGISTER, so the other alarms are resent unchanged.
			ToolUtil.saveData_Register(registerdao);
			updateBleData();

			// setResult does not close the screen. The 501 is delivered only when the activity
			// later finishes.
			Intent intent3 = new Intent();
			this.setResult(501, intent3);
			break;
		case R.id.frame_anaozhong2:
			if (UtilConstants.REGISTER.getAlarm2_enable() == 0) {
				UtilConstants.REGISTER.setAlarm2_enable(1);
				img_alarm2.setImageResource(R.drawable.fit_open);
				txt_status_naozhong2.setText(R.string.fit_find_opened);
			} else {
				UtilConstants.REGISTER.setAlarm2_enable(0);
				img_alarm2.setImageResource(R.drawable.fit_close);
				txt_status_naozhong2.setText(R.string.fit_find_unopen);
			}
			ToolUtil.saveData_Register(registerdao);
			updateBleData();

			Intent intent4 = new Intent();
			this.setResult(501, intent4);
			break;
		default:
			break;
		}
	}

	private void loadDefault() {
		// Hours and minutes are stored as strings and parsed here. A non-numeric value throws
		// NumberFormatException. For example, hour "7" and minute "5" display as "07:05".
		txt_naozhong1.setText(String.format("%02d:%02d",
				Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute())));
		txt_naozhong2.setText(String.format("%02d:%02d",
				Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute())));
		// The icon and label are set for both states, so a reload after editing always overwrites
		// whatever the views showed before.
		if (UtilConstants.REGISTER.getAlarm1_enable() == 1) {
			img_alarm1.setImageResource(R.drawable.fit_open);
			txt_status_naozhong1.setText(R.string.fit_find_opened);
		} else {
			img_alarm1.setImageResource(R.drawable.fit_close);
			txt_status_naozhong1.setText(R.string.fit_find_unopen);
		}
		if (UtilConstants.REGISTER.getAlarm2_enable() == 1) {
			img_alarm2.setImageResource(R.drawable.fit_open);
			txt_status_naozhong2.setText(R.string.fit_find_opened);
		} else {
			img_alarm2.setImageResource(R.drawable.fit_close);
			txt_status_naozhong2.setText(R.string.fit_find_unopen);
		}
	}

	/**
	 * Only result code 501 triggers a reload. Any other result code, or the request code, is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 501) {
			loadDefault();
		}
	}

	/**
	 * Builds one settings command from every alarm field and the personal fields in REGISTER, then
	 * sends it as a single characteristic write.
	 */
	private void updateBleData() {
		// For each alarm, the repeat mask is built by concatenating getWeekByIndex for indexes 7
		// down to 1, followed by "0", and parsing the result in base 2. Index n therefore lands on
		// bit n, and bit 0 is always clear. For example, if only indexes 1 and 7 yield 1, the
		// string is "10000010", which gives 130. The parse succeeds only if every call yields the
		// digit 0 or 1. Weight is cast to int, which drops any fraction.
		String cmds = BlEProxHelper.fitble_setPerInfo(UtilConstants.REGISTER
				.getAlarm1_enable(),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm1_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm1_minute()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm1_reminding()),
				Integer.parseInt("" + ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getAlarm1_repeat(), 7)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 6)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 5)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 4)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 3)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 2)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm1_repeat(), 1)
						+ "0", 2),
				UtilConstants.REGISTER.getAlarm2_enable(),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm2_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm2_minute()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm2_reminding()),
				Integer.parseInt("" + ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getAlarm2_repeat(), 7)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 6)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 5)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 4)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 3)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 2)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm2_repeat(), 1)
						+ "0", 2),
				UtilConstants.REGISTER.getAlarm3_enable(),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm3_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm3_minute()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm3_reminding()),
				Integer.parseInt("" + ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getAlarm3_repeat(), 7)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 6)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 5)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 4)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 3)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 2)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm3_repeat(), 1)
						+ "0", 2),
				UtilConstants.REGISTER.getAlarm4_enable(),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm4_hour()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm4_minute()),
				Integer.parseInt(UtilConstants.REGISTER.getAlarm4_reminding()),
				Integer.parseInt("" + ToolUtil.getWeekByIndex(
						UtilConstants.REGISTER.getAlarm4_repeat(), 7)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 6)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 5)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 4)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 3)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 2)
						+ ToolUtil.getWeekByIndex(
								UtilConstants.REGISTER.getAlarm4_repeat(), 1)
						+ "0", 2),
				UtilConstants.REGISTER.getSex(),
				UtilConstants.REGISTER.getHeight(),
				(int) UtilConstants.REGISTER.getWeight(),
				UtilConstants.REGISTER.getStride_walk(),
				UtilConstants.REGISTER.getStride_run(),
				UtilConstants.REGISTER.getRuntarget(),
				UtilConstants.REGISTER.getAntilost());
		// The command is sent right after the save, with nothing awaited or checked in between.
		ToolUtil.sendCharacteristicCMD(cmds);
	}
}
