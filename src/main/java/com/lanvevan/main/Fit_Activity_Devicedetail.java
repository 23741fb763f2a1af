/*
 * Runs a settings screen for a connected BLE band. It reads and changes per-user options held in
 * the shared UtilConstants.REGISTER record, saves them through registerdao, and pushes them to the
 * band as one parameter command. It also clears stored records, unbinds the band, and runs a
 * firmware upgrade. mGattUpdateReceiver parses each reply by its leading hex tag and drives the
 * upgrade handshake: a picked file sends an enter-OTA command, an "FC0100" reply starts a worker
 * thread, and "FC0F" ends the upgrade. The worker erases flash, writes the file in chunks and
 * sends the final upgrade command, blocking in WaitForSync after each step until the receiver
 * calls NotifyForSync. A disconnect or onDestroy interrupts that worker, and the shared
 * _inHardwareUpgrade flag decides whether a failure dialog appears.
 */
package com.lanvevan.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.JobService;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.service.ShuimianRecordService;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.MyActivityManager;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_DeviceSet;
import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;
import com.widget.ECTipsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.concurrent.CancellationException;

public class Fit_Activity_Devicedetail extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Makes onResume send the firmware-read command once per activity instance, not on every
	 * return to the screen.
	 */
	private boolean isFirstRun = true;
	private TopTitleBar mTopTitleBar;
	/**
	 * Each of these rows is registered as a click target in initView, and onClick dispatches on
	 * its view id.
	 */
	private View frame_liangping, frame_peidai, frame_devicesetting,
			frame_timeyangshi, frame_finddevice, frame_hardwareupdate,
			frame_cleardata, btn_unbing;
	private ImageView img_liangping;
	/**
	 * txt_export shows upgrade progress from ShowStatus and is blanked when an upgrade ends.
	 * txt_fw shows four characters taken from an "FB" reply.
	 */
	private TextView txt_export, txt_zuoyoushou, txt_dateformat, txt_fw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_devicedetail);
		// initView must run before loadDefault, because loadDefault writes into the views that
		// initView looks up. The receiver registered next is unregistered in onDestroy, so the two
		// calls stay paired.
		initView();
		loadDefault();
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Maps REGISTER values onto the UI. liangping 0 shows the closed icon and any other value the
	 * open one. zuoyoushou 0 shows fit_zuoshou, anything else fit_youshou. dateformat 1 shows
	 * fit_yangshi2, anything else fit_yangshi1. REGISTER must be non-null here.
	 */
	private void loadDefault() {
		if (UtilConstants.REGISTER.getLiangping() == 0) {
			img_liangping.setImageResource(R.drawable.fit_close);
		} else {
			img_liangping.setImageResource(R.drawable.fit_open);
		}
		if (UtilConstants.REGISTER.getZuoyoushou() == 0) {
			txt_zuoyoushou.setText(R.string.fit_zuoshou);
		} else {
			txt_zuoyoushou.setText(R.string.fit_youshou);
		}
		if (UtilConstants.REGISTER.getDateformat() == 1) {
			txt_dateformat.setText(R.string.fit_yangshi2);
		} else {
			txt_dateformat.setText(R.string.fit_yangshi1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The band's answer to this read arrives as an "FB" broadcast, which fills txt_fw.
		if (isFirstRun) {
			isFirstRun = false;
			String cmds = BlEProxHelper.fitble_readFW();
			ToolUtil.sendCharacteristicCMD(cmds);
		}
	}

	/**
	 * The receiver only hears these three actions, and onReceive compares each action against the
	 * same literal strings.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_NOTIFYFORSYNC");
		return intentFilter;
	}

	private void initView() {
		initTopTitleBar();
		this.txt_export = (TextView) findViewById(R.id.txt_export);
		this.txt_zuoyoushou = (TextView) findViewById(R.id.txt_zuoyoushou);
		this.txt_dateformat = (TextView) findViewById(R.id.txt_dateformat);
		this.txt_fw = (TextView) findViewById(R.id.txt_fw);
		this.frame_liangping = findViewById(R.id.frame_liangping);
		this.frame_liangping.setOnClickListener(this);
		this.img_liangping = (ImageView) findViewById(R.id.img_liangping);

		this.frame_hardwareupdate = findViewById(R.id.frame_hardwareupdate);
		this.frame_hardwareupdate.setOnClickListener(this);
		this.frame_cleardata = findViewById(R.id.frame_cleardata);
		this.frame_cleardata.setOnClickListener(this);
		this.frame_finddevice = findViewById(R.id.frame_finddevice);
		this.frame_finddevice.setOnClickListener(this);
		this.frame_peidai = findViewById(R.id.frame_peidai);
		this.frame_peidai.setOnClickListener(this);
		this.frame_timeyangshi = findViewById(R.id.frame_timeyangshi);
		this.frame_timeyangshi.setOnClickListener(this);
		this.frame_devicesetting = findViewById(R.id.frame_devicesetting);
		this.frame_devicesetting.setOnClickListener(this);
		this.btn_unbing = findViewById(R.id.btn_unbing);
		this.btn_unbing.setOnClickListener(this);
		// A single progress dialog is built here and reused by every upgrade. Back cannot cancel
		// it, so it is closed by the receiver's end-of-upgrade branches or by ProcessOTA when the
		// file cannot be read.
		mypDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mypDialog.setMessage(this.getResources().getString(
				R.string.fit_waitingupgrade));
		// 设置ProgressDialog 的进度条是否不明确
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mypDialog.setCancelable(false);
	}

	private void initTopTitleBar() {
		this.mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		this.mTopTitleBar.initTitle(R.string.app_name);
	}

	/**
	 * Shows a notice whose three callbacks are empty, so closing it changes no data.
	 */
	private void showClearDataTips() {
		ShowDialog_Message message_data = new ShowDialog_Message(this,
				this.getString(R.string.fit_surecleardata).toString(),
				getResources().getString(R.string.fit_notice), true,
				R.style.messagedialog, new CustomDialogEvent() {

					@Override
					public void ok() {
					}

					@Override
					public void confirm() {
					}

					@Override
					public void cancel() {
					}
				});
		message_data.setCanceledOnTouchOutside(false);
		message_data.show();
	}

	@Override
	public void onClick(View v) {
		// Every branch except unbind first calls checkStatus(true), which toasts and returns false
		// when no band is connected or its address is empty. In that case nothing is sent.
		switch (v.getId()) {
		case R.id.frame_finddevice:
			if (this.checkStatus(true)) {
				// The "true" command goes out at once. The "false" variant is sent only from the
				// dialog's ok callback, so closing the dialog any other way leaves "true" as the
				// last command sent.
				String cmds = BlEProxHelper.fitble_findDevice(true);
				ToolUtil.sendCharacteristicCMD(cmds);
				ShowDialog_Message message = new ShowDialog_Message(
						this,
						this.getString(R.string.fit_finddevice).toString(),
						getResources().getString(R.string.fit_notice), true,
						R.style.messagedialog, new CustomDialogEvent() {

							@Override
							public void ok() {
								String cmds = BlEProxHelper
										.fitble_findDevice(false);
								ToolUtil.sendCharacteristicCMD(cmds);
							}

							@Override
							public void confirm() {
							}

							@Override
							public void cancel() {
							}
						});
				message.setCanceledOnTouchOutside(false);
				message.show();
			}
			break;
		case R.id.frame_peidai:
			if (this.checkStatus(true)) {
				// Each item stores its value, saves the register, then resends the full parameter
				// set through updateBleData. The first item stores 0 and the second 1, matching
				// loadDefault's mapping.
				new ActionSheetDialog(this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(getString(R.string.fit_zuoshou),
								ActionSheetDialog.SheetItemColor.MAIN,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										UtilConstants.REGISTER.setZuoyoushou(0);
										ToolUtil.saveData_Register(registerdao);
										updateBleData();
										txt_zuoyoushou
												.setText(R.string.fit_zuoshou);
									}
								})
						.addSheetItem(getString(R.string.fit_youshou),
								ActionSheetDialog.SheetItemColor.MAIN,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										UtilConstants.REGISTER.setZuoyoushou(1);
										ToolUtil.saveData_Register(registerdao);
										updateBleData();
										txt_zuoyoushou
												.setText(R.string.fit_youshou);
									}
								}).show();
			}
			break;
		case R.id.frame_devicesetting:
			if (this.checkStatus(true)) {
				// The callbacks passed here are empty, so this screen neither saves nor sends
				// anything when that dialog closes.
				ShowDialog_DeviceSet message_setting = new ShowDialog_DeviceSet(
						this, "", R.style.messagedialog, new CustomDialogEvent() {

							@Override
							public void ok() {
							}

							@Override
							public void confirm() {
							}

							@Override
							public void cancel() {
							}
						});
				message_setting.setCanceledOnTouchOutside(true);
				message_setting.show();
			}
			break;
		case R.id.frame_timeyangshi:
			if (this.checkStatus(true)) {
				// The first item stores 1 and the second 2. loadDefault treats any value but 1 as
				// fit_yangshi1, so both values come back with the right label.
				new ActionSheetDialog(this)
						.builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(getString(R.string.fit_yangshi2),
								ActionSheetDialog.SheetItemColor.MAIN,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										UtilConstants.REGISTER.setDateformat(1);
										txt_dateformat
												.setText(R.string.fit_yangshi2);
										ToolUtil.saveData_Register(registerdao);
										updateBleData();
									}
								})
						.addSheetItem(getString(R.string.fit_yangshi1),
								ActionSheetDialog.SheetItemColor.MAIN,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										UtilConstants.REGISTER.setDateformat(2);
										txt_dateformat
												.setText(R.string.fit_yangshi1);
										ToolUtil.saveData_Register(registerdao);
										updateBleData();
									}
								}).show();
			}
			break;
		case R.id.frame_liangping:
			if (this.checkStatus(true)) {
				// Flips liangping between 0 and 1. Any nonzero stored value counts as on and
				// becomes 0.
				if (UtilConstants.REGISTER.getLiangping() == 0) {
					UtilConstants.REGISTER.setLiangping(1);
					img_liangping.setImageResource(R.drawable.fit_open);
				} else {
					UtilConstants.REGISTER.setLiangping(0);
					img_liangping.setImageResource(R.drawable.fit_close);
				}
				ToolUtil.saveData_Register(registerdao);
				this.updateBleData();
			}
			break;
		case R.id.frame_cleardata:
			if (this.checkStatus(true)) {
				// The dialog hands back the clicked view, and that view's Integer tag picks the
				// action. Tag 1 only queues the band's clear command. Tag 2 also deletes this
				// user's run, heart-rate and Shuimian rows and blanks four saved preference
				// entries.
				new ECTipsDialog(this, new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer type = (Integer) v.getTag();
						if (type == 1) {
							if (BluetoothConstant.mConnected) {
								// Tag 1 sets _isInSyncHistoryData to true, tag 2 sets it to false.
								// Both send the clear command through JobService's queue rather
								// than directly, and the success toast appears as soon as it is
								// queued, not after any reply.
								UtilConstants._isInSyncHistoryData = true;
								String cmds = BlEProxHelper.fitble_clearAllData();
								JobService.newInstance().addCmds(cmds);
								Toast.makeText(Fit_Activity_Devicedetail.this,
										R.string.clearsuccess,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Fit_Activity_Devicedetail.this,
										R.string.bt_cannotconnect,
										Toast.LENGTH_SHORT).show();
							}
						}else if(type == 2){
							if (BluetoothConstant.mConnected) {
								UtilConstants._isInSyncHistoryData = false;
								// Deletions are keyed by the user's ucode. An SQLException is only
								// printed, and the clear command and broadcast still follow.
								try {
									RunRecordService runservice = new RunRecordService(
											UtilConstants.dbHelper.getRunDao());
									HeartrateRecordService heartrateservice = new HeartrateRecordService(
											UtilConstants.dbHelper
													.getHeartrateDao());
									ShuimianRecordService shuimianservice = new ShuimianRecordService(
											UtilConstants.dbHelper
													.getShuimianDao());
									if (UtilConstants.REGISTER != null) {
										runservice.deleteByUcode(UtilConstants.REGISTER
												.getUcode());
										heartrateservice.deleteByUcode(UtilConstants.REGISTER
												.getUcode());
										shuimianservice.deleteByUcode(UtilConstants.REGISTER
												.getUcode());
									}
									// Blanks the runyear, runmonth, runday and runendhour entries
									// in the "healscale" preferences.
									UtilConstants.su.editSharedPreferences(
											"healscale", "runyear", "");
									UtilConstants.su.editSharedPreferences(
											"healscale", "runmonth", "");
									UtilConstants.su.editSharedPreferences(
											"healscale", "runday", "");
									UtilConstants.su.editSharedPreferences(
											"healscale", "runendhour", "");
								} catch (SQLException e) {
									e.printStackTrace();
								}
								String cmds = BlEProxHelper.fitble_clearAllData();
								JobService.newInstance().addCmds(cmds);
								Toast.makeText(Fit_Activity_Devicedetail.this,
										R.string.clearsuccess,
										Toast.LENGTH_SHORT).show();
								// Sent after the local deletions and the queued command, so a
								// listener sees the records already removed.
								Intent intent = new Intent("com.band.deldata");
								sendBroadcast(intent);
							} else {
								Toast.makeText(Fit_Activity_Devicedetail.this,
										R.string.bt_cannotconnect,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).show();
			}
			break;
		case R.id.frame_hardwareupdate:
			if (this.checkStatus(true)) {
				// The upgrade path also needs the upgrade characteristic. The picker opens on
				// external storage filtered to ".bin", and its answer returns in onActivityResult,
				// which checks only the result code, not request code 0.
				if (this.checkbeforeupgrade()) {
					Intent intent = new Intent(this, OpenFileDialogActivity.class);
					intent.putExtra("DefaultFilePath", Environment.getExternalStorageDirectory().getPath());
					intent.putExtra("DefaultFileName", "");
					intent.putExtra("Ext", ".bin");
					intent.putExtra("FilterName", "UART");
					startActivityForResult(intent, 0);
				}
			}
			break;
		case R.id.btn_unbing:
			// The old id is kept so that a failed database update can restore it. On SQLException
			// the id is put back, a failure toast shows, and break skips the success dialog.
			String olddeviceid = UtilConstants.REGISTER.getDeviceid();
			if (UtilConstants.REGISTER != null) {
				try {
					if (this.registerdao == null) {
						this.registerdao = UtilConstants.dbHelper.getRegsiterDao();
					}
					// 清除设备信息
					UtilConstants.REGISTER.setDeviceid("");
					UtilConstants.REGISTER.setIssync(1);
					this.registerdao.update(UtilConstants.REGISTER);
					// The link is dropped only after the update has been stored, so a failed save
					// leaves the band connected.
					if (BluetoothConstant.mBluetoothLeService != null)
						BluetoothConstant.mBluetoothLeService.disconnect();
				} catch (SQLException e1) {
					UtilConstants.REGISTER.setDeviceid(olddeviceid);
					Toast.makeText(this, R.string.fit_unbingfail,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			ShowDialog_Message message = new ShowDialog_Message(
					this,
					this.getString(R.string.fit_unbingsuccess).toString(),
					getResources().getString(R.string.fit_notice), true,
					R.style.messagedialog, new CustomDialogEvent() {

						@Override
						public void ok() {
							// Result code 444 with an empty intent tells the caller the band was
							// unbound. The screen closes only on ok.
							Intent intent = new Intent();
							Fit_Activity_Devicedetail.this.setResult(444, intent);
							Fit_Activity_Devicedetail.this.finish();
						}

						@Override
						public void confirm() {
						}

						@Override
						public void cancel() {
						}
					});
			message.setCanceledOnTouchOutside(false);
			message.show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is cleared before the interrupt. The interrupt makes a blocked WaitForSync
		// throw CancellationException, which stops ProcessOTA.
		UtilConstants._inHardwareUpgrade = false;
		if (_otaThread != null)
			_otaThread.interrupt();
		this.unregisterReceiver(mGattUpdateReceiver);
	}

	/**
	 * All eight band parameters travel in one command, so changing one setting resends the others
	 * from REGISTER. The four wurao strings go through Integer.parseInt: "22" gives 22, while ""
	 * or non-digits throw NumberFormatException.
	 */
	private void updateBleData() {
		String cmds = BlEProxHelper.fitble_setDevicePar(
				UtilConstants.REGISTER.getZuoyoushou(),
				UtilConstants.REGISTER.getDateformat(),
				UtilConstants.REGISTER.getLiangping(),
				UtilConstants.REGISTER.getEnable_wurao(),
				Integer.parseInt(UtilConstants.REGISTER.getWurao_starthour()),
				Integer.parseInt(UtilConstants.REGISTER.getWurao_startminute()),
				Integer.parseInt(UtilConstants.REGISTER.getWurao_endhour()),
				Integer.parseInt(UtilConstants.REGISTER.getWurao_endminute()));
		ToolUtil.sendCharacteristicCMD(cmds);
	}

	/**
	 * Assigned only in the unbind branch. The three save calls in onClick pass whatever it holds
	 * at that moment.
	 */
	Dao<RegisterBean, String> registerdao = null;

	/**
	 * The BroadcastReceiver for receiving the GATT communication status.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver runs on the main thread. NOTIFYFORSYNC wakes the upgrade worker blocked
			// in WaitForSync.
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_DATA_NOTIFYFORSYNC".equals(action)) {
				NotifyForSync();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// A disconnect stops the upgrade thread, and during an upgrade ends it with the
				// failure dialog. The flag is cleared first, so a later disconnect shows nothing.
				if (_otaThread != null)
					_otaThread.interrupt();
				if (UtilConstants._inHardwareUpgrade) {
					UtilConstants._inHardwareUpgrade = false;
					mypDialog.dismiss();
					txt_export.setText("");
					ShowDialog_Message message_own = new ShowDialog_Message(
							Fit_Activity_Devicedetail.this,
							getString(R.string.fit_upgradefail).toString(),
							getResources().getString(R.string.fit_notice),
							true, R.style.messagedialog, null);
					message_own.setCanceledOnTouchOutside(false);
					message_own.show();
				}
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				Context objLastContext = MyActivityManager.getInstance()
						.getLastActivity();
				if (objLastContext == null)
					objLastContext = Fit_Activity_Devicedetail.this;
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (data != null) {
					// Spaces are removed, then only the text after the last newline is kept.
					// Without a newline, everything after the first "P" is kept, and when there is
					// no "P", indexOf's -1 plus 1 keeps the whole string. Example: "AB P FA 18"
					// becomes "ABPFA18", then "FA18".
					data = data.replace(" ", "");
					if (data.lastIndexOf("\n") >= 0)
						data = data.substring(data.lastIndexOf("\n") + 1);
					else
						data = data.substring(data.indexOf("P") + 1);
					// Reads seven two-hex-digit fields starting at index 2, so "FA18…" gives year
					// 0x18 = 24. A reply shorter than 16 characters throws
					// StringIndexOutOfBoundsException.
					if (data.startsWith("FA")) {
						int year = Integer.valueOf(data.substring(2, 4), 16);
						int month = Integer.valueOf(data.substring(4, 6), 16);
						int day = Integer.valueOf(data.substring(6, 8), 16);
						int hour = Integer.valueOf(data.substring(8, 10), 16);
						int minute = Integer.valueOf(data.substring(10, 12), 16);
						int second = Integer.valueOf(data.substring(12, 14), 16);
						int weekday = Integer.valueOf(data.substring(14, 16), 16);
					}
					if (data.startsWith("FB")) {
						// 心率功能
						int heart_tag = data.toString().toLowerCase()
								.indexOf("68");
						int heart_tag2 = data.toString().toLowerCase()
								.indexOf("48");
						if ((heart_tag > 10 && heart_tag < 20)
								|| (heart_tag2 > 10 && heart_tag2 < 20)) {
							UtilConstants.REGISTER.setHeartV("0");// 不支持心率传感器
						} else {
							UtilConstants.REGISTER.setHeartV("1");// 支持心率传感器
						}
						// 血压功能
						int bound_tag = data.toString().toLowerCase()
								.indexOf("67");
						int bound_tag2 = data.toString().toLowerCase()
								.indexOf("47");
						if ((bound_tag > 10 && bound_tag < 20)
								|| (bound_tag2 > 10 && bound_tag2 < 20)) {
							UtilConstants.REGISTER.setBoundV("0");
						} else {
							UtilConstants.REGISTER.setBoundV("1");
						}
						// Each field is two hex digits. Indexes 20 to 27 are four character codes
						// shown as text, so "41424344" displays "ABCD". At least 28 characters are
						// required.
						int sportStep = Integer.valueOf(data.substring(2, 4), 16);
						int sporthour = Integer.valueOf(data.substring(4, 6), 16);
						int sportminute = Integer.valueOf(data.substring(6, 8), 16);
						int heartcount = Integer.valueOf(data.substring(8, 10), 16);
						int endhour = Integer.valueOf(data.substring(10, 12), 16);
						int endminute = Integer.valueOf(data.substring(12, 14), 16);
						int shuimianingcount = Integer.valueOf(data.substring(14, 16), 16);
						int shuimiandeepcount = Integer.valueOf(data.substring(16, 18), 16);
						int hardwareversion = Integer.valueOf(data.substring(18, 20), 16);
						int FWCode1 = Integer.valueOf(data.substring(20, 22), 16);
						int FWCode2 = Integer.valueOf(data.substring(22, 24), 16);
						int FWCode3 = Integer.valueOf(data.substring(24, 26), 16);
						int FWCode4 = Integer.valueOf(data.substring(26, 28), 16);
						txt_fw.setText("" + (char) FWCode1 + (char) FWCode2
								+ (char) FWCode3 + (char) FWCode4);
					}
					if (data.startsWith("FC0F")) {// 升级到复位
						// Wakes any waiting worker first, then clears the flag and dialog and
						// reports the upgrade as done.
						NotifyForSync();
						runOnUiThread(new Runnable() {
							public void run() {
								UtilConstants._inHardwareUpgrade = false;
								mypDialog.dismiss();
								txt_export.setText("");
								ShowDialog_Message message_own = new ShowDialog_Message(
										Fit_Activity_Devicedetail.this,
										getString(R.string.fit_upgradedone)
												.toString(),
										getResources()
												.getString(
														R.string.fit_notice),
										true, R.style.messagedialog, null);
								message_own
										.setCanceledOnTouchOutside(false);
								message_own.show();
							}
						});
					}
					if (data.startsWith("FC0100")) {// 输入到升级
						// Starts the worker only if the chosen file exists. _syncArrived is reset
						// so that an earlier notify cannot release the worker's first wait. The
						// work runs off the main thread because WaitForSync blocks until this
						// receiver notifies.
						File file = new File(_UpradeFilePathName);
						LogUtils.i(_UpradeFilePathName);
						if (file.exists() && file.isFile()) {
							if (mypDialog != null
									&& !mypDialog.isShowing()
									&& mypDialog.getContext() != null) {
								mypDialog.show();
							}
							UtilConstants._inHardwareUpgrade = true;
							_syncArrived = false;
							// Kept so that onDestroy and the disconnect branch can interrupt this
							// worker.
							_otaThread = new Thread(new Runnable() {
								public void run() {
									try {
										// A CancellationException ends the thread quietly, and the
										// disconnect branch does the UI cleanup for that case.
										ProcessOTA();
									} catch (CancellationException e) {
										// the link dropped or the screen closed
									}
								}
							});
							_otaThread.start();
						} else {
							Toast.makeText(Fit_Activity_Devicedetail.this,
									"请选择升级文件！", Toast.LENGTH_SHORT)
									.show();
						}
					}
					if (data.startsWith("FC0102")) {// 复位进入升级
						// This reply sends the "true" enter-OTA command through the delayed
						// sender, while a picked file sends the "false" variant directly.
						String cmds = BlEProxHelper.fitble_enterOTAMode(true);
						ToolUtil.sendCharacteristicCMD_Delay(cmds);
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == OpenFileDialogActivity.RESULT_CODE) { // 文件选择界面返回的结果码
			// Stores the chosen path before testing it, so ProcessOTA and the "FC0100" check read
			// this value later.
			String FilePathName = data.getStringExtra("FilePathName");
			_UpradeFilePathName = FilePathName;
			if (!TextUtils.isEmpty(_UpradeFilePathName)) {
				File file = new File(_UpradeFilePathName);
				if (file.exists() && file.isFile()) {
					String cmds = BlEProxHelper.fitble_enterOTAMode(false);
					ToolUtil.sendCharacteristicCMD(cmds);
				}
			}
		}
	}

	public static final String TAG = "BLE OTA";
	/**
	 * Shared by onActivityResult, the "FC0100" branch and ProcessOTA on the worker thread.
	 */
	private String _UpradeFilePathName = "";
	ProgressDialog mypDialog = null;

	void ProcessOTA() {
		// ReadBinary returns null only when the file cannot be opened. An empty file gives an
		// empty array, so no chunks are written and size 0 with CRC 0 is sent.
		byte[] ReadData = ReadBinary(_UpradeFilePathName);
		if (ReadData == null) {
			// The file could not be opened: the upgrade ends as a failed one.
			runOnUiThread(new Runnable() {
				public void run() {
					UtilConstants._inHardwareUpgrade = false;
					mypDialog.dismiss();
					new ShowDialog_Message(Fit_Activity_Devicedetail.this,
							getString(R.string.fit_upgradefail).toString(),
							getResources().getString(R.string.fit_notice),
							true, R.style.messagedialog, null).show();
				}
			});
			return;
		}
		// The checksum is a 16-bit sum of unsigned bytes. Masking with 0xFF turns byte -1 into
		// 255, so bytes 0xFF and 0x02 sum to 257 = 0x0101, and 0xFFFF plus 1 wraps to 0.
		int CRC = 0;
		int CC;
		for (int i = 0; i < ReadData.length; i++) {
			CC = ReadData[i];
			CC &= 0xFF;
			CRC = CRC + CC;
			CRC &= 0xFFFF;
		}
		// Erase, write and upgrade each block on the sync handshake, and a CancellationException
		// in any step skips the rest.
		OTA_Erase_Flash();
		WriteFlash_All(ReadData);
		OTA_Upgrade_Flash(ReadData.length, CRC);
	}

	/**
	 * Cuts the file into MAX_TRANS_COUNT (15) byte chunks, each addressed by the index of its
	 * first byte. With 40 bytes, WriteCount is 2: chunks at 0 and 15 are full, and the last 10
	 * bytes at 30 go through the tail branch. With 30 bytes, index 29 completes a full chunk, so
	 * the tail branch never runs.
	 */
	void WriteFlash_All(byte[] binArray) {
		byte[] DataArray = new byte[MAX_TRANS_COUNT];
		int Address;
		int count = 0;
		int cc = 0;
		int WriteCount = binArray.length / MAX_TRANS_COUNT;
		for (int i = 0; i < binArray.length; i++) {
			DataArray[count] = binArray[i];
			count++;

			if (count == MAX_TRANS_COUNT) {
				Address = i - (count - 1);
				cc++;
				OTA_Write_Flash(DataArray, Address);
				count = 0;
				LogUtils.i(TAG, "Update to ..." + cc + "/" + WriteCount);
				ShowStatus("Update to ..." + cc + "/" + WriteCount);
			} else if (i == binArray.length - 1) {
				Address = i - (count - 1);
				LogUtils.i(TAG, "Last count==> " + count + " ==> Address==>" + Address
						+ "==> CC ==>" + cc);
				cc++;
				OTA_Write_Flash(DataArray, Address);
				count = 0;
				// The tail chunk pushes cc past WriteCount, so it is clamped to show "2/2" for 40
				// bytes, and the flag is cleared so a later disconnect shows no failure dialog.
				// For exact multiples the flag stays set.
				if (cc > WriteCount) {
					cc = WriteCount;
					UtilConstants._inHardwareUpgrade = false;
				}
				LogUtils.i(TAG, "Update to ..." + cc + "/" + WriteCount);
				ShowStatus("Update to ..." + cc + "/" + WriteCount);

			}
		}

	}

	/**
	 * Each packet's first byte is one of these commands. readCharacteristic compares reply byte 2
	 * with Current_Command.
	 */
	final byte CMD_FW_ERASE = 0x16;
	final byte CMD_FW_WRITE = 0x17;
	final byte CMD_FW_UPGRADE = 0x18;
	final int MAX_TRANS_COUNT = 0x0F;

	// Erase flash before update
	public void OTA_Erase_Flash() {
		// The erase packet is two bytes: the command and a zero.
		byte[] WriteData = new byte[2];
		WriteData[0] = CMD_FW_ERASE;
		WriteData[1] = 0;
		Current_Command = CMD_FW_ERASE;
		LogUtils.i(TAG, "Process OTA");
		writeCharacteristic(WriteData);
		readCharacteristic();

	}

	// Transmit Bin file
	public void OTA_Write_Flash(byte[] ProgramData, int Address) {
		// The 20-byte packet holds the command, 19, the address low then high byte, the length,
		// then 15 data bytes at indexes 5 to 19. Address 300 = 0x012C is sent as 0x2C, 0x01, and
		// only its low 16 bits are kept.
		byte[] WriteData = new byte[20];
		WriteData[0] = CMD_FW_WRITE;
		WriteData[1] = (byte) 19;
		WriteData[2] = (byte) (Address & 0x00FF);
		WriteData[3] = (byte) ((Address & 0xFF00) >> 8);
		WriteData[4] = (byte) ProgramData.length;

		Current_Command = CMD_FW_WRITE;
		for (int i = 0; i < ProgramData.length; i++) {
			WriteData[5 + i] = ProgramData[i];
		}

		writeCharacteristic(WriteData);
		readCharacteristic();
	}

	// Upgrade
	public void OTA_Upgrade_Flash(int Size, int CRC) {
		// Size and checksum are sent as 16-bit values, low byte first: size 40 becomes 0x28, 0x00.
		byte[] WriteData = new byte[6];
		WriteData[0] = CMD_FW_UPGRADE;
		WriteData[1] = (byte) 4;
		WriteData[2] = (byte) (Size & 0xFF);
		WriteData[3] = (byte) ((Size & 0xFF00) >> 8);
		WriteData[4] = (byte) (CRC & 0xFF);
		WriteData[5] = (byte) ((CRC & 0xFF00) >> 8);

		Current_Command = CMD_FW_UPGRADE;
		writeCharacteristic(WriteData);
		readCharacteristic();
	}

	/**
	 * Set before each write so that the reply check knows which command it is answering.
	 */
	private byte Current_Command = 0x00;

	/**
	 * Posts to the main thread, because WriteFlash_All calls this from the worker thread.
	 */
	void ShowStatus(final String status) {
		runOnUiThread(new Runnable() {
			public void run() {
				txt_export.setText(status);
			}
		});
	}

	/**
	 * Returns null only when the file cannot be opened. A read error mid-stream is printed, and
	 * whatever was gathered so far is returned.
	 */
	byte[] ReadBinary(String filename) {
		InputStream ins = null;
		try {
			ins = new FileInputStream(filename);
		} catch (IOException e) {
			LogUtils.i(TAG, "读取失败，可能是权限不够！");
			return null;
		}

		LogUtils.i(TAG, "Read bin");
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int size = 0;

		try {
			while ((size = ins.read(buffer, 0, buffer.length)) >= 0) {
				outputStream.write(buffer, 0, size);
			}

			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] BinaryData = outputStream.toByteArray();
		LogUtils.i(TAG, "Binary data size : " + BinaryData.length);
		return BinaryData;
	}

	/**
	 * Writes the given value to the upgrade characteristic and blocks until
	 * the sync notification arrives. Once a disconnect has cleared the
	 * characteristic, the upgrade stops with CancellationException.
	 * 
	 * @param value
	 */

	public void writeCharacteristic(byte[] value) {
		if (BluetoothConstant.mCharacteristic_Upgrade == null)
			throw new CancellationException();
		BluetoothConstant.mCharacteristic_Upgrade.setValue(value);
		BluetoothConstant.mBluetoothLeService
				.writeCharacteristic(BluetoothConstant.mCharacteristic_Upgrade);
		WaitForSync();
	}

	/**
	 * Reads the upgrade characteristic, blocks until the sync notification
	 * arrives and checks the reply bytes against the current command. Once a
	 * disconnect has cleared the characteristic, the upgrade stops with
	 * CancellationException.
	 */
	public byte[] readCharacteristic() {
		if (BluetoothConstant.mCharacteristic_Upgrade == null)
			throw new CancellationException();
		BluetoothConstant.mBluetoothLeService
				.readCharacteristic(BluetoothConstant.mCharacteristic_Upgrade);
		WaitForSync();
		// The check repeats because the field can change while this thread waits.
		if (BluetoothConstant.mCharacteristic_Upgrade == null)
			throw new CancellationException();
		byte[] ReadData = BluetoothConstant.mCharacteristic_Upgrade.getValue();

		// Mismatched reply bytes are only logged, and the upgrade goes on. A reply shorter than
		// four bytes throws ArrayIndexOutOfBoundsException.
		if (ReadData != null) {
			if (ReadData[0] != 0x0E)
				LogUtils.i(TAG, "Error at byte 0" + ReadData[0]);
			if (ReadData[1] != 0x02)
				LogUtils.i(TAG, "Error at byte 1" + ReadData[1]);
			if (ReadData[2] != Current_Command)
				LogUtils.i(TAG, "Error at byte 2" + ReadData[2]);
			if (ReadData[3] != 0x00)
				LogUtils.i(TAG, "Error at byte 3" + ReadData[3]);
		}
		return ReadData;
	}

	/**
	 * SyncObj guards _syncArrived. The flag is a boolean, so two notifies before a wait count as
	 * one.
	 */
	private Object SyncObj = new Object();
	private boolean _syncArrived = false;
	private Thread _otaThread = null;

	/**
	 * Waits with no timeout until NotifyForSync has been called. An interrupt of the upgrade thread
	 * ends the wait with CancellationException, which stops the upgrade. The broadcast receiver
	 * runs on the main thread, so this wait must never run there, or the notification that ends
	 * it can never be delivered. A notify sent before this thread is waiting is kept and ends the
	 * next wait at once.
	 */
	void WaitForSync() {
		synchronized (SyncObj) {
			try {
				// The loop guards against spurious wakeups. Resetting the flag consumes the
				// notify, so each wait needs a fresh one.
				while (!_syncArrived) {
					SyncObj.wait();
				}
				_syncArrived = false;
			} catch (InterruptedException e) {
				throw new CancellationException();
			}
		}
	}

	/**
	 * Called by the receiver for NOTIFYFORSYNC broadcasts and for "FC0F" replies.
	 */
	void NotifyForSync() {
		synchronized (SyncObj) {
			_syncArrived = true;
			SyncObj.notify();
		}
	}

	/**
	 * Applies checkStatus's tests plus a check on the upgrade characteristic and mService_Upgrade.
	 * Each failing case returns false with its own toast.
	 */
	private boolean checkbeforeupgrade() {
		boolean result = true;
		if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null) {
			if (BluetoothConstant.mDeviceAddress == null || BluetoothConstant.mDeviceAddress.equals("")) {
				result = false;
				Toast.makeText(this, R.string.fit_notfound, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (BluetoothConstant.mCharacteristic_Upgrade == null
						|| BluetoothConstant.mService_Upgrade.equals("")) {
					result = false;
					Toast.makeText(this, R.string.fit_notupgradeaddress,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			result = false;
			Toast.makeText(this, R.string.fit_noconnected, Toast.LENGTH_SHORT)
					.show();
		}
		return result;
	}

	/**
	 * Returns true only when connected, the service is non-null and the address is non-empty.
	 * bolShowMessage controls only whether the toast appears.
	 */
	private boolean checkStatus(boolean bolShowMessage) {
		boolean result = true;
		if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null) {
			if (BluetoothConstant.mDeviceAddress == null || BluetoothConstant.mDeviceAddress.equals("")) {
				result = false;
				if (bolShowMessage)
					Toast.makeText(this, R.string.fit_notfound,
							Toast.LENGTH_SHORT).show();
			}
		} else {
			result = false;
			if (bolShowMessage)
				Toast.makeText(this, R.string.fit_noconnected,
						Toast.LENGTH_SHORT).show();
		}
		return result;
	}
}
