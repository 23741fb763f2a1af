/*
 * Shows a settings screen for a connected band: four status labels (call, alarm, app-notification
 * and sitting reminders) are filled from the shared UtilConstants.REGISTER bean. Tapping a row
 * first checks the Bluetooth state held in BluetoothConstant statics, then either toggles the call
 * reminder and pushes it to the band or opens a sub-activity. In debug builds two more rows open a
 * command sheet and a language picker. The command sheet builds each command with BlEProxHelper
 * and sends it through ToolUtil.sendCharacteristicCMD, and one item feeds a sample history packet
 * to a parser that writes run and sleep rows through ORMLite DAOs.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.service.ShuimianRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;
import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.ActionSheetDialog.OnSheetItemClickListener;
import com.lanvevan.view.ActionSheetDialog.SheetItemColor;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Needs a hosting activity, because toasts, intents and dialogs all use getActivity(). The view
 * fields are usable only after onCreateView has run.
 */
public class Fit_Fragment_Find extends Fragment implements OnClickListener {
	private View mRootView;
	private TopTitleBar mTopTitleBar;
	private View frame_laidian, frame_naozhong, frame_appnotice, frame_more,
			frame_jiuzuo, frame_testcmd, frame_language;
	private TextView txt_status_laidian, txt_status_jiuzuo, txt_status_naozhong,
			txt_status_appnotice;
	/**
	 * Package-visible, so other classes in this package can set it; this class only reads it, when
	 * the call reminder is toggled.
	 */
	Dao<RegisterBean, String> registerdao = null;
	/**
	 * Find-device state for the debug sheet. It lives only in memory, starts false for each
	 * fragment instance and is flipped just before each find command is sent.
	 */
	private boolean isStarted = false;
	/**
	 * OTA-mode state for the debug sheet, kept in memory per instance. It is flipped just before
	 * each OTA command and chooses the OTA item's label the next time the sheet is built.
	 */
	private boolean isInOA = false;
	/**
	 * Fetched lazily from UtilConstants.dbHelper the first time a non-zero run slot is parsed.
	 * runservice wraps this DAO and is built only once, so both must refer to the same DAO.
	 */
	public Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runservice = null;
	/**
	 * Sleep-side counterpart of rundao and runservice, also filled lazily on the first non-zero
	 * sleep slot.
	 */
	public Dao<ShuimianRecordBean, Integer> shuimiandao = null;
	private ShuimianRecordService shuimianservice = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself.
		mRootView = inflater.inflate(R.layout.fit_fragment_find, container,
				false);
		// initView must run before loadDefault. loadDefault writes to the status labels and hides
		// the debug rows that initView looks up, and would throw on null views otherwise.
		initView();
		loadDefault();
		return mRootView;
	}

	/**
	 * Looks up the four status labels and the seven clickable rows, and routes every row's clicks
	 * to onClick in this fragment.
	 */
	private void initView() {
		initTopTitleBar();
		txt_status_laidian = (TextView) mRootView
				.findViewById(R.id.txt_status_laidian);
		txt_status_jiuzuo = (TextView) mRootView
				.findViewById(R.id.txt_status_jiuzuo);
		txt_status_naozhong = (TextView) mRootView
				.findViewById(R.id.txt_status_naozhong);
		txt_status_appnotice = (TextView) mRootView
				.findViewById(R.id.txt_status_appnotice);
		frame_naozhong = mRootView.findViewById(R.id.frame_naozhong);
		frame_naozhong.setOnClickListener(this);
		frame_laidian = mRootView.findViewById(R.id.frame_laidian);
		frame_laidian.setOnClickListener(this);
		frame_appnotice = mRootView.findViewById(R.id.frame_appnotice);
		frame_appnotice.setOnClickListener(this);
		frame_more = mRootView.findViewById(R.id.frame_more);
		frame_more.setOnClickListener(this);
		frame_jiuzuo = mRootView.findViewById(R.id.frame_jiuzuo);
		frame_jiuzuo.setOnClickListener(this);
		frame_testcmd = mRootView.findViewById(R.id.frame_testcmd);
		frame_testcmd.setOnClickListener(this);
		frame_language = mRootView.findViewById(R.id.frame_language);
		frame_language.setOnClickListener(this);
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) mRootView.findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_find);
		// The left button is hidden (GONE) and given no handlers, so this screen has no back
		// action in its title bar.
		mTopTitleBar.initLeftBtn(View.GONE, null, null);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the row id. The call, alarm, app-notice, sitting and more rows all pass
		// through checkStatus(true), which toasts and blocks when no device is usable. The
		// language and test rows have no such check.
		switch (v.getId()) {
		case R.id.frame_laidian:
			if (checkStatus(true)) {
				// Flips the flag: 0 becomes 1, and any other value becomes 0. The register is
				// saved and the complete notify command is resent, so the band and the stored
				// setting match.
				if (UtilConstants.REGISTER.getEnable_laidian() == 0) {
					UtilConstants.REGISTER.setEnable_laidian(1);
					txt_status_laidian
							.setText(R.string.fit_find_phonenoticetips);
				} else {
					UtilConstants.REGISTER.setEnable_laidian(0);
					txt_status_laidian.setText(R.string.fit_find_unopen);
				}
				ToolUtil.saveData_Register(registerdao);
				updateBleData();
			}
			break;
		case R.id.frame_naozhong:
			if (checkStatus(true)) {
				Intent intent = new Intent(getActivity(),
						Fit_Activity_Naozhong.class);
				// Every sub-activity uses request code 0 and no onActivityResult is overridden
				// here. The labels are refreshed on return by onResume.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.frame_appnotice:
			if (checkStatus(true)) {
				Intent intent = new Intent(getActivity(),
						Fit_Activity_AppNotice.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.frame_jiuzuo:
			if (checkStatus(true)) {
				Intent intent = new Intent(getActivity(),
						Fit_Activity_Jiuzuo.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.frame_more:
			if (checkStatus(true)) {
				Intent intent = new Intent(getActivity(),
						Fit_Activity_MoreNotice.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.frame_language:
			showLanguage();
			break;
		case R.id.frame_testcmd:
			// Both labels are chosen from the flags when the sheet is built. Tapping an item flips
			// a flag, but the new label only shows the next time the sheet is opened.
			String strFindDevice = "呼叫设备 - 开启";
			String strOA = "OTA模式 - 非空升";
			if (!isStarted) {
				strFindDevice = "呼叫设备 - 关闭";
			}
			if (!isInOA) {
				strOA = "OTA模式 - 非空升";
			} else {
				strOA = "OTA模式 - 空升";
			}
			// Each sheet item builds one command string and sends it over the characteristic.
			// Dismissing by back or by touching outside sends nothing.
			ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("Set personal info",
							SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Each of the four alarms sends enable, hour, minute,
									// reminding and a repeat mask. These are stored as strings and
									// parsed with Integer.parseInt, so a non-numeric value throws.
									// The mask joins getWeekByIndex for indexes 7 down to 1 plus a
									// trailing "0" and parses it in base 2. Index 7 lands in the
									// top bit and bit 0 is always zero. Example: only 7 and 1
									// giving "1" yields "10000010" = 130. Any non-binary piece
									// throws NumberFormatException.
									String cmds = BlEProxHelper
											.fitble_setPerInfo(
													UtilConstants.REGISTER
															.getAlarm1_enable(),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm1_hour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm1_minute()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm1_reminding()),
													Integer.parseInt(""
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			7)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			6)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			5)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			4)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			3)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			2)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm1_repeat(),
																			1)
															+ "0", 2),
													UtilConstants.REGISTER
															.getAlarm2_enable(),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm2_hour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm2_minute()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm2_reminding()),
													Integer.parseInt(""
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			7)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			6)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			5)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			4)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			3)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			2)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm2_repeat(),
																			1)
															+ "0", 2),
													UtilConstants.REGISTER
															.getAlarm3_enable(),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm3_hour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm3_minute()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm3_reminding()),
													Integer.parseInt(""
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			7)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			6)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			5)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			4)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			3)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			2)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm3_repeat(),
																			1)
															+ "0", 2),
													UtilConstants.REGISTER
															.getAlarm4_enable(),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm4_hour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm4_minute()),
													Integer.parseInt(UtilConstants.REGISTER
															.getAlarm4_reminding()),
													Integer.parseInt(""
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			7)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			6)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			5)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			4)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			3)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			2)
															+ ToolUtil
																	.getWeekByIndex(
																			UtilConstants.REGISTER
																					.getAlarm4_repeat(),
																			1)
															+ "0", 2),
													UtilConstants.REGISTER
															.getSex(),
													UtilConstants.REGISTER
															.getHeight(),
													(int) UtilConstants.REGISTER
															.getWeight(),
													UtilConstants.REGISTER
															.getStride_walk(),
													UtilConstants.REGISTER
															.getStride_run(),
													UtilConstants.REGISTER
															.getRuntarget(),
													UtilConstants.REGISTER
															.getAntilost());
									// The null check lets the command still be sent when no main
									// activity is registered. setOverTime_perinfo runs before the
									// send, not after it.
									if (UtilConstants.mainActivity != null) {
										UtilConstants.mainActivity
												.setOverTime_perinfo();
									}
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Read sport%sleep data curve graph(by week)",
							SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Calendar calendar = Calendar.getInstance();
									// Converts Calendar's Sunday=1..Saturday=7 to
									// Monday=1..Sunday=7. Wednesday gives 4, decremented to 3.
									// Sunday gives 1, which becomes 0 and is replaced by 7.
									int week_of_day = calendar
											.get(Calendar.DAY_OF_WEEK);
									if ((--week_of_day) == 0) {
										week_of_day = 7;
									}
									// The hour argument is three less than the current hour, for
									// example 11 when run at 14:xx, and 3 is passed as the last
									// argument.
									String cmds = BlEProxHelper
											.fitble_readRunCurveGraph(
													week_of_day,
													calendar.get(Calendar.HOUR_OF_DAY) - 3,
													3);
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Read current steps", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_readCurrentSteps();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Read current heartrate", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_readCurrentHeartrate(true);
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Clear data", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_clearAllData();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Set device time", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_setDateTime();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("Read device time", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_readDateTime();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("手机APP提醒手环",
							SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
								}
							})
					.addSheetItem("读取设备蓝牙地址",
							SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_readMacAddress();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("读取设备FW版本号",
							SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_readFW();
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem(strOA, SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The flag is flipped first and the new value is sent, so
									// repeated taps alternate between the two modes.
									if (isInOA) {
										isInOA = false;
										String cmds = BlEProxHelper
												.fitble_enterOTAMode(isInOA);
										ToolUtil.sendCharacteristicCMD(cmds);
									} else {
										isInOA = true;
										String cmds = BlEProxHelper
												.fitble_enterOTAMode(isInOA);
										ToolUtil.sendCharacteristicCMD(cmds);
									}
								}
							})
					.addSheetItem("久坐", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The fourth argument is the span in hours from start to end;
									// a start of 9 and an end of 18 give 9. Weekday flags are
									// passed one by one in ascending index order 1..7, unlike the
									// packed alarm masks, which run from 7 down.
									String cmds = BlEProxHelper
											.fitble_setJiuzuoAlarm(
													UtilConstants.REGISTER
															.getJiuzuo_enable(),
													Integer.parseInt(UtilConstants.REGISTER
															.getJiuzuo_starthour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getJiuzuo_endhour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getJiuzuo_endhour())
															- Integer
																	.parseInt(UtilConstants.REGISTER
																			.getJiuzuo_starthour()),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															1),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															2),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															3),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															4),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															5),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															6),
													ToolUtil.getWeekByIndex(
															UtilConstants.REGISTER
																	.getJiuzuo_repeat(),
															7));
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem(strFindDevice, SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Each tap alternates the find state, starting from false, and
									// the new state is sent.
									if (!isStarted) {
										isStarted = true;
									} else {
										isStarted = false;
									}
									String cmds = BlEProxHelper
											.fitble_findDevice(isStarted);
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("设置左右手", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The four start and end times are stored as strings and
									// parsed here, so an empty or non-numeric value throws before
									// anything is sent.
									String cmds = BlEProxHelper
											.fitble_setDevicePar(
													UtilConstants.REGISTER
															.getZuoyoushou(),
													UtilConstants.REGISTER
															.getDateformat(),
													UtilConstants.REGISTER
															.getLiangping(),
													UtilConstants.REGISTER
															.getEnable_wurao(),
													Integer.parseInt(UtilConstants.REGISTER
															.getWurao_starthour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getWurao_startminute()),
													Integer.parseInt(UtilConstants.REGISTER
															.getWurao_endhour()),
													Integer.parseInt(UtilConstants.REGISTER
															.getWurao_endminute()));
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("控制手环提醒开关", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Same eleven flags, in the same order, as updateBleData. A
									// change to the notify command's parameters must be made in
									// both places.
									String cmds = BlEProxHelper
											.fitble_setNotify(
													UtilConstants.REGISTER
															.getEnable_laidian(),
													UtilConstants.REGISTER
															.getEnable_duanxin(),
													UtilConstants.REGISTER
															.getEnable_youjian(),
													UtilConstants.REGISTER
															.getEnable_wechat(),
													UtilConstants.REGISTER
															.getEnable_qq(),
													UtilConstants.REGISTER
															.getEnable_weibo(),
													UtilConstants.REGISTER
															.getEnable_facebook(),
													UtilConstants.REGISTER
															.getEnable_twitter(),
													UtilConstants.REGISTER
															.getEnable_skype(),
													UtilConstants.REGISTER
															.getEnable_line(),
													UtilConstants.REGISTER
															.getEnable_whatsapp());
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							})
					.addSheetItem("控制手环ANCS", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String cmds = BlEProxHelper
											.fitble_setANCS(UtilConstants.REGISTER
													.getEnable_wurao());
									ToolUtil.sendCharacteristicCMD(cmds);
								}
							}).addSheetItem("测试解析历史数据", SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Runs the parser on a fixed packet. It writes real rows for
									// the current user's ucode, updating any rows that already
									// exist at the same times.
									testParseHistoryData();
								}
							});
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	//测试收到历史数据并执行解析
	private void testParseHistoryData(){
		// The packet is 19 groups of 12 hex characters plus 2 trailing characters. The parser
		// takes the first group as header and record groups while at least 12 characters remain,
		// so the last 2 are never read.
		String strdata = "";
		strdata+="247011020D11";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="400100000000";
		strdata+="400000000000";
		strdata+="400400000000";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="400000000000";
		strdata+="00AB00000000";
		strdata+="00C100000000";
		strdata+="005400000000";
		strdata+="005200000000";
		strdata+="000000000000";
		strdata+="000000000000";
		strdata+="000000000000";
		strdata+="26";
		afterReceiveHistoryData(strdata);
	}
	
	/**
	 * Parses a hex string on the main thread: a 12-character header, then 12-character slots of 10
	 * minutes each. Only the first 4 characters (two bytes) of each slot are read. Malformed hex
	 * or a string shorter than 12 throws, because only SQLException is caught. Non-zero slots
	 * become run or sleep rows stamped with the slot's time.
	 */
	private void afterReceiveHistoryData(String data) {
		// header: the byte at 2..4 is read but not used, then year, month, day, hour
		Integer.valueOf(data.substring(2, 4), 16);
		// Year is a two-digit offset; 2000 is added when the time string is built.
		int currentYear = Integer.valueOf(data.substring(4, 6), 16);
		int currentMonth = Integer.valueOf(data.substring(6, 8), 16);
		int currentDay = Integer.valueOf(data.substring(8, 10), 16);
		int currentHour = Integer.valueOf(data.substring(10, 12), 16);
		// Drops the header so every later substring(0, n) starts at a slot.
		data = data.substring(12);
		// With fewer than 12 characters after the header, nothing is stored.
		if (data.length() >= 12) {
			boolean isContinue = true;
			// Starts at -1 so the first increment gives minute 0: the first slot is stamped at the
			// header hour, minute 00.
			int minuteCount = -1;
			while (isContinue) {
				// each record covers 10 minutes
				minuteCount++;
				// Example: the seventh slot has minuteCount 6, giving 60. That resets to minute 0
				// and advances the hour, so slots go :00, :10 … :50, then the next hour's :00.
				int currentMinute = minuteCount * 10;
				if (currentMinute == 60) {
					minuteCount = 0;
					currentMinute = 0;
					currentHour++;
				}
				// Hour 24 rolls into the next day. A day past the month's end is caught only
				// later, when the time string fails to parse.
				if (currentHour == 24) {
					currentHour = 0;
					currentDay++;
				}
				int typeAndHighByte = Integer.valueOf(data.substring(0, 2), 16);
				// toBinaryString drops leading zeros. Reading that text as a decimal number and
				// printing it with %08d pads it back to 8 characters; 8 binary digits always fit
				// in an int when read as decimal.
				String binarystring = Integer.toBinaryString(typeAndHighByte);
				binarystring = String.format("%08d",
						Integer.parseInt(binarystring));
				
				// The low byte is padded the same way, so the concatenated value bits are always 6
				// + 8 = 14 characters, giving values from 0 to 16383.
				int lowByte = Integer.valueOf(data.substring(2, 4), 16);
				String lowBinarystring = Integer.toBinaryString(lowByte);
				lowBinarystring = String.format("%08d",
						Integer.parseInt(lowBinarystring));
				// the top two bits are the record type, the remaining 14 bits the value
				float recordValue = Integer
						.valueOf(
								binarystring.substring(2) + lowBinarystring, 2)
						.intValue();
				
				// Keeps only the two type bits. Example: bytes C3 05 give "11000011" and
				// "00000101". The type is "11", and "000011"+"00000101" is 773, so this slot goes
				// to the sleep branch with value 773.
				binarystring = binarystring.substring(0, 2);
				// Builds "yyyy-MM-dd HH:mm:00". The same string is the lookup key for existing
				// rows and the stored measure time.
				String historyMeasureTimeString = String.format("%02d",
						(2000 + currentYear)) + "-";
				historyMeasureTimeString += String.format("%02d",
						currentMonth)
						+ "-";
				historyMeasureTimeString += String.format("%02d",
						currentDay)
						+ " ";
				historyMeasureTimeString += String.format("%02d",
						currentHour)
						+ ":";
				historyMeasureTimeString += String.format("%02d",
						currentMinute) + ":00";
				Date tmpdate = DateUtils
						.stringToDateTime(historyMeasureTimeString);
				// A null parse is handled as a day past the month's end: the day becomes 1 and the
				// month advances, with December rolling to January of the next year. Only the
				// string is rebuilt; it is not parsed again here.
				if (tmpdate == null) {
					currentDay = 1;
					currentMonth++;
					if (currentMonth > 12) {
						currentMonth = 1;
						currentYear++;
					}
					historyMeasureTimeString = String.format("%02d",
							(2000 + currentYear)) + "-";
					historyMeasureTimeString += String.format("%02d",
							currentMonth)
							+ "-";
					historyMeasureTimeString += String.format("%02d",
							currentDay)
							+ " ";
					historyMeasureTimeString += String.format("%02d",
							currentHour)
							+ ":";
					historyMeasureTimeString += String.format("%02d",
							currentMinute) + ":00";
				}
				try {
					// Type bits "00" mean a run slot. Every other pattern ("01", "10", "11") is
					// stored as sleep. Zero-valued slots of either kind are skipped.
					if (binarystring.equals("00")) {//运动
						if (recordValue != 0) {
							if (rundao == null) {
								rundao = UtilConstants.dbHelper.getRunDao();
							}
							if (runservice == null) {
								runservice = new RunRecordService(rundao);
							}
							// The lookup by user, time and type 0 makes a resent packet overwrite
							// the existing row instead of adding a duplicate.
							RunRecordBean hasRecord = runservice.queryRecordByUsnoAndTimeAndType(
									UtilConstants.REGISTER.getUcode(),
									historyMeasureTimeString, 0);
							if (hasRecord == null) {//数据库如果不存在同时间的点才插入
								float intBUSHU = recordValue;
								// Distance is the walk stride divided by 100, times steps,
								// truncated, then passed through changeOnePoint. Example: stride
								// 70 and 1000 steps give 700.
								float intDistance = (int) (UtilConstants.REGISTER.getStride_walk() / 100.0 * intBUSHU);
								intDistance = StringUtils.changeOnePoint(intDistance,1);
								// Calories (÷100) then kcal (÷1000), the same figure as Home's step kcal.
								float intCalories = (int) ((int) (UtilConstants.REGISTER.getStride_walk() * UtilConstants.REGISTER.getWeight() * intBUSHU * 0.78) / 100.0);
								// Example: stride 70, weight 60 and 1000 steps. The product times
								// 0.78 is 3,276,000; divided by 100 it is 32760; divided by 1000
								// and truncated it is 32.
								intCalories = (int) (intCalories / 1000.0);
								intCalories = StringUtils.changeOnePoint(intCalories,1);
								RunRecordBean tmpRecord = new RunRecordBean();
								tmpRecord.setRecordid("recordid"
										+ UtilTooth.getRecordid(new Date()));
								tmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
								tmpRecord.setSteps(intBUSHU);
								tmpRecord.setDistance(intDistance);
								tmpRecord.setCalorie(intCalories);
								if (intBUSHU == 0) {
									tmpRecord.setSpeed(0);
								} else {
									tmpRecord
											.setSpeed(StringUtils.changeOnePoint(intCalories / intBUSHU,1));
								}
								tmpRecord
										.setStride(UtilConstants.REGISTER.getStride_walk());
								tmpRecord.setMeasuretime(historyMeasureTimeString);
								tmpRecord.setMeasuretype(0);
								// Marked as already synced (1), as every parsed row is here.
								tmpRecord.setIssync(1);
								Date objDate = DateUtils
										.stringToDateTime(historyMeasureTimeString);
								// Fills the date parts from the parsed slot time. Calendar months
								// are 0-based, hence the +1.
								Calendar dateCalendar = Calendar.getInstance();
								dateCalendar.setTime(objDate);
								tmpRecord.setYear(dateCalendar.get(Calendar.YEAR));
								tmpRecord
										.setMonth(dateCalendar.get(Calendar.MONTH) + 1);
								tmpRecord.setDay(dateCalendar
										.get(Calendar.DAY_OF_MONTH));
								tmpRecord.setHour(dateCalendar
										.get(Calendar.HOUR_OF_DAY));
								tmpRecord.setMinute(dateCalendar.get(Calendar.MINUTE));
								tmpRecord.setSecond(dateCalendar.get(Calendar.SECOND));
								if (rundao == null) {
									rundao = UtilConstants.dbHelper.getRunDao();
								}
								rundao.create(tmpRecord);
							} else {
								// Recomputes the same steps, distance, calories and speed as the
								// insert path. The row's id, time and date parts are left
								// unchanged.
								float intBUSHU = recordValue;
								float intDistance = (int) (UtilConstants.REGISTER.getStride_walk() / 100.0 * intBUSHU);
								intDistance = StringUtils.changeOnePoint(intDistance,1);
								// Calories (÷100) then kcal (÷1000), the same figure as Home's step kcal.
								float intCalories = (int) ((int) (UtilConstants.REGISTER.getStride_walk() * UtilConstants.REGISTER.getWeight() * intBUSHU * 0.78) / 100.0);
								intCalories = (int) (intCalories / 1000.0);
								intCalories = StringUtils.changeOnePoint(intCalories,1);
								hasRecord.setSteps(intBUSHU);
								hasRecord.setDistance(intDistance);
								hasRecord.setCalorie(intCalories);
								if (intBUSHU == 0) {
									hasRecord.setSpeed(0);
								} else {
									hasRecord
											.setSpeed(StringUtils.changeOnePoint(intCalories / intBUSHU,1));
								}
								hasRecord
										.setStride(UtilConstants.REGISTER.getStride_walk());
								hasRecord.setMeasuretype(0);
								hasRecord.setIssync(1);
								if (rundao == null) {
									rundao = UtilConstants.dbHelper.getRunDao();
								}
								rundao.update(hasRecord);
							}
						}
					} else {//睡眠
						// Sleep rows store the raw 14-bit value with no conversion.
						if (recordValue != 0) {
							if (shuimiandao == null) {
								shuimiandao = UtilConstants.dbHelper
										.getShuimianDao();
							}
							if (shuimianservice == null) {
								shuimianservice = new ShuimianRecordService(
										shuimiandao);
							}
							// Unlike the run lookup, this one matches on user and time only, with
							// no type.
							ShuimianRecordBean hasRecord = shuimianservice.queryRecordByUsnoAndTime(
									UtilConstants.REGISTER.getUcode(),
									historyMeasureTimeString);
							if (hasRecord == null) {
								ShuimianRecordBean tmpRecord = new ShuimianRecordBean();
								tmpRecord.setRecordid("recordid"
										+ UtilTooth.getRecordid(new Date()));
								tmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
								tmpRecord.setMeasurevalue(recordValue);
								tmpRecord.setMeasuretime(historyMeasureTimeString);
								tmpRecord.setIssync(1);
								Date objDate = DateUtils
										.stringToDateTime(historyMeasureTimeString);
								Calendar dateCalendar = Calendar.getInstance();
								dateCalendar.setTime(objDate);
								tmpRecord.setYear(dateCalendar.get(Calendar.YEAR));
								tmpRecord
										.setMonth(dateCalendar.get(Calendar.MONTH) + 1);
								tmpRecord.setDay(dateCalendar
										.get(Calendar.DAY_OF_MONTH));
								tmpRecord.setHour(dateCalendar
										.get(Calendar.HOUR_OF_DAY));
								tmpRecord.setMinute(dateCalendar.get(Calendar.MINUTE));
								tmpRecord.setSecond(dateCalendar.get(Calendar.SECOND));
								if (shuimiandao == null) {
									shuimiandao = UtilConstants.dbHelper
											.getShuimianDao();
								}
								shuimiandao.create(tmpRecord);
							} else {
								hasRecord.setMeasurevalue(recordValue);
								hasRecord.setIssync(1);
								if (shuimiandao == null) {
									shuimiandao = UtilConstants.dbHelper
											.getShuimianDao();
								}
								shuimiandao.update(hasRecord);
							}
						}
					}
				} catch (SQLException e1) {
				}
				// Consumes a whole 12-character slot, even though only 4 characters were read. A
				// remainder under 12 ends the loop.
				data = data.substring(12);
				if (data.length() >= 12) {
					isContinue = true;
				} else {
					isContinue = false;
				}
			}
		}
	}

	/**
	 * 刷新设备信息
	 */
	public void updateDeviceInfo(int code) {
		// The code selects which label to refresh from REGISTER: 500 call, 501 alarm, 502 app
		// notice, 503 sitting, 504 all of them through loadDefault. Other codes do nothing. The
		// views must already exist when this is called.
		switch (code) {
		case 500:
			// 来电提醒
			if (UtilConstants.REGISTER.getEnable_laidian() == 1) {
				txt_status_laidian.setText(R.string.fit_find_phonenoticetips);
			} else {
				txt_status_laidian.setText(R.string.fit_find_unopen);
			}
			break;
		case 501:
			// 闹钟
			if (UtilConstants.REGISTER.getAlarm1_enable() == 1
					|| UtilConstants.REGISTER.getAlarm2_enable() == 1
					|| UtilConstants.REGISTER.getAlarm3_enable() == 1
					|| UtilConstants.REGISTER.getAlarm4_enable() == 1) {
				txt_status_naozhong.setText(R.string.fit_find_opened);
			} else {
				txt_status_naozhong.setText(R.string.fit_find_unopen);
			}
			break;
		case 502:
			// APP提醒
			if (UtilConstants.REGISTER.getEnable_qq() == 1
					|| UtilConstants.REGISTER.getEnable_wechat() == 1
					|| UtilConstants.REGISTER.getEnable_weibo() == 1
					|| UtilConstants.REGISTER.getEnable_facebook() == 1
					|| UtilConstants.REGISTER.getEnable_twitter() == 1
					|| UtilConstants.REGISTER.getEnable_whatsapp() == 1
					|| UtilConstants.REGISTER.getEnable_skype() == 1
					|| UtilConstants.REGISTER.getEnable_line() == 1) {
				txt_status_appnotice.setText(R.string.fit_find_opened);
			} else {
				txt_status_appnotice.setText(R.string.fit_find_unopen);
			}
			break;
		case 503:
			// 久坐
			if (UtilConstants.REGISTER.getJiuzuo_enable() == 1) {
				txt_status_jiuzuo.setText(R.string.fit_find_opened);
			} else {
				txt_status_jiuzuo.setText(R.string.fit_find_unopen);
			}
			break;
		case 504:
			// 全部数据
			loadDefault();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载本地数据
	 */
	private void loadDefault() {
		// 来电提醒
		if (UtilConstants.REGISTER.getEnable_laidian() == 1) {
			txt_status_laidian.setText(R.string.fit_find_phonenoticetips);
		} else {
			txt_status_laidian.setText(R.string.fit_find_unopen);
		}
		// 久坐
		if (UtilConstants.REGISTER.getJiuzuo_enable() == 1) {
			txt_status_jiuzuo.setText(R.string.fit_find_opened);
		} else {
			txt_status_jiuzuo.setText(R.string.fit_find_unopen);
		}
		// APP提醒
		if (UtilConstants.REGISTER.getEnable_qq() == 1
				|| UtilConstants.REGISTER.getEnable_wechat() == 1
				|| UtilConstants.REGISTER.getEnable_weibo() == 1) {
			txt_status_appnotice.setText(R.string.fit_find_opened);
		} else {
			txt_status_appnotice.setText(R.string.fit_find_unopen);
		}
		// 闹钟
		if (UtilConstants.REGISTER.getAlarm1_enable() == 1
				|| UtilConstants.REGISTER.getAlarm2_enable() == 1
				|| UtilConstants.REGISTER.getAlarm3_enable() == 1
				|| UtilConstants.REGISTER.getAlarm4_enable() == 1) {
			txt_status_naozhong.setText(R.string.fit_find_opened);
		} else {
			txt_status_naozhong.setText(R.string.fit_find_unopen);
		}
		// Hidden rows cannot be tapped, so the command sheet and language picker are reachable
		// only when isInDebug is set.
		if (!UtilConstants.isInDebug) {
			frame_testcmd.setVisibility(View.GONE);
			frame_language.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends every notify flag in one command, so toggling one reminder resends all eleven values
	 * from REGISTER.
	 */
	private void updateBleData() {
		String cmds = BlEProxHelper.fitble_setNotify(UtilConstants.REGISTER
				.getEnable_laidian(), UtilConstants.REGISTER.getEnable_duanxin(),
				UtilConstants.REGISTER.getEnable_youjian(), UtilConstants.REGISTER
						.getEnable_wechat(), UtilConstants.REGISTER.getEnable_qq(),
				UtilConstants.REGISTER.getEnable_weibo(), UtilConstants.REGISTER
						.getEnable_facebook(), UtilConstants.REGISTER
						.getEnable_twitter(), UtilConstants.REGISTER
						.getEnable_skype(), UtilConstants.REGISTER.getEnable_line(),
				UtilConstants.REGISTER.getEnable_whatsapp());
		ToolUtil.sendCharacteristicCMD(cmds);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the four labels each time the fragment resumes, which picks up changes made in
		// the sub-activities opened with startActivityForResult.
		updateDeviceInfo(500);
		updateDeviceInfo(501);
		updateDeviceInfo(502);
		updateDeviceInfo(503);
	}

	/**
	 * 判断是否连接
	 */
	private boolean checkStatus(boolean bolShowMessage) {
		if (BluetoothConstant.mConnected
				&& BluetoothConstant.mBluetoothLeService != null) {
			if (BluetoothConstant.mDeviceAddress == null
					|| BluetoothConstant.mDeviceAddress.equals("")) {
				if (bolShowMessage) {
					Toast.makeText(getActivity(), R.string.fit_notfound,
							Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		} else {
			if (bolShowMessage) {
				Toast.makeText(getActivity(), R.string.fit_noconnected,
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Each choice sets both the JVM default locale and the base context's resource configuration,
	 * so strings loaded after that point use the new language.
	 */
	private void showLanguage() {
		new ActionSheetDialog(getActivity())
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("简体中文", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Locale.setDefault(Locale.SIMPLIFIED_CHINESE); // 设置默认
								Configuration config = getActivity()
										.getBaseContext().getResources()
										.getConfiguration();
								config.locale = Locale.SIMPLIFIED_CHINESE;
								getActivity()
										.getBaseContext()
										.getResources()
										.updateConfiguration(
												config,
												getActivity().getBaseContext()
														.getResources()
														.getDisplayMetrics());
							}
						})
				.addSheetItem("繁体中文", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Locale.setDefault(Locale.TRADITIONAL_CHINESE); // 设置默认
								Configuration config = getActivity()
										.getBaseContext().getResources()
										.getConfiguration();
								config.locale = Locale.TRADITIONAL_CHINESE;
								getActivity()
										.getBaseContext()
										.getResources()
										.updateConfiguration(
												config,
												getActivity().getBaseContext()
														.getResources()
														.getDisplayMetrics());
								// Restarts the main screen so its views are inflated again with
								// the new locale.
								refrehLanguage();
							}
						})
				.addSheetItem("英语", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Locale.setDefault(Locale.ENGLISH); // 设置默认
								Configuration config = getActivity()
										.getBaseContext().getResources()
										.getConfiguration();
								config.locale = Locale.ENGLISH;
								getActivity()
										.getBaseContext()
										.getResources()
										.updateConfiguration(
												config,
												getActivity().getBaseContext()
														.getResources()
														.getDisplayMetrics());
								refrehLanguage();
							}
						}).show();
	}

	private void refrehLanguage() {
		// finish() only schedules the activity to close, so getActivity() still returns it and can
		// be used to build and start the intent on the next lines.
		getActivity().finish();
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		// With CLEAR_TOP, if a MainActivity is already in the task, every activity above it is
		// closed and that instance is brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除多级Activity，不同于sinlestop  和  singletask
		startActivity(intent);
	}
}
