/*
 * Hosts the three tab fragments and drives the wristband link. It binds BluetoothLeService,
 * listens for its GATT broadcasts and routes each notification payload by its leading hex byte. A
 * chain of Handler runnables orders the connection: services discovered, notifications enabled,
 * device clock read or set, personal info written, then history fetched in windows of at most
 * three hours, with each finished window saving a resume point in shared preferences. When the
 * last window arrives, step polling, the outgoing message pump and the device settings start.
 * State is shared through the static UtilConstants and BluetoothConstant fields, and a five-second
 * poll asks the server whether this login is still current.
 */
package com.lanvevan.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.bluetooth.ble.BluetoothLeService;
import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.Json;
import com.lanvevan.model.MessageBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.model.historydata;
import com.lanvevan.receiver.WakeReceiver;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.PhotoSerice;
import com.lanvevan.service.RegisterService;
import com.lanvevan.service.RemoteCastielService;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.service.ShuimianRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.HttpUtil;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.MyActivityManager;
import com.lanvevan.util.SharedPreferencesUtil;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_Message;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every tab RadioButton reports to this activity. onCheckedChanged unchecks the other two by hand,
 * so the three buttons act as one exclusive group even though no RadioGroup enforces it.
 */
public class MainMenuActivity extends FragmentActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Public, and set either by onCheckedChanged or, after a restore, by onAttachFragment. Most
	 * receiver branches null-check it, but handler's send_data_load case and the daily reload at
	 * the end of onResume call it directly, so it must exist by then.
	 */
	public Fit_Fragment_Home mFit_Fragment_Home;
	private Fit_Fragment_Find mFit_Fragment_Find;
	private Fit_Fragment_Device mFit_Fragment_Device;
	private RadioButton mTestRb, mHistoryRb, mSettingRb;
	/**
	 * The fragment now on screen. changeFragment hides it when another tab is chosen, and
	 * onSaveInstanceState stores it under the key mLastFragment.
	 */
	private Fragment mLastFragment;

	public static final String TAG = "MyBroadcastReceiver";
	/**
	 * The action registerIt subscribes BroadcastReceiveMgr to.
	 */
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
	private BroadcastReceiveMgr mBroadcastReceiver;

	/**
	 * Plays the find-phone alert. streamid_findphone keeps the stream id from the last play, so
	 * the next play can stop that stream first instead of stacking sounds.
	 */
	private SoundPool sound_findphone;
	/**
	 * These two pools are only played when UtilConstants.isInDebug is set, on connect and on a
	 * disconnect that follows a completed connection.
	 */
	private SoundPool soundConnected,soundDisconnected;

	private SharedPreferences mSharedPreferences;
	/**
	 * Used only by saveCurrentState, which writes the tab index under states and commits
	 * synchronously.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Both are set in initView; the listener's callback is empty, so focus changes have no effect.
	 */
	private AudioManager mAm;
	private MyOnAudioFocusChangeListener mListener;

	private View frame_button1,frame_button2,frame_button3;
	private final static int REQUEST_ENABLE_BT = 1;
	/**
	 * Set by syncHistoryData when the remaining gap is three hours or less, which marks the window
	 * just requested as the last one. afterReceiveHistoryData reads it to step the saved resume
	 * point back one hour and end the sync. Cleared again on disconnect.
	 */
	private boolean isNeedCloseSync = false;

	/**
	 * Sound id returned by SoundPool.load in onCreate; every play of the find-phone sound passes
	 * it.
	 */
	private int msgid_findphone ;

	private int streamid_findphone;

	private boolean isPlayStated = false;

	/**
	 * Filled elsewhere before mRunnable_callcoming runs, which copies both into a new queued
	 * MessageBean.
	 */
	private String _incomingNumber = "";
	private String _incomingName = "";

	public Handler smsHandler = new Handler() {
	};

	/**
	 * Message what value posted to handler after an FB reply; handler then calls HeartGone on the
	 * home fragment.
	 */
	public final int send_data_load = 1000;

	/**
	 * The first value is stamped when a history sync starts and is the upper bound for every
	 * window of that pass. The second is the end of the window last requested and becomes the
	 * saved resume point once its data arrives.
	 */
	private Date _inHistorySyncDate = null, _endHistorySyncDate = null;

	private int msgconnectedid = 0, msgdisconnectedid =0;

	private boolean isFirstRun = true;

	/**
	 * heartCount grows by one for every ACTION_DATA_AVAILABLE broadcast. resetHeartData and
	 * chekceHeartBle zero both counters when a connection or service discovery begins.
	 */
	private long heartCount,lastTimeHeart;
	/**
	 * A new instance is created and registered on every onResume and unregistered in onPause, so
	 * registrations stay paired one for one.
	 */
	WakeReceiver wakeReceiver = null;

	/**
	 * Used by the delayed check in chekceHeartBle. When NotificationCollectorService is missing
	 * from the running-service list, it starts the service and flips its component disabled then
	 * enabled, both with DONT_KILL_APP. The component ends up enabled, and the change of state is
	 * what prompts the system to bind it again as a notification listener.
	 */
	private void toggleNotificationListenerService() {
		if (!isServiceRunning(this, NotificationCollectorService.class.getName())) {
			LogUtils.i(TAG, " NotificationCollectorService 服务未启动!");
			startService(new Intent(this, NotificationCollectorService.class));

			PackageManager pm = getPackageManager();
			pm.setComponentEnabledSetting(new ComponentName(this, NotificationCollectorService.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			pm.setComponentEnabledSetting(new ComponentName(this, NotificationCollectorService.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		} else {
			LogUtils.i(TAG, " NotificationCollectorService 服务已经启动!");
		}
	}


	/**
	 * Called from every onResume. It listens for adapter state changes, a custom wake action, the
	 * once-a-minute time tick and screen and unlock events, all handled by WakeReceiver.
	 */
	private void setRegService() {

		IntentFilter statusFilter =new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		statusFilter.addAction("com.lanvevan.bluetooth.wake.gray");
		statusFilter.addAction(Intent.ACTION_TIME_TICK);
		statusFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusFilter.addAction(Intent.ACTION_SCREEN_OFF);
		statusFilter.addAction(Intent.ACTION_USER_PRESENT);

		wakeReceiver = new WakeReceiver();

		registerReceiver(wakeReceiver, statusFilter);


	}

	/**
	 * Created in initView and kept in mListener; onAudioFocusChange does nothing, so focus gain or
	 * loss never changes playback here.
	 */
	public class MyOnAudioFocusChangeListener implements
			AudioManager.OnAudioFocusChangeListener {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}

	}
	/**
	 * Uploads one RegisterBean on a worker thread. It attaches the profile photo when the stored
	 * path points to an existing file and otherwise sends the JSON alone. On a server success it
	 * marks the record synced locally. isInSync_register is cleared in onPostExecute whatever the
	 * outcome.
	 */
	class ProgressAsyncTask_Register extends AsyncTask<Integer, Integer, Boolean> {
		private RegisterBean gbean = null;
		public ProgressAsyncTask_Register(RegisterBean gbean) {
			super();
			this.gbean = gbean;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;

			try {
				if (gbean != null) {
					Json js = null;

					// A null or empty photo path skips the file check and goes straight to the
					// parameter-only upload.
					if (gbean.getPhoto() != null && !"".equals(gbean.getPhoto())) {
						// The photo path is appended to the external storage root as is, so it has
						// to begin with a path separator to name a file under that root.
						File File = new File(Environment.getExternalStorageDirectory() + gbean.getPhoto());
						if(File.isFile() && File.exists()){
							js = HttpService
									.httpFileSend(
											HttpUrlHelper
													.getRequestUrl(HttpUrlHelper.UPLOADREGISTER_URL),
											JSON.toJSONString(gbean), File.getPath(),
											"param");
						}else {
							js = HttpService
									.httpParamSend(
											HttpUrlHelper
													.getRequestUrl(HttpUrlHelper.UPLOADREGISTER_URL),
											JSON.toJSONString(gbean), "param");
						}
					} else {
						js = HttpService
								.httpParamSend(
										HttpUrlHelper
												.getRequestUrl(HttpUrlHelper.UPLOADREGISTER_URL),
										JSON.toJSONString(gbean), "param");
					}

					// Only a non-null response whose isSuccess is true counts. Any other reply
					// leaves issync unchanged so the record is picked up again later.
					if (js != null && js.isSuccess()) {
						result = true;

						// The DAO is fetched lazily and kept in the shared registerdao field, the
						// same one the receiver uses to save step and heart rate updates.
						if (registerdao == null) {
							registerdao = UtilConstants.dbHelper.getRegsiterDao();
						}

						// issync 0 is written both to the uploaded bean and to the in-memory
						// UtilConstants.REGISTER, so the object the rest of the app reads agrees
						// with the row just updated.
						gbean.setIssync(0);
						UtilConstants.REGISTER.setIssync(0);

						registerdao.update(gbean);

					}

				}
			} catch (Exception e) {
				// Any failure, network or database, ends as false; nothing is rethrown or logged.
				result = false;
			}

			return result;
		}

		// 更新
		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {

			}
			// Cleared in every case so the next keep-alive tick of runnable is not blocked.
			isInSync_register = false;
		}

		// 开始前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * The keep-alive check started by runnable every five seconds. It posts the current
	 * registration to the sync-status URL and compares the server's obj field with the local
	 * appid. A mismatch means the account is active under another app id, and onPostExecute then
	 * forces a logout.
	 */
	class ProgressBarAsyncKeepTask extends
			AsyncTask<Integer, Integer, Boolean> {

		private boolean isNeedShowDifferentAppID = false;

		public ProgressBarAsyncKeepTask() {
			super();

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;

			try {
				if (UtilConstants.REGISTER != null) {

					Json js = HttpService.httpParamSend(
                            HttpUrlHelper.getRequestUrl(HttpUrlHelper.REQUEST_SYNCSTATUS_URL),
                            JSON.toJSONString(UtilConstants.REGISTER), "param");
					if (js != null && js.isSuccess()) {
						result = true;

						// Any obj other than the local appid, including a different value type,
						// counts as a mismatch. A null obj throws here, and the catch turns that
						// into false, so no dialog appears.
						if (js.getObj().equals(UtilConstants.REGISTER.getAppid())) {
							isNeedShowDifferentAppID = false;
						} else {
							isNeedShowDifferentAppID = true;
						}

					}

				}
			} catch (Exception e) {
				result = false;
			}

			return result;
		}

		// 更新
		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog appears only when the request succeeded and the ids differ; a failed
			// request leaves the session alone.
			if (result && isNeedShowDifferentAppID) {
				// The dialog is attached to the top activity MyActivityManager tracks, so it shows
				// over whatever screen is open, with this activity as the fallback.
				Context objContext = MyActivityManager.getInstance().getLastActivity();
				if (objContext == null) {
					objContext = MainMenuActivity.this;
				}

				AlertDialog alertDialog = new AlertDialog.Builder(objContext)
						.setTitle(MainMenuActivity.this.getText(R.string.warning))
						.setMessage(MainMenuActivity.this.getText(R.string.loginother))
						.setPositiveButton(getText(R.string.sure),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {


										// Confirming clears the stored credentials and statics,
										// opens MainActivity, finishes this activity and then
										// every activity MyActivityManager still holds.
										loginOut();

										Intent intent = new Intent(MainMenuActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();
										MyActivityManager.getInstance().finishAllActivity();

									}
								}).create();
				alertDialog.show();

			}

			// Cleared in every case, which lets runnable start the next check.
			isSyncKeepStatus = false;
		}

		// 开始前
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * True while a keep-alive task is running; runnable checks it so at most one check is in
	 * flight.
	 */
	private boolean isSyncKeepStatus = false;

	/**
	 * Lists every action mGattUpdateReceiver handles: the GATT broadcasts from BluetoothLeService
	 * plus the app-state actions for foreground, user-info change and history start. Registered
	 * once in onCreate and unregistered in onDestroy.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_ELECTRONIC");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_SERVICEUPDATED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_OUTOFRSSI");

		intentFilter.addAction("com.example.appstate.APP_STATE_ONFOREGROUND");

		intentFilter.addAction("com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED");

		intentFilter.addAction("com.example.appstate.APP_HISTORY_START");

		return intentFilter;
	}

	/**
	 * Restarts the personal-info retry loop. It zeroes trypertimes, drops any pending retry and
	 * posts mRunnable_overperinfo 100 ms later; that runnable then rebuilds and sends the command
	 * itself.
	 */
	public void setOverTime_perinfo() {
		trypertimes = 0;
		mHandler_overperinfo.removeCallbacks(mRunnable_overperinfo);

		// Building the command here parses every alarm hour, minute, reminding value and repeat
		// digit string, so a non-numeric field throws NumberFormatException before the retry is
		// scheduled.
		long ll_bodyinfo_secondD = (long) (3000 + (Math.ceil(BlEProxHelper
				.fitble_setPerInfo(
						UtilConstants.REGISTER.getAlarm1_enable(),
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
														.getAlarm1_repeat(), 7)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 6)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 5)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 4)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 3)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 2)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm1_repeat(), 1)
								+ "0", 2),
						UtilConstants.REGISTER.getAlarm2_enable(),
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
														.getAlarm2_repeat(), 7)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 6)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 5)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 4)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 3)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 2)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm2_repeat(), 1)
								+ "0", 2),
						UtilConstants.REGISTER.getAlarm3_enable(),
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
														.getAlarm3_repeat(), 7)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 6)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 5)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 4)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 3)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 2)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm3_repeat(), 1)
								+ "0", 2),
						UtilConstants.REGISTER.getAlarm4_enable(),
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
														.getAlarm4_repeat(), 7)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 6)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 5)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 4)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 3)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 2)
								+ ToolUtil
										.getWeekByIndex(
												UtilConstants.REGISTER
														.getAlarm4_repeat(), 1)
								+ "0", 2),
						UtilConstants.REGISTER.getSex(),
						UtilConstants.REGISTER.getHeight(),
						(int) UtilConstants.REGISTER.getWeight(),
						UtilConstants.REGISTER.getStride_walk(),
						UtilConstants.REGISTER.getStride_run(),
						UtilConstants.REGISTER.getRuntarget(),
						UtilConstants.REGISTER.getAntilost()).length() / 40.0) - 1)
				* UtilConstants._bleConnectSecond);

		long longtimes = 100;

		mHandler_overperinfo.postDelayed(mRunnable_overperinfo,
				longtimes);

	}

	/**
	 * Runs mRunnable_overperinfo; a 23 or 03 reply in the receiver removes the pending callback,
	 * which is the only thing that stops the loop early.
	 */
	Handler mHandler_overperinfo = new Handler();
	private Runnable mRunnable_overperinfo = new Runnable() {
		@Override
		public void run() {
			// trypertimes moves 0→1, 1→2, 2→3 and 3→4 on four passes, each sending the command.
			// The fifth pass finds 4, resets to 0 and does not repost, so at most four sends go
			// out, 100 ms apart.
			if (trypertimes <= 3) {
				trypertimes++;

				// Rebuilt on every pass from UtilConstants.REGISTER, so a profile edit between
				// retries is picked up by the next send.
				String cmds = BlEProxHelper
						.fitble_setPerInfo(
								UtilConstants.REGISTER.getAlarm1_enable(),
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
														1) + "0", 2),
								UtilConstants.REGISTER.getAlarm2_enable(),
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
														1) + "0", 2),
								UtilConstants.REGISTER.getAlarm3_enable(),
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
														1) + "0", 2),
								UtilConstants.REGISTER.getAlarm4_enable(),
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
														1) + "0", 2),
								UtilConstants.REGISTER.getSex(),
								UtilConstants.REGISTER.getHeight(),
								(int) UtilConstants.REGISTER.getWeight(),
								UtilConstants.REGISTER.getStride_walk(),
								UtilConstants.REGISTER.getStride_run(),
								UtilConstants.REGISTER.getRuntarget(),
								UtilConstants.REGISTER.getAntilost());

				long l_bodyinfo_secondD = (long) (3000 + (Math.ceil(cmds
						.length() / 40.0) - 1) * UtilConstants._bleConnectSecond);

				long longtimes = 100;

				// The next attempt is scheduled before the send, so the loop continues even if
				// this write produces no reply.
				mHandler_overperinfo.postDelayed(mRunnable_overperinfo,
						longtimes);

				ToolUtil.sendCharacteristicCMD(cmds);
			} else {
				trypertimes = 0;
			}

		}

	};

	/**
	 * Timeout and retry driver for the head of UtilConstants._listMessageBean. Status 0 means
	 * queued, 1 means start sent, 2 means title sent, 3 means content sent and 4 means the end was
	 * sent here. An A4 acknowledgement normally advances the head and re-arms this runnable; when
	 * no acknowledgement comes, this runnable resends the current step.
	 */
	Handler mHandler_overmessage = new Handler();
	private Runnable mRunnable_overmessage = new Runnable() {
		@Override
		public void run() {
			// Only a head that has already started is handled; status 0 belongs to
			// mRunnable_sendreceive.
			if (UtilConstants._listMessageBean != null
					&& UtilConstants._listMessageBean.size() > 0
					&& UtilConstants._listMessageBean.get(0).getStatus() != 0) {
				// Each firing adds one try. Tries 0 through 3 resend, so a head gets four resends
				// before the else branch drops it.
				if (UtilConstants._listMessageBean.get(0).getTrytimes() <= 3) {
					UtilConstants._listMessageBean
							.get(0)
							.setTrytimes(
									UtilConstants._listMessageBean.get(0)
											.getTrytimes() + 1);

					switch (UtilConstants._listMessageBean.get(0).getStatus()) {
					// With no acknowledgement of the start, the start is sent again, but the
					// status moves to 2, so the next timeout resends the title rather than the
					// start.
					case 1:
						LogUtils.i("tag",
								"1-->"
										+ UtilConstants._listMessageBean
												.get(0).getDatatype());

						// Re-armed before each send, so another timeout follows if this resend
						// also goes unacknowledged.
						mHandler_overmessage.postDelayed(
								mRunnable_overmessage, 3000);
						ToolUtil.sendCharacteristicCMD(BlEProxHelper
								.fitble_message_start(UtilConstants._listMessageBean
										.get(0).getDatatype()));

						UtilConstants._listMessageBean.get(0).setStatus(2);
						break;
					case 2:
						LogUtils.i("tag",
								"4-->"
										+ UtilConstants._listMessageBean
												.get(0).getTitle());

						mHandler_overmessage.postDelayed(
								mRunnable_overmessage, 3000);
						String cmds2 = BlEProxHelper
								.fitble_message_title(UtilConstants._listMessageBean
										.get(0).getTitle());
						// The resent title command is cut to its first 256 characters; the first
						// send in the A4 path is not cut.
						if (cmds2.length() > 256) {
							cmds2 = cmds2.substring(0, 256);
						}
						ToolUtil.sendCharacteristicCMD(cmds2);
						break;
					case 3:
						LogUtils.i("tag",
								"3-->"
										+ UtilConstants._listMessageBean
												.get(0).getContent());
						String cmds = BlEProxHelper
								.fitble_message_content(UtilConstants._listMessageBean
										.get(0).getContent());
						// The wait scales with the command length in 40-character blocks. For a
						// 100-character command, ceil(2.5) = 3 blocks, so the wait is 3000 + 2 ×
						// _bleConnectSecond.
						long longtimes = (long) (3000 + (Math.ceil(cmds
								.length() / 40.0) - 1)
								* UtilConstants._bleConnectSecond);
						mHandler_overmessage.postDelayed(
								mRunnable_overmessage, longtimes);
						ToolUtil.sendCharacteristicCMD(cmds);

						// Moving to status 4 and sending the end right after the content closes
						// the message in one pass.
						UtilConstants._listMessageBean.get(0).setStatus(4);

						ToolUtil.sendCharacteristicCMD(BlEProxHelper
								.fitble_message_end());

						break;
					// Status 4 only logs and does not re-arm, so this runnable stops here.
					case 4:
						LogUtils.i("tag",
								"4-->"
										+ UtilConstants._listMessageBean
												.get(0).getTitle());
						break;
					}
				} else {
					// Once tries pass 3, the head is dropped, and mRunnable_sendreceive starts the
					// next queued message on its next two-second tick.
					UtilConstants._listMessageBean.remove(0);
				}
			}
		}

	};

	/**
	 * runnable starts a keep-alive check only when all of these and isSyncKeepStatus are false.
	 * Only isInSync_register is cleared in this class, by ProgressAsyncTask_Register.
	 */
	private boolean isInSync_register = false, isInSync_temperature = false,
			isInSync_breathing = false, isInSync_heartrate = false,
			isInSync_humidity = false, isInSync_run = false;

	/**
	 * Assembly state for a multi-packet 24 history reply: the expected byte count from the header,
	 * the bytes counted so far and the concatenated hex text. All are reset on disconnect and on
	 * each new header.
	 */
	private boolean isInReceiveHistoryData = false;

	private String strReceiveHistoryData = "";
	private int intReceiveHistoryData = 0;
	private int intTotalHistoryData = 0;

	/**
	 * Makes the notification-access prompt in onResume appear only on the first resume of this
	 * instance.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Retry counter shared by setOverTime_perinfo, setBodyInfo and mRunnable_overperinfo.
	 */
	private int trypertimes = 0;

	Handler mHnadler_kaiguan = new Handler();
	/**
	 * Posted 100 ms after the last history window is stored. It sends the device parameter command
	 * and then the notify-enable command, both built from UtilConstants.REGISTER. The four wurao
	 * hour and minute strings are parsed as integers, so they must hold decimal numbers.
	 */
	private Runnable mRunnable_kaiguan = new Runnable() {
		@Override
		public void run() {
			String cmds2 = BlEProxHelper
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
			// The two commands go out back to back; any spacing between writes is left to
			// ToolUtil.sendCharacteristicCMD.
			ToolUtil.sendCharacteristicCMD(cmds2);

			String cmds = BlEProxHelper
					.fitble_setNotify(UtilConstants.REGISTER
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
	};

	private boolean isInFindPhone = false;

	Handler mHandler_findphone = new Handler();
	/**
	 * Each run stops the previous find-phone stream, plays the sound once at full volume with no
	 * loop at normal rate, vibrates for one second and reposts itself every ten seconds until its
	 * callbacks are removed.
	 */
	private Runnable mRunnable_findphone = new Runnable() {
		@Override
		public void run() {
			sound_findphone.stop(streamid_findphone);

			streamid_findphone = sound_findphone.play(msgid_findphone, 1, 1, 0,
					0, 1);

			ToolUtil.Vibrate(MainMenuActivity.this, 1000);

			mHandler_findphone.postDelayed(mRunnable_findphone, 10000);
		}
	};




	/**
	 * Scans at most 30 entries from ActivityManager.getRunningServices for an exact class-name
	 * match. An empty list returns false at once. Newer Android versions list only the caller's
	 * own services, which is all this lookup needs.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;

		List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(30);

		if (serviceList.size() <= 0) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}



	Handler mHandler_ElectronicNotify = new Handler();
	/**
	 * Posted 200 ms after the connection is confirmed. It turns on notifications for the
	 * characteristic displayGattServices found under the 0000180f service; if discovery did not
	 * find it, nothing happens.
	 */
	private Runnable mRunnable_ElectronicNotify = new Runnable() {
		@Override
		public void run() {
			if (mNotifyElectornicCharacteristic != null) {
				BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
						mNotifyElectornicCharacteristic, true);
			}
		}
	};

	Handler mHandler_ElectronicRead = new Handler();
	/**
	 * A single read of that same characteristic, posted one second after the third tab is
	 * selected. It runs only while connected. The reply comes back as ACTION_DATA_ELECTRONIC and
	 * updates the device fragment.
	 */
	private Runnable mRunnable_ElectronicRead = new Runnable() {
		@Override
		public void run() {
			if (mNotifyElectornicCharacteristic != null
					&& BluetoothConstant.mConnected) {
				BluetoothConstant.mBluetoothLeService.readCharacteristic(mNotifyElectornicCharacteristic);

			}

		}
	};

	Handler mHandler_readdevicedata = new Handler();
	/**
	 * Polls the current step count every 600 ms while the app is in the foreground and the first
	 * tab is showing. It reposts itself every time, so the poll resumes by itself when those
	 * conditions return. Started after the history sync completes and stopped on disconnect or
	 * destroy.
	 */
	private Runnable mRunnable_readdevicedata = new Runnable() {
		@Override
		public void run() {

			if (!mIsEnterBackground && sState ==0) {
				String cmds = BlEProxHelper.fitble_readCurrentSteps();
				ToolUtil.sendCharacteristicCMD(cmds);
			}
			mHandler_readdevicedata.postDelayed(mRunnable_readdevicedata, 600);

		}
	};

	Handler mHandler_sendreceive = new Handler();
	/**
	 * Every two seconds, if connected and the queue head is still at status 0, it sends that
	 * message's start command, moves it to status 1 and arms the three-second timeout. Only one
	 * message is ever in flight, because later heads wait until this one is removed.
	 */
	private Runnable mRunnable_sendreceive = new Runnable() {
		@Override
		public void run() {

			if (BluetoothConstant.mConnected && UtilConstants._listMessageBean != null
					&& UtilConstants._listMessageBean.size() > 0
					&& UtilConstants._listMessageBean.get(0).getStatus() == 0) {

				// The timeout is armed before the send, so a lost start is resent by
				// mRunnable_overmessage.
				mHandler_overmessage
						.postDelayed(mRunnable_overmessage, 3000);
				String cmds = BlEProxHelper.fitble_message_start(UtilConstants._listMessageBean
						.get(0).getDatatype());
				ToolUtil.sendCharacteristicCMD(cmds);

				UtilConstants._listMessageBean.get(0).setStatus(1);
			}


			mHandler_sendreceive.postDelayed(mRunnable_sendreceive, 2000);

		}
	};

	Handler mHandler_callcoming = new Handler();
	private Runnable mRunnable_callcoming = new Runnable() {
		// Queues the incoming call using the name and number last stored in _incomingName and
		// _incomingNumber, with data type 1. The mRunnable_sendreceive pump sends it.
		@Override
		public void run() {

			UtilConstants._listMessageBean.add(new MessageBean(_incomingName,
					_incomingNumber, 1));
		}
	};

	Handler mHandler_setdatetime = new Handler();
	private Runnable mRunnable_setdatetime = new Runnable() {
		@Override
		public void run() {
			sendSetDateTime();
		}
	};

	Handler mHandler_setNotification = new Handler();
	/**
	 * Posted 100 ms after the connection is confirmed. It enables notifications on
	 * BluetoothConstant.mNotifyCharacteristic, the same characteristic displayGattServices already
	 * subscribed to during discovery.
	 */
	private Runnable mRunnable_setNotification = new Runnable() {
		@Override
		public void run() {
			if (BluetoothConstant.mNotifyCharacteristic != null) {
				BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
						BluetoothConstant.mNotifyCharacteristic, true);
			}

		}
	};



	Handler mHandler_postservice = new Handler();
	/**
	 * Runs one second after services are discovered. Only then is BluetoothConstant.mConnected
	 * set, so the disconnect branch shows a toast only for links that got this far. The three
	 * follow-up steps at 100, 200 and 500 ms are spaced so each GATT request can finish before the
	 * next starts, since Android's GATT client serves one request at a time.
	 */
	private Runnable mRunnable_postservice = new Runnable() {
		@Override
		public void run() {

			BluetoothConstant.mConnected = true;

			Toast.makeText(MainMenuActivity.this, R.string.fit_deviceconnected,
					Toast.LENGTH_SHORT).show();

			if (mFit_Fragment_Home != null) {
				mFit_Fragment_Home.refreshBLEStatus(2);
			}

			mHandler_setNotification.postDelayed(mRunnable_setNotification, 100);

			mHandler_ElectronicNotify.postDelayed(mRunnable_ElectronicNotify,
					200);

			mHandler_readdatetime.postDelayed(mRunnable_readdatetime, 500);

		}
	};

	Handler mHandler_readdatetime = new Handler();
	/**
	 * Starts the clock check that opens every connection. It sends the read-time command and arms
	 * a five-second timeout; a 29 or 09 reply cancels that timeout.
	 */
	private Runnable mRunnable_readdatetime = new Runnable() {
		@Override
		public void run() {
			String cmds = BlEProxHelper.fitble_readDateTime();
			ToolUtil.sendCharacteristicCMD(cmds);

			// The pending timeout is removed before posting, so repeated calls keep a single
			// timer.
			mHandler_readdatetime_overtime.removeCallbacks(mRunnable_readdatetime_overtime);
			mHandler_readdatetime_overtime.postDelayed(
					mRunnable_readdatetime_overtime, 5000);

		}
	};

	/**
	 * Counts read-time retries. Reset by 22, 02, 29 and 09 replies, on disconnect and in
	 * onDestroy; starting a new read does not reset it.
	 */
	private int intReadOverTime = 0;

	Handler mHandler_readdatetime_overtime = new Handler();
	private Runnable mRunnable_readdatetime_overtime = new Runnable() {
		@Override
		public void run() {
			// From 0, the first three timeouts bring the count to 1, 2 and 3 and each resends the
			// command with a fresh five-second timer. The fourth brings it to 4 and stops, so the
			// device gets one send plus three resends at most.
			intReadOverTime++;

			if (intReadOverTime <= 3) {
				String cmds = BlEProxHelper.fitble_readDateTime();
				ToolUtil.sendCharacteristicCMD(cmds);

				mHandler_readdatetime_overtime
						.removeCallbacks(mRunnable_readdatetime_overtime);
				mHandler_readdatetime_overtime.postDelayed(
						mRunnable_readdatetime_overtime, 5000);
			}

		}
	};

	/**
	 * Same pattern for setting the device clock, driven by sendSetDateTime. 22 and 02 replies
	 * clear it, and disconnect and onDestroy reset it.
	 */
	private int intSetOverTime = 0;

	Handler mHandler_setdatetime_overtime = new Handler();
	private Runnable mRunnable_setdatetime_overtime = new Runnable() {
		@Override
		public void run() {
			intSetOverTime++;

			if (intSetOverTime <= 3) {
				String cmds = BlEProxHelper.fitble_setDateTime();
				ToolUtil.sendCharacteristicCMD(cmds);

				mHandler_setdatetime_overtime
						.removeCallbacks(mRunnable_setdatetime_overtime);
				mHandler_setdatetime_overtime.postDelayed(
						mRunnable_setdatetime_overtime, 5000);
			}

		}
	};

	Handler mHandler_readhistorydata = new Handler();
	/**
	 * Starts one history sync pass, the same steps as the APP_HISTORY_START broadcast. The in-sync
	 * flag is raised only while syncHistoryData runs, and syncHistoryData sends a request and
	 * returns without waiting for the reply.
	 */
	private Runnable mRunnable_readhistorydata = new Runnable() {
		@Override
		public void run() {

			UtilConstants._isInSyncHistoryData = true;

			Context objLastContext = MyActivityManager.getInstance().getLastActivity();
			if (objLastContext == null) {
				objLastContext = MainMenuActivity.this;
			}
			Toast.makeText(objLastContext, R.string.fit_syncingdata, Toast.LENGTH_SHORT).show();
			// Stamped before syncHistoryData, which reads it as the upper bound of the pass.
			_inHistorySyncDate = new Date();

			syncHistoryData();

			UtilConstants._isInSyncHistoryData = false;
		}

	};

	/**
	 * Index of the selected tab: 0, 1 or 2. onCheckedChanged updates and persists it, and
	 * mRunnable_readdevicedata polls steps only while it is 0.
	 */
	private int sState = 0;

	/**
	 * Set by the screen-off and home-key receivers and cleared only by the APP_STATE_ONFOREGROUND
	 * broadcast. While true, the step poll skips its send.
	 */
	private boolean mIsEnterBackground = false;

	/**
	 * Registered in onCreate for screen-off only; it just raises mIsEnterBackground.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				if (!mIsEnterBackground) {
					mIsEnterBackground = true;

				}

			}

		}

	};

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS is also sent when the user closes dialogs for other reasons, so
	 * only the homekey value of the reason extra counts as leaving the app.
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						if (!mIsEnterBackground) {
							mIsEnterBackground = true;

						}
					}
				}
			}
		}

	};

	/**
	 * Main-thread handler shared by the keep-alive runnable, the one-minute check in
	 * chekceHeartBle and the send_data_load message. Its removeCallbacksAndMessages(null) in
	 * showTips and onDestroy stops all three at once.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case send_data_load:
				// Called with no null check, so the home fragment must exist when an FB reply
				// arrives.
				mFit_Fragment_Home.HeartGone();
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Self-repeating keep-alive, first posted five seconds after onCreate and then every five
	 * seconds.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			boolean wifi = HttpUtil.checkNetWorkInfo(getApplicationContext());

			// Runs the check when HttpUtil.checkNetWorkInfo reports true, or when the signed-in
			// account is not the default account that loadUserinfo falls back to. Only that
			// default account skips it while offline. UtilConstants.REGISTER must be non-null
			// here, because its email is read whenever the network check is false.
			if (wifi || (!wifi && !UtilConstants.REGISTER.getEmail().equals("guestlogin@qq.com"))) {

				// No check starts while another is running or while any of the listed upload flags
				// is set.
				if (!isSyncKeepStatus && !isInSync_register
						&& !isInSync_temperature && !isInSync_breathing
						&& !isInSync_heartrate && !isInSync_humidity
						&& !isInSync_run) {
					isSyncKeepStatus = true;

					ProgressBarAsyncKeepTask task = new ProgressBarAsyncKeepTask();
					task.execute();
				}

			}

			// Reposted whether or not a check started, so the poll only stops when handler's
			// callbacks are cleared.
			handler.postDelayed(this, 5000);
		}
	};

	/**
	 * Handles every action in makeGattUpdateIntentFilter. Broadcasts come from BluetoothLeService
	 * and other app components, and all work here runs on the main thread.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// A live link needs no auto-reconnect. chekceHeartBle arms a one-minute check that
				// asks the service to reconnect if the link has dropped by then.
				mNeedAutoConnect = false;
				chekceHeartBle();


				if (UtilConstants.isInDebug) {
					soundConnected.stop(msgconnectedid);
					soundConnected.play(msgconnectedid, 1, 1, 0, 0, 1);
				}

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

				// Disconnect resets all per-connection state: the retry loops, the outgoing
				// message queue, a half-assembled history reply, the upgrade service handles and
				// the sync flag. The next connection then starts cleanly from the clock read.
				isNeedCloseSync = false;
				mHandler_overperinfo
						.removeCallbacks(mRunnable_overperinfo);
				mHandler_overmessage.removeCallbacks(mRunnable_overmessage);
				UtilConstants._listMessageBean.clear();
				isInReceiveHistoryData = false;
				strReceiveHistoryData = "";
				intReceiveHistoryData = 0;
				intTotalHistoryData = 0;
				BluetoothConstant.mService_Upgrade = null;
				BluetoothConstant.mCharacteristic_Upgrade = null;
				UtilConstants._isInSyncHistoryData = false;

				// Checked before mConnected is cleared, so the sound and the toast come only when
				// a confirmed connection is lost, not on repeated disconnect broadcasts or on a
				// failed attempt.
				if (UtilConstants.isInDebug && BluetoothConstant.mConnected) {
					soundDisconnected.stop(msgdisconnectedid);
					soundDisconnected.play(msgdisconnectedid, 1, 1, 0, 0, 1);
				}

				if (BluetoothConstant.mConnected) {
					Toast.makeText(MainMenuActivity.this,
							R.string.fit_devicedisconnected, Toast.LENGTH_SHORT)
							.show();
				}

				BluetoothConstant.mConnected = false;

				// The GATT client is closed here, and every timed step of the connection sequence
				// is removed below so none of them fires against a closed link.
				if (BluetoothConstant.mBluetoothLeService != null) {
					BluetoothConstant.mBluetoothLeService.close();
				}


				mHandler_sendreceive
						.removeCallbacks(mRunnable_sendreceive);

				mHandler_setdatetime.removeCallbacks(mRunnable_setdatetime);
				mHandler_ElectronicRead
						.removeCallbacks(mRunnable_ElectronicRead);
				mHandler_ElectronicNotify
						.removeCallbacks(mRunnable_ElectronicNotify);
				mHandler_setNotification.removeCallbacks(mRunnable_setNotification);
				mHandler_callcoming.removeCallbacks(mRunnable_callcoming);
				mHandler_readdatetime.removeCallbacks(mRunnable_readdatetime);

				// Both retry counters are zeroed so the next connection gets its full set of clock
				// retries.
				intReadOverTime = 0;
				mHandler_readdatetime_overtime
						.removeCallbacks(mRunnable_readdatetime_overtime);
				intSetOverTime = 0;
				mHandler_setdatetime_overtime
						.removeCallbacks(mRunnable_setdatetime_overtime);
				mHandler_readhistorydata
						.removeCallbacks(mRunnable_readhistorydata);
				mHandler_postservice.removeCallbacks(mRunnable_postservice);
				mHandler_readdevicedata
						.removeCallbacks(mRunnable_readdevicedata);

				if (BluetoothConstant.mBluetoothLeService != null) {
					BluetoothConstant.mBluetoothLeService.stopCaptureRssi();

				}

				BluetoothConstant.selectCharacteristic = null;

				// Reconnection is allowed again, and the home and device fragments show the
				// disconnected state, with -1 as the electronic value.
				mNeedAutoConnect = true;

				if (mFit_Fragment_Home != null) {
					mFit_Fragment_Home.refreshBLEStatus(3);
				}

				if (mFit_Fragment_Device != null) {
					mFit_Fragment_Device.refreshElectronic(-1);
				}

				// The service's own reconnect runnable is removed and posted one second later, so
				// a burst of disconnect broadcasts yields a single attempt.
				// BluetoothConstant.mBluetoothLeService must be non-null at this point.
				BluetoothConstant.mBluetoothLeService.handler_reset_connected.removeCallbacks(BluetoothConstant.mBluetoothLeService.runnable_reset_connected);
				BluetoothConstant.mBluetoothLeService.handler_reset_connected.postDelayed(BluetoothConstant.mBluetoothLeService.runnable_reset_connected, 1000);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// Picks out the characteristics this class uses and subscribes to the main notify
				// characteristic before the connection is treated as ready.
				displayGattServices(BluetoothConstant.mBluetoothLeService.getSupportedGattServices());

				resetHeartData();

				if (UtilConstants.isInDebug) {
					Toast.makeText(MainMenuActivity.this,
							R.string.fit_serviceconnected,
							Toast.LENGTH_SHORT).show();
				}

				// Removing before posting means repeated discovery broadcasts lead to one
				// mRunnable_postservice, one second after the last of them.
				mHandler_postservice
						.removeCallbacks(mRunnable_postservice);
				mHandler_postservice.postDelayed(
						mRunnable_postservice, 1000);

				if (mFit_Fragment_Home != null) {
					mFit_Fragment_Home.refreshBLEStatus(2);
				}

			} else if ("com.example.bluetooth.le.ACTION_DATA_SERVICEUPDATED"
					.equals(action)) {
			} else if ("com.example.bluetooth.le.ACTION_DATA_OUTOFRSSI".equals(action)) {
				Toast.makeText(MainMenuActivity.this, "设备RSSI信号中断",
						Toast.LENGTH_SHORT).show();
				// Dropping the link on RSSI loss hands recovery to the disconnect branch and the
				// service's reconnect runnable.
				if (BluetoothConstant.mBluetoothLeService != null) {
					BluetoothConstant.mBluetoothLeService.disconnect();
				}

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// Counted for every payload, parsed or not.
				heartCount++;


				// Debug and sync toasts go to the top activity MyActivityManager tracks so they
				// appear over any screen, with this activity as the fallback.
				Context objLastContext = MyActivityManager.getInstance().getLastActivity();
				if (objLastContext == null) {
					objLastContext = MainMenuActivity.this;
				}

				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

				if (data != null) {
					// Normalisation: remove spaces, then keep what follows the last newline, or
					// else what follows the first P. For example, "AB CD\n23 01" becomes "2301".
					// With neither a newline nor a P, indexOf gives -1, the substring starts at 0
					// and the whole string is kept.
					data = data.replace(" ", "");
					if (data.lastIndexOf("\n") >= 0) {
						data = data.substring(data.lastIndexOf("\n")+1);
					} else
					{
						data = data.substring(data.indexOf("P")+1);
					}

					LogUtils.d("bledata", "receive: "+data);
					// The active control page sees every payload first, even during a hardware
					// upgrade.
					if (UtilConstants.lastControlPage != null) UtilConstants.lastControlPage.receiveData(data);


					// While a hardware upgrade runs, none of the prefix handling below applies.
					// The checks below are separate ifs, not a chain, so every branch whose prefix
					// matches runs.
					if (UtilConstants._inHardwareUpgrade == false) {
						// 23 acknowledges the personal-info write and stops its retry loop. When
						// the write was part of the connection sequence (isNeedUploadToBodyInfo),
						// the flag is cleared in memory and in preferences and the history sync
						// starts.
						if (data.startsWith("23")) {
							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Successfully set personal information", Toast.LENGTH_SHORT)
										.show();
							}
							mHandler_overperinfo
									.removeCallbacks(mRunnable_overperinfo);

							if (UtilConstants.isNeedUploadToBodyInfo) {
								UtilConstants.isNeedUploadToBodyInfo = false;
								if (UtilConstants.su == null) {
									UtilConstants.su = new SharedPreferencesUtil(
											MainMenuActivity.this);
								}
								UtilConstants.su.editSharedPreferences(
										"fitsport", "isneeduploadtobodyinfo",
										"false");

								UtilConstants._isInSyncHistoryData = true;

								_inHistorySyncDate = new Date();

								Toast.makeText(
										objLastContext,
										R.string.fit_syncingdata,
										Toast.LENGTH_SHORT).show();
								syncHistoryData();

								UtilConstants._isInSyncHistoryData = false;

							}
						}

						// 03 also stops the retry loop, so a rejected write is not sent again.
						if (data.startsWith("03")) {

							mHandler_overperinfo
									.removeCallbacks(mRunnable_overperinfo);
							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in setting personal information", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// Outside an assembly, only a 24 header starts one. Once
						// isInReceiveHistoryData is set, every payload, whatever its prefix, is
						// appended to the buffer until the byte count is reached.
						if (!isInReceiveHistoryData) {
							if (data.startsWith("24")) {
								// 240000 reports no data for the window, and syncHistoryData is
								// called again straight away with the same saved resume point.
								if (data.equals("240000")) {
									if (UtilConstants.isInDebug) {
										Toast.makeText(objLastContext,
												"[Debug]Read movement data curve empty: " + data, Toast.LENGTH_SHORT)
												.show();
									}
									syncHistoryData();

									UtilConstants._isInSyncHistoryData = false;
								} else {

									isInReceiveHistoryData = true;

									strReceiveHistoryData = "";
									intReceiveHistoryData = 0;
									intTotalHistoryData = 0;

									// Byte 1 is the expected byte count. The header packet counts
									// its own bytes minus the two header bytes. For example,
									// "240A" followed by 16 hex characters gives 20/2 − 2 = 8 of
									// 10 bytes; a following 4-character packet adds 2, reaching
									// 10, and the full text goes to afterReceiveHistoryData.
									int intDataLength = Integer.valueOf(
											data.substring(2, 4), 16);

									intTotalHistoryData = intDataLength;

									intReceiveHistoryData += ((data.length() / 2) - 2);
									strReceiveHistoryData += data;

									if (intReceiveHistoryData >= intTotalHistoryData) {
										isInReceiveHistoryData = false;
										afterReceiveHistoryData(strReceiveHistoryData);
									}
								}
							}
						} else {
							// Continuation packets count every byte because they carry no header.
							intReceiveHistoryData += (data.length() / 2);
							strReceiveHistoryData += data;

							if (intReceiveHistoryData >= intTotalHistoryData) {
								isInReceiveHistoryData = false;
								afterReceiveHistoryData(strReceiveHistoryData);
							}
						}

						// 04 ends the sync flag, but the resume point is not moved, so the next
						// pass retries the same window.
						if (data.startsWith("04")) {

							UtilConstants._isInSyncHistoryData = false;

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in reading movement data curve gragh", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 26 carries steps. In data.substring(index, index = index + 2), the first
						// argument is read before the assignment, so each call takes the next byte
						// and moves index on by 2. Byte 1 is a packet index and bytes 2 to 4 form
						// a big-endian 24-bit count; for example "26010003E8" gives 0x0003E8 =
						// 1000 steps.
						if (data.startsWith("26")) {
							int index = 2;
							int _packageIndex = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							String _tempBUSHUdata1 = data.substring(index,
									index = index + 2);
							String _tempBUSHUdata2 = data.substring(index,
									index = index + 2);
							String _tempBUSHUdata3 = data.substring(index,
									index = index + 2);

							float _tempBUSHU = Integer.valueOf(
									_tempBUSHUdata1 + _tempBUSHUdata2
											+ _tempBUSHUdata3, 16);

							if (UtilConstants.isInDebug) {
								Toast.makeText(
										objLastContext,
										"[Debug]Succeed in reading device data，步数："
												+ _tempBUSHU,
										Toast.LENGTH_SHORT).show();
							}

							// The count is saved and the home fragment refreshed only when the
							// steps changed or the stored runtime differs from
							// DateUtils.getruntimestring of now. This also re-saves the first
							// reading after that string changes.
							if (_tempBUSHU != UtilConstants.REGISTER.getSteps() ||
									UtilConstants.REGISTER.getRuntime()==null || !DateUtils.getruntimestring(new Date()).equals(UtilConstants.REGISTER.getRuntime())) {
								UtilConstants.REGISTER.setSteps(_tempBUSHU);
								UtilConstants.REGISTER.setRuntime(DateUtils.getruntimestring(new Date()));
								ToolUtil.saveData_Register(registerdao);
								if (mFit_Fragment_Home != null) {
									mFit_Fragment_Home.refreshDeviceInfo();
								}
							}

						}

						if (data.startsWith("06")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in reading device data", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("27")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in resetting to default", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("07")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in resetting to defaults", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 28 only clears the sync flag; any assembly in progress keeps going.
						if (data.startsWith("28")) {
							UtilConstants._isInSyncHistoryData = false;

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in clearing all the data", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("0x93") || data.startsWith("93")) {
							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in 读取血压数据", Toast.LENGTH_SHORT)
										.show();
							}
							LogUtils.e("读取血压数据");
						}

						if (data.startsWith("08")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in clearing all the data", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 22 acknowledges the clock write. It cancels both clock timeouts and
						// reads bytes 2 to 5 as one 32-bit value, then continues the sequence: a
						// pending personal-info write goes first, otherwise the history sync
						// starts.
						if (data.startsWith("22")) {
							intReadOverTime = 0;
							mHandler_readdatetime_overtime
									.removeCallbacks(mRunnable_readdatetime_overtime);
							intSetOverTime = 0;
							mHandler_setdatetime_overtime
									.removeCallbacks(mRunnable_setdatetime_overtime);

							int index = 4;
							String _tempIdxdata1 = data.substring(index,
									index = index + 2);
							String _tempIdxdata2 = data.substring(index,
									index = index + 2);
							String _tempIdxdata3 = data.substring(index,
									index = index + 2);
							String _tempIdxdata4 = data.substring(index,
									index = index + 2);

							int _setidx = Integer.valueOf(_tempIdxdata1
									+ _tempIdxdata2 + _tempIdxdata3
									+ _tempIdxdata4, 16);

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Set device system time success", Toast.LENGTH_SHORT)
										.show();
							}

							// The 23 reply to setBodyInfo starts the history sync later, so the
							// sync runs either way.
							if (UtilConstants.isNeedUploadToBodyInfo) {
								setBodyInfo();
							} else {
								UtilConstants._isInSyncHistoryData = true;

								_inHistorySyncDate = new Date();

								Toast.makeText(
										objLastContext,
										R.string.fit_syncingdata,
										Toast.LENGTH_SHORT).show();
								syncHistoryData();

								UtilConstants._isInSyncHistoryData = false;
							}
						}

						// 02 cancels the clock timeouts without retrying, so the connection
						// sequence stops here until another trigger.
						if (data.startsWith("02")) {
							intReadOverTime = 0;
							mHandler_readdatetime_overtime
									.removeCallbacks(mRunnable_readdatetime_overtime);
							intSetOverTime = 0;
							mHandler_setdatetime_overtime
									.removeCallbacks(mRunnable_setdatetime_overtime);

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail to Set device system time", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 29 is the device clock. After byte 1, bytes 2 to 7 hold year since 2000,
						// month, day, hour, minute and second (month 0x0C is 12), and three more
						// bytes follow. The payload needs at least 22 hex characters, or substring
						// throws inside onReceive.
						if (data.startsWith("29")) {
							intReadOverTime = 0;
							mHandler_readdatetime_overtime
									.removeCallbacks(mRunnable_readdatetime_overtime);

							int intIndex = 2;
							int intYueFenMiao = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intYear = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intMonth = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intDay = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intHour = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intMinute = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intSecond = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intIISecond = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intThirdSeconds = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();
							int intForthSeconds = Integer.valueOf(
									data.substring(intIndex, intIndex = intIndex + 2), 16)
									.intValue();

							Date objReciveTime = DateUtils.stringToDateTime(
									String.format("%04d", (2000 + intYear))
											+ "-"
											+ String.format("%02d", intMonth)
											+ "-"
											+ String.format("%02d", intDay)
											+ " "
											+ String.format("%02d", intHour)
											+ ":"
											+ String.format("%02d", intMinute)
											+ ":"
											+ String.format("%02d", intSecond));

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Read Device time successfully", Toast.LENGTH_SHORT)
										.show();
							}

							// A device clock within ±5000 of the phone, as measured by
							// DateUtils.differentData, continues straight to personal info or
							// history sync. Any other value, including an unparsable time,
							// triggers sendSetDateTime, whose 22 reply continues the sequence
							// instead.
							if (objReciveTime != null
									&& DateUtils.differentData(objReciveTime,
											new Date()) < 5000
									&& DateUtils.differentData(objReciveTime,
											new Date()) > -5000) {

								if (UtilConstants.isNeedUploadToBodyInfo) {
									setBodyInfo();
								} else {
									UtilConstants._isInSyncHistoryData = true;

									_inHistorySyncDate = new Date();

									Toast.makeText(
											objLastContext,
											R.string.fit_syncingdata,
											Toast.LENGTH_SHORT).show();
									syncHistoryData();

									UtilConstants._isInSyncHistoryData = false;
								}
							} else {
								sendSetDateTime();
							}
						}

						// 09 cancels the read timeout without retrying, so the sequence stops
						// here.
						if (data.startsWith("09")) {
							intReadOverTime = 0;
							mHandler_readdatetime_overtime
									.removeCallbacks(mRunnable_readdatetime_overtime);

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail to read Device System time", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("F1")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in手机APP提醒手环", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("FA")) {
							int index = 2;

							int _c1 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c2 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c3 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c4 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c5 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c6 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c7 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in read macaddress", Toast.LENGTH_SHORT)
										.show();
							}

						}

						// The two flags depend only on where the first 68 or 48 and the first 67
						// or 47 appear in the lowercased payload: a first occurrence at index 11
						// to 19 sets the flag to 0, anywhere else sets it to 1. An earlier match
						// at index 10 or below hides a later one in that range.
						if (data.startsWith("FB")) {
							int index_h = data.toString().toLowerCase().indexOf("68");
							int index_H = data.toString().toLowerCase().indexOf("48");

							if ((index_h > 10 && index_h < 20)
									|| (index_H > 10 && index_H < 20)) {
								UtilConstants.REGISTER.setHeartV("0");
							} else {
								UtilConstants.REGISTER.setHeartV("1");
							}
							int index_g = data.toString().toLowerCase().indexOf("67");
							int index_G = data.toString().toLowerCase().indexOf("47");
							if ((index_g > 10 && index_g < 20)
									|| (index_G > 10 && index_G < 20)) {
								UtilConstants.REGISTER.setBoundV("0");
							} else {
								UtilConstants.REGISTER.setBoundV("1");
							}

							// Sent as a message rather than called directly, so HeartGone runs
							// after this branch finishes, on the next loop of the main thread.
							handler.sendEmptyMessage(send_data_load);

							// Thirteen bytes are read after the prefix, so an FB payload shorter
							// than 28 hex characters throws here.
							int index = 2;

							int _c1 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c2 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c3 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c4 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c5 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c6 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c7 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c8 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c9 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c10 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c11 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c12 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();
							int _c13 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in read FW", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("FD")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in 设置闹钟名称", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("39")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in 设置饮水闹钟", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("32")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in 设置久坐闹钟", Toast.LENGTH_SHORT)
										.show();
							}
						}

						if (data.startsWith("http://v.youku.com/v_show/id_XMjg1NTUyMzYxMg==.html")) {

						}

						if (data.startsWith("F3")) {

							// A longer F3 is a request from the band. Every type, not just 1 and
							// 161, plays the find-phone sound once and vibrates for a second. An
							// F3 of six characters or fewer is only an acknowledgement.
							if (data.length() > 6) {
								int index = 2;
								int _c2 = Integer.valueOf(
										data.substring(index, index = index + 2),
										16).intValue();
								int _type = Integer.valueOf(
										data.substring(index, index = index + 2),
										16).intValue();

								if (_type == 1) {
									if (UtilConstants.isInDebug) {
										Toast.makeText(
												objLastContext,
												"[Debug]手环->手机，启动寻找",
												Toast.LENGTH_SHORT).show();
									}
								}

								if (_type == 161) {
									if (UtilConstants.isInDebug) {
										Toast.makeText(
												objLastContext,
												"[Debug]手环->手机，关闭寻找",
												Toast.LENGTH_SHORT).show();
									}
								}

								sound_findphone.stop(streamid_findphone);

								streamid_findphone = sound_findphone.play(
										msgid_findphone, 1, 1, 0, 0, 1);

								ToolUtil.Vibrate(MainMenuActivity.this, 1000);
							} else {
								if (UtilConstants.isInDebug) {
									Toast.makeText(objLastContext,
											"[Debug]Succeed in寻找手机/手环",
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						if (data.startsWith("F5010101")) {

							if (UtilConstants.isInDebug) {
							}
						}

						if (data.startsWith("F5010202")) {

							if (UtilConstants.isInDebug) {
							}
						}

						if (data.startsWith("F5010000")) {
						}

						if (data.startsWith("2B")) {
							int index = 2;

							int _error = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in 设置设备参数",
										Toast.LENGTH_SHORT).show();
							}
						}

						if (data.startsWith("1B")) {
							int index = 2;

							int _error = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in 设置设备参数",
										Toast.LENGTH_SHORT).show();
							}
						}
						// F6 presses and releases the media play/pause key: an ACTION_MEDIA_BUTTON
						// broadcast with a key-down event now and a key-up event 100 ms later, so
						// apps listening for that broadcast see a full key press. Two bytes are
						// read first, so the payload needs at least 6 hex characters.
						if (data.startsWith("F6")) {

							int index = 2;

							int _c1 = Integer.valueOf(
									data.substring(index, index = index + 2), 16)
									.intValue();
							int _c2 = Integer.valueOf(
									data.substring(index, index = index + 2), 16)
									.intValue();

							Intent intent2 = new Intent(
									Intent.ACTION_MEDIA_BUTTON);

							Bundle mBundle = new Bundle();
							KeyEvent keyEvent = new KeyEvent(
									KeyEvent.ACTION_DOWN,
									KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
							mBundle.putParcelable(Intent.EXTRA_KEY_EVENT,
									keyEvent);
							intent2.putExtras(mBundle);
							sendBroadcast(intent2);

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent2 = new Intent(
											Intent.ACTION_MEDIA_BUTTON);
									Bundle mBundle = new Bundle();
									KeyEvent keyEvent = new KeyEvent(
											KeyEvent.ACTION_UP,
											KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
									mBundle.putParcelable(
											Intent.EXTRA_KEY_EVENT, keyEvent);
									intent2.putExtras(mBundle);
									sendBroadcast(intent2);
								}
							}, 100);

							String facename = "音乐播放控制";

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]" + facename,
										Toast.LENGTH_SHORT).show();
							}
						}

						if (data.startsWith("FC00")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext, "[Debug]Succeed in 进入OTA模式",
										Toast.LENGTH_SHORT).show();
							}
						}

						if (data.startsWith("FC01")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext, "[Debug]Succeed in 进入OTA模式",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Matched anywhere in the payload, in any letter case. The link is
						// dropped, and the disconnect branch then cleans up.
						if (data.toUpperCase().contains("FC01FFFF")) {
							if (BluetoothConstant.mBluetoothLeService != null) {
								BluetoothConstant.mBluetoothLeService.disconnect();
							}
						}
						if (data.startsWith("3C")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext, "[Debug]Fail in 进入OTA模式",
										Toast.LENGTH_SHORT).show();
							}
						}
						if (data.startsWith("AC")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext, "[Debug]Succeed in 控制手环ANCS",
										Toast.LENGTH_SHORT).show();
							}
						}
						if (data.startsWith("FF")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext, "[Debug]Succeed in 控制手环提醒开关",
										Toast.LENGTH_SHORT).show();
							}
						}

						// A4 acknowledges one step of the head message and sends the next one.
						// Status 1 sends the title and moves to 2; status 2 sends the content and
						// moves to 3; status 3 sends the end and removes the head. The timeout is
						// removed first so it cannot resend a step the band has already accepted.
						if (data.startsWith("A4")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in手机APP提醒手环",
										Toast.LENGTH_SHORT).show();
							}

							mHandler_overmessage
									.removeCallbacks(mRunnable_overmessage);
							if (UtilConstants._listMessageBean != null
									&& UtilConstants._listMessageBean.size() > 0
									&& UtilConstants._listMessageBean.get(0)
											.getStatus() != 0) {
								switch (UtilConstants._listMessageBean.get(0)
										.getStatus()) {
								case 1:
									mHandler_overmessage
											.postDelayed(mRunnable_overmessage, 3000);
									ToolUtil.sendCharacteristicCMD_Delay2(BlEProxHelper
											.fitble_message_title(UtilConstants._listMessageBean
													.get(0).getTitle()));
									UtilConstants._listMessageBean.get(0)
											.setStatus(2);
									break;
								case 2:
									String cmds = BlEProxHelper
											.fitble_message_content(UtilConstants._listMessageBean
													.get(0).getContent());
									// Here the wait does not subtract one block. For 100
									// characters, ceil(2.5) = 3, so the wait is 3000 + 3 ×
									// _bleConnectSecond.
									long longtimes = (long) (3000 + (Math
											.ceil(cmds.length() / 40.0))
											* UtilConstants._bleConnectSecond);
									mHandler_overmessage.postDelayed(
											mRunnable_overmessage, longtimes);
									ToolUtil.sendCharacteristicCMD_Delay2(cmds);

									UtilConstants._listMessageBean.get(0)
											.setStatus(3);
									break;
								case 3:
									ToolUtil.sendCharacteristicCMD(BlEProxHelper
											.fitble_message_end());
									// Removing the head frees mRunnable_sendreceive to start the
									// next queued message on its next tick.
									UtilConstants._listMessageBean.remove(0);
									break;
								}
							}

						}

						if (data.startsWith("33")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Succeed in 切换实时传感器检测状态",
										Toast.LENGTH_SHORT).show();
							}
						}

						if (data.startsWith("13")) {

							if (UtilConstants.isInDebug) {
								Toast.makeText(objLastContext,
										"[Debug]Fail in 切换实时传感器检测状态",
										Toast.LENGTH_SHORT).show();
							}
						}



						// 99 carries a heart-rate result when the type in byte 2 is 0x80 (128).
						// The rate is byte 6, characters 12 to 14; for example "48" gives 72. Any
						// other type only tells the home fragment that a reply arrived.
						if (data.startsWith("99")) {


							int index = 2;

							int _c1 = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							int _DataType = Integer.valueOf(
									data.substring(index, index = index + 2),
									16).intValue();

							if(_DataType == 128)
							{
								int _heartrate = Integer.valueOf(
										data.substring(12, 14),
										16).intValue();

								// A follow-up heart-rate command built with false goes out after a
								// delay before anything is stored.
								String cmd = BlEProxHelper.fitble_readCurrentHeartrate(false);
								ToolUtil.sendCharacteristicCMD_Delay(cmd);
								if(mFit_Fragment_Home != null) {
									mFit_Fragment_Home.afterReciveHeartrate();
								}

								if (UtilConstants.isInDebug) {
									Toast.makeText(objLastContext,
											"[Debug]心率：" + _heartrate,
											Toast.LENGTH_SHORT).show();
								}

								UtilConstants.REGISTER.setHeartrate(_heartrate);

								// A minimum or maximum of 0 means not set yet. For example, with
								// both at 0, a reading of 72 sets both to 72; a later 65 lowers
								// the minimum to 65 and leaves the maximum at 72.
								if (UtilConstants.REGISTER.getHeartrate_min() == 0) {
									UtilConstants.REGISTER.setHeartrate_min(_heartrate);
								} else {
									if (_heartrate < UtilConstants.REGISTER.getHeartrate_min())
										UtilConstants.REGISTER.setHeartrate_min(_heartrate);
								}

								if (UtilConstants.REGISTER.getHeartrate_max() == 0) {
									UtilConstants.REGISTER.setHeartrate_max(_heartrate);
								} else {
									if (_heartrate > UtilConstants.REGISTER.getHeartrate_max())
										UtilConstants.REGISTER.setHeartrate_max(_heartrate);
								}

								ToolUtil.saveData_Register(registerdao);

								// Each reading becomes its own HeartrateRecordBean with issync 1,
								// a record id from UtilTooth and the year through second split out
								// of the same timestamp. An SQLException is swallowed, so a failed
								// insert loses that reading without notice.
								try {


									if (heartratedao == null) {
										heartratedao = UtilConstants.dbHelper.getHeartrateDao();
									}
									if (heartrateservice == null) {
										heartrateservice = new HeartrateRecordService(heartratedao);
									}

									Date nowdate = new Date();
									HeartrateRecordBean uTmpRecord = new HeartrateRecordBean();
									uTmpRecord.setRecordid("recordid"
											+ UtilTooth
											.getRecordid(new Date()));
									uTmpRecord
											.setUcode(UtilConstants.REGISTER.getUcode());
									uTmpRecord.setMeasurevalue(_heartrate);
									uTmpRecord
											.setMeasuretime(DateUtils.timeToString(nowdate));
									uTmpRecord.setIssync(1);

									Calendar dateCalendar = Calendar.getInstance();
									dateCalendar.setTime(nowdate);

									uTmpRecord.setYear(dateCalendar.get(Calendar.YEAR));
									uTmpRecord.setMonth(dateCalendar
											.get(Calendar.MONTH) + 1);
									uTmpRecord.setDay(dateCalendar.get(Calendar.DATE));
									uTmpRecord.setHour(dateCalendar
											.get(Calendar.HOUR_OF_DAY));
									uTmpRecord.setMinute(dateCalendar
											.get(Calendar.MINUTE));
									uTmpRecord.setSecond(dateCalendar
											.get(Calendar.SECOND));

									if (heartratedao == null) {
										heartratedao = UtilConstants.dbHelper
												.getHeartrateDao();
									}
									heartratedao.create(uTmpRecord);

								} catch (SQLException e) {

								}

								if (mFit_Fragment_Home != null) {
									mFit_Fragment_Home.loadHeartrateData();
								}

							}
							else {

								if(mFit_Fragment_Home != null) {
									mFit_Fragment_Home.afterReciveHeartrate();
								}
							}
						}

					}

				}

			} else if ("com.example.bluetooth.le.ACTION_DATA_ELECTRONIC".equals(action)) {

				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

				if (data != null) {
					data = data.replace(" ", "");
					if(data.lastIndexOf("\n") >= 0)
					{
						data = data.substring(data.lastIndexOf("\n") + 1);
					}
					else {
						data = data.substring(data.indexOf("P") + 1);
					}

					// The first byte after normalisation, read as hex, is the value passed on; for
					// example "64" gives 100. An empty or one-character payload throws here.
					int intResult = Integer.valueOf(data.substring(0, 2), 16);

					if (mFit_Fragment_Device != null) {
						mFit_Fragment_Device.refreshElectronic(intResult);
					}

				}

			} else if ("com.example.appstate.APP_STATE_ONFOREGROUND"
					.equals(action)) {

				// Only acts when the app was marked as in the background: it clears the mark,
				// re-enables the Bluetooth adapter if it was turned off and reloads the home
				// fragment.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mIsEnterBackground) {
							mIsEnterBackground = false;

							if(BluetoothConstant.mBluetoothAdapter!=null && !BluetoothConstant.mBluetoothAdapter.isEnabled())
							{
								BluetoothConstant.mBluetoothAdapter.enable();
							}


							if (mFit_Fragment_Home != null) {
								mFit_Fragment_Home.reloadAfterForeground();
							}
						}
					}
				});

			} else if ("com.example.bluetooth.le.ACTION_CONTROL_USERINFOCHANGED"
					.equals(action)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (mFit_Fragment_Home != null) {
							mFit_Fragment_Home.refreshUserInfo();
							mFit_Fragment_Home.refreshDeviceInfo();
						}
						if (mFit_Fragment_Device != null) {
							mFit_Fragment_Device.loadStepsData();
						}
					}
				});

				LogUtils.w("个人信息改变》》开始同步个人信息");

				// The changed profile is written to the device at once through the same retry loop
				// used during connection.
				setBodyInfo();

			} else if ("com.example.appstate.APP_HISTORY_START"
					.equals(action)) {

				// Same sequence as mRunnable_readhistorydata: stamp the start time, show the
				// syncing toast and send the first window request.
				UtilConstants._isInSyncHistoryData = true;

				_inHistorySyncDate = new Date();

				Context objLastContext = MyActivityManager.getInstance().getLastActivity();
				if (objLastContext == null) {
					objLastContext = MainMenuActivity.this;
				}

				Toast.makeText(objLastContext, R.string.fit_syncingdata,
						Toast.LENGTH_SHORT).show();
				syncHistoryData();

				UtilConstants._isInSyncHistoryData = false;
			}

		}
	};


	/**
	 * Restores UtilConstants.REGISTER from the local database using the last saved account and
	 * password. Without a saved account it falls back to a fixed default account. An account
	 * containing @ is looked up by email, any other by mobile number. If no row matches, REGISTER
	 * keeps its old value; an SQLException sets it to null.
	 */
	private void loadUserinfo() {
		try {

			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(this);
			}

			UtilConstants.LAST_LOGIN_ACCOUNT = (String) UtilConstants.su
					.readbackUp("fitsport", "lastregier", "");
			UtilConstants.LAST_LOGIN_PASS = (String) UtilConstants.su
					.readbackUp("fitsport", "lastpass", "");

			if ("".equals(UtilConstants.LAST_LOGIN_ACCOUNT)) {
				UtilConstants.LAST_LOGIN_ACCOUNT = "guestlogin@qq.com";
				UtilConstants.LAST_LOGIN_PASS = "888888";
			}


			if (UtilConstants.LAST_LOGIN_ACCOUNT != null
					&& !"".equals(UtilConstants.LAST_LOGIN_ACCOUNT)
					&& UtilConstants.LAST_LOGIN_PASS != null
					&& !"".equals(UtilConstants.LAST_LOGIN_PASS)) {

				Dao<RegisterBean, String> regsiterDao = UtilConstants.dbHelper
						.getRegsiterDao();

				RegisterService regService = new RegisterService(regsiterDao);
				RegisterBean bean = null;
				if (UtilConstants.LAST_LOGIN_ACCOUNT.contains("@")) {
					bean = regService.queryByEmailAndPass(
							UtilConstants.LAST_LOGIN_ACCOUNT,
							UtilConstants.LAST_LOGIN_PASS);
					UtilConstants.isemaillogin = true;

				} else {
					bean = regService.queryByMobileAndPass(
							UtilConstants.LAST_LOGIN_ACCOUNT,
							UtilConstants.LAST_LOGIN_PASS);
					UtilConstants.isemaillogin = false;

				}

				if (bean != null) {
					UtilConstants.IS_CLIENT_MODEL = false;
					UtilConstants.REGISTER = bean;

				}

			}
		} catch (SQLException e) {
			UtilConstants.REGISTER = null;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The profile is reloaded when it is missing or has no nickname, which also happens after
		// the process restarts and the statics are lost.
		if (UtilConstants.REGISTER == null
				|| TextUtils.isEmpty(UtilConstants.REGISTER.getNickname())) {
			loadUserinfo();
		}

		// Turns Bluetooth back on without asking the user whenever the adapter is off.
		if(BluetoothConstant.mBluetoothAdapter!=null && !BluetoothConstant.mBluetoothAdapter.isEnabled())
		{
			BluetoothConstant.mBluetoothAdapter.enable();
		}



		if (UtilConstants.isNeedRefreshUserInfo) {
			UtilConstants.isNeedRefreshUserInfo = false;

			if (mFit_Fragment_Home != null) {
				mFit_Fragment_Home.refreshUserInfo();
			}
		}

		if (UtilConstants.isNeedRefreshRecord) {
			UtilConstants.isNeedRefreshRecord = false;

		}

		// The notification-access prompt appears once per activity instance, only if this package
		// is not in the system's listener list, and its confirm button opens the listener settings
		// screen.
		if (isFirstLoad) {
			isFirstLoad = false;
			if (!isEnabled_Notify()) {

				ShowDialog_Message message_data = new ShowDialog_Message(
						MainMenuActivity.this, getString(
						R.string.fit_opennotify).toString(),
						getResources().getString(R.string.fit_notice),
						false, R.style.messagedialog,new CustomDialogEvent() {

					@Override
					public void ok() {
					}

					@Override
					public void confirm() {
						startActivity(new Intent(
								"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
					}

					@Override
					public void cancel() {
					}


				});
				message_data.setCanceledOnTouchOutside(false);
				message_data.show();


			}

		}

		// Paired with the unregister in onPause.
		setRegService();

		int ihour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);


		if(UtilConstants.su==null)
		{
			UtilConstants.su = new SharedPreferencesUtil(this);
		}

		// The stored value is the part of getruntimestring before the first space. A reload runs
		// when nothing is stored or when the current runtime string, parsed with
		// DateUtils.stringToTime, is after the stored value, and each reload stores today's value
		// again.
		String lastTime = (String)UtilConstants.su.readbackUp("fitsport", "lastLoadTime", "");
		Date lastDate = DateUtils.stringToTime(lastTime);
		Date nowDate = DateUtils.stringToTime(DateUtils.getruntimestring(new Date()));
		if(lastDate == null || nowDate.after(lastDate))
		{
			UtilConstants.su.editSharedPreferences(
					"fitsport", "lastLoadTime",
					DateUtils.getruntimestring(new Date()).split(" ")[0]);
			mFit_Fragment_Home.reloadAfterForeground();
		}
	}

	private void resetHeartData(){
		heartCount = 0;
		lastTimeHeart = 0;
	}
	/**
	 * Zeroes the payload counters and arms a one-shot check one minute later. If notification
	 * listening has not started, the check starts it, and if the service's connection state is
	 * anything but 2, it asks the service to reconnect.
	 */
	private void chekceHeartBle(){
		LogUtils.d(this.getClass().getSimpleName(),"启动心跳");
		heartCount = 0;
		lastTimeHeart = 0;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUtils.d(this.getClass().getSimpleName(),"心跳指令");
				if(!UtilConstants.isStartNotity){
					toggleNotificationListenerService();
				}

				if(2 == BluetoothConstant.mBluetoothLeService.mConnectionState){
					if(heartCount == lastTimeHeart){
					}
				}else {
					BluetoothConstant.mBluetoothLeService.autoConnected(true);
				}


			}
		},60*1000);
	}

	private boolean mNeedAutoConnect = true;

	/**
	 * Back never finishes this activity; it asks whether to leave, and leaving only opens the home
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showTips();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showTips() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getText(R.string.fit_notice))
				.setMessage(getText(R.string.fit_sureexit))
				.setPositiveButton(getText(R.string.fit_confirm),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing handler stops the keep-alive poll and any pending
								// one-minute check. The Bluetooth link and this activity stay
								// alive, and the poll does not restart until onCreate runs again.
								if (handler != null) {
									handler.removeCallbacksAndMessages(null);
								}

								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

							}
						})
				.setNegativeButton(getText(R.string.fit_cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();

	}

	/**
	 * Set-up order matters. Older tracked activities are finished first; initView selects the
	 * first tab so the home fragment exists before any broadcast; the database helper is created
	 * before anything reads it; the service is bound before the GATT receiver is registered.
	 * Without a Bluetooth adapter the activity finishes and returns before any of that.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().finishAllActivity();

		MobclickAgent.setCatchUncaughtExceptions(true);

		setContentView(R.layout.activity_main);



		initView(savedInstanceState);

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothConstant.mBluetoothAdapter = bluetoothManager.getAdapter();

		if (BluetoothConstant.mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (UtilConstants.dbHelper == null) {
			UtilConstants.dbHelper = new DatabaseHelper(getApplicationContext());
		}

		// Each pool allows ten streams on the ring stream. load works asynchronously, so a play
		// issued before loading finishes may be silent.
		sound_findphone = new SoundPool(10, AudioManager.STREAM_RING, 0);
		msgid_findphone = sound_findphone.load(this, R.raw.xianjing, 0);


		soundConnected = new SoundPool(10, AudioManager.STREAM_RING, 0);
		msgconnectedid = soundConnected.load(this, R.raw.connected, 0);

		soundDisconnected = new SoundPool(10, AudioManager.STREAM_RING, 0);
		msgdisconnectedid = soundDisconnected.load(this, R.raw.disconnected, 0);

		UmengUpdateAgent.update(this);

		// Replaces any SharedPreferencesUtil left by an earlier activity, so later reads go
		// through this context.
		UtilConstants.su = new SharedPreferencesUtil(this);

		mNeedAutoConnect = true;

		handler.postDelayed(runnable, 5000);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// BIND_AUTO_CREATE creates the service if needed. mServiceConnection publishes it to
		// BluetoothConstant, which the receiver and runnables rely on.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, homeFilter);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);



		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		// Published globally and cleared in onDestroy.
		UtilConstants.mainActivity = this;

		registeNotifyEvents();

		Intent msgIntent1 = new Intent(MainMenuActivity.this,RemoteCastielService.class);
		startService(msgIntent1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(wakeReceiver);
	}

	/**
	 * When the bound service already holds a connection (state 2), only its services are
	 * recovered, so no new connect is started. Any other state gets a full initialize.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			BluetoothConstant.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();

			// 2: already connected, only re-cover the services
			if (BluetoothConstant.mBluetoothLeService.mConnectionState == 2){
				BluetoothConstant.mBluetoothLeService.coverServices();
			}else {
				BluetoothConstant.mBluetoothLeService.initialize();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			BluetoothConstant.mBluetoothLeService = null;
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The shown fragment is saved by reference in the fragment manager, so a restore can find
		// it again.
		getSupportFragmentManager().putFragment(outState, "mLastFragment",
				mLastFragment);
		super.onSaveInstanceState(outState);
	}

	// 保存当前按钮的状态
	public void saveCurrentState(int state) {
		// commit writes synchronously. initView's restore path reads the same states key.
		editor.putInt("states", state);
		editor.commit();
	}

	/**
	 * Looks up the three tab frames and radio buttons and wires them to onCheckedChanged. On a
	 * fresh start, checking the first tab runs onCheckedChanged, which creates and shows the home
	 * fragment. On a restore, the fragments already reattached through onAttachFragment are hidden
	 * or shown directly.
	 */
	private void initView(Bundle savedInstanceState) {
		mAm = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		mListener = new MyOnAudioFocusChangeListener();
		mSharedPreferences = getSharedPreferences("state", Context.MODE_APPEND);
		editor = mSharedPreferences.edit();

		frame_button1 = this.findViewById(R.id.frame_button1);
		frame_button2 = this.findViewById(R.id.frame_button2);
		frame_button3 = this.findViewById(R.id.frame_button3);

		this.mTestRb = (RadioButton) this
				.findViewById(R.id.main_tab_determine);
		this.mHistoryRb = (RadioButton) this.findViewById(R.id.main_tab_record);
		this.mSettingRb = (RadioButton) this.findViewById(R.id.main_tab_setting);


		mTestRb.setOnCheckedChangeListener(this);
		mHistoryRb.setOnCheckedChangeListener(this);
		mSettingRb.setOnCheckedChangeListener(this);

		if (savedInstanceState == null) {
			mTestRb.setChecked(true);
			frame_button1.setBackgroundResource(R.drawable.fit_bottom_selected);
			frame_button2.setBackground(null);
			frame_button3.setBackground(null);
		} else {
			// The restore path hides the find and device fragments, shows the home fragment if it
			// is hidden and then checks the first tab, which also runs onCheckedChanged.
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			if (mFit_Fragment_Find != null && mFit_Fragment_Find.isAdded()) {
				transaction.hide(mFit_Fragment_Find);
			}

			if (mFit_Fragment_Device != null && mFit_Fragment_Device.isAdded()) {
				transaction.hide(mFit_Fragment_Device);
			}

			if (mFit_Fragment_Home != null && mFit_Fragment_Home.isAdded() && mFit_Fragment_Home.isHidden()) {
				transaction.show(mFit_Fragment_Home);
			}

			transaction.commitAllowingStateLoss();

			mSharedPreferences.getInt("states", 0);
			int currentState = 0;
			if (currentState == 0)
				mTestRb.setChecked(true);
			else if (currentState == 1)
				mHistoryRb.setChecked(true);
			else if (currentState == 2)
				mSettingRb.setChecked(true);

		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this method with isChecked false; those calls are
		// ignored, so unchecking the other two buttons below does not loop back.
		if (isChecked) {
			int id = buttonView.getId();
			switch (id) {
			case R.id.main_tab_determine:
				if(mFit_Fragment_Home == null){
					mFit_Fragment_Home = new Fit_Fragment_Home();
				}
				changeFragment(this, mFit_Fragment_Home, null, null);

				mHistoryRb.setChecked(false);
				mSettingRb.setChecked(false);

				sState = 0;
				saveCurrentState(sState);

				frame_button1.setBackgroundResource(R.drawable.fit_bottom_selected);
				frame_button2.setBackground(null);
				frame_button3.setBackground(null);

				break;
			case R.id.main_tab_record:
				if(mFit_Fragment_Find == null){
					mFit_Fragment_Find = new Fit_Fragment_Find();
				}
				changeFragment(this, mFit_Fragment_Find, null, null);
				sState = 1;

				mTestRb.setChecked(false);
				mSettingRb.setChecked(false);

				saveCurrentState(sState);

				frame_button1.setBackground(null);
				frame_button2.setBackgroundResource(R.drawable.fit_bottom_selected);

				frame_button3.setBackground(null);

				break;
			// The device tab also schedules a single read of the electronic characteristic one
			// second later, so the device fragment shows a fresh value.
			case R.id.main_tab_setting:
				sState = 2;
				saveCurrentState(sState);

				if(mFit_Fragment_Device == null){
					mFit_Fragment_Device = new Fit_Fragment_Device();
				}

				mHandler_ElectronicRead
						.removeCallbacks(mRunnable_ElectronicRead);
				mHandler_ElectronicRead.postDelayed(
						mRunnable_ElectronicRead, 1000);

				changeFragment(this, mFit_Fragment_Device, null, null);
				mTestRb.setChecked(false);
				mHistoryRb.setChecked(false);

				frame_button1.setBackground(null);
				frame_button2.setBackground(null);
				frame_button3.setBackgroundResource(R.drawable.fit_bottom_selected);


				break;
			}
		}
	}

	/**
	 * Does nothing when addFragment is already shown. Otherwise it adds the fragment on first use,
	 * shows it if hidden and hides the previous one, so each tab keeps its view state.
	 * commitAllowingStateLoss lets the switch run even after onSaveInstanceState without throwing.
	 */
	private void changeFragment(FragmentActivity activity, Fragment addFragment, String tag, Fragment removeFragmen) {
		FragmentTransaction fragmentTransaction = activity
				.getSupportFragmentManager().beginTransaction();
		if (mLastFragment != addFragment) {
			if (addFragment != null) {
				if (!addFragment.isAdded()) {
					fragmentTransaction.add(R.id.fragment_content,
							addFragment, tag);
				}
				if (addFragment.isHidden())
					fragmentTransaction.show(addFragment);
			}
			if (mLastFragment != null && mLastFragment != addFragment)
				fragmentTransaction.hide(mLastFragment);
			mLastFragment = addFragment;
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Sends action with msg as the device_address extra.
	 */
	private void broadcastUpdate(final String action, final String msg) {
		final Intent intent = new Intent(action);
		intent.putExtra("device_address", msg);
		sendBroadcast(intent);
	}

	/**
	 * True when at least one activity can handle intent.
	 */
	private boolean isIntentAvailable(Intent intent) {

		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		return list.size() == 0 ? false : true;
	}

	/**
	 * Dispatch uses resultCode alone, whatever the request. 222 logs out and returns to
	 * MainActivity; 333 and 444 refresh the device fragment; 500 to 504 are passed unchanged to
	 * the find fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i(TAG, "onActivityResult: resultCode" + resultCode);
		if (resultCode == 222) {

			loginOut();

			Intent intent = new Intent(MainMenuActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		if (resultCode == 333) {
			LogUtils.i(TAG, "onActivityResult: resultCode" + resultCode);
			if (mFit_Fragment_Device != null) {
				mFit_Fragment_Device.refreshDeviceInfo();
			}
		}
		if (resultCode == 444) {
			if (mFit_Fragment_Device != null) {
				mFit_Fragment_Device.refreshDeviceInfo();
			}
		}


		if (resultCode == 500) {
			if (mFit_Fragment_Find != null) {
				mFit_Fragment_Find.updateDeviceInfo(500);
			}
		}

		if (resultCode == 501) {
			if (mFit_Fragment_Find != null) {
				mFit_Fragment_Find.updateDeviceInfo(501);
			}
		}

		if (resultCode == 502) {
			if (mFit_Fragment_Find != null) {
				mFit_Fragment_Find.updateDeviceInfo(502);
			}
		}

		if (resultCode == 503) {
			if (mFit_Fragment_Find != null) {
				mFit_Fragment_Find.updateDeviceInfo(503);
			}
		}

		if (resultCode == 504) {
			if (mFit_Fragment_Find != null) {
				mFit_Fragment_Find.updateDeviceInfo(504);
			}
		}
	}

	/**
	 * Clears the stored device address, the saved credentials and the user flag, and also the
	 * last-login value when the email ends in the third-party login domain checked here. It then
	 * resets the login statics and the connection flag. getEmail must be non-null whenever
	 * REGISTER is set.
	 */
	private void loginOut() {
		BluetoothConstant.mDeviceAddress = "";

		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}



		if (UtilConstants.REGISTER != null && UtilConstants.REGISTER.getEmail().contains("@thirdlogin.com")) {
			UtilConstants.su.editSharedPreferences("fitsport",
					"lastlogin", "");
		}

		UtilConstants.su.editSharedPreferences("fitsport",
				"lastregier", "");
		UtilConstants.su.editSharedPreferences("fitsport",
				"lastpass", "");
		UtilConstants.su.editSharedPreferences("fitsport", "user", 0);

		UtilConstants.LAST_LOGIN_ACCOUNT = "";
		UtilConstants.LAST_LOGIN_PASS = "";

		UtilConstants.REGISTER = null;
		UtilConstants.IS_CLIENT_MODEL = false;

		BluetoothConstant.mConnected = false;
		BluetoothConstant.recReciveCount = 0;

	}


	/**
	 * Tears down in order: turns off notifications while the link is still up, removes every
	 * pending runnable and handler message, closes scanning, the connection and the service
	 * handle, then unregisters the receivers and unbinds. The last two unregisters are wrapped
	 * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("tag", this.getClass().getSimpleName() + "  onDestroy");

		unregisteNotifyEvents();


		UtilConstants.mainActivity = null;

		if (BluetoothConstant.mConnected
				&& BluetoothConstant.mBluetoothLeService != null
				&& BluetoothConstant.selectCharacteristic != null) {
			if(mNotifyCharacteristic!=null)
				BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
			if(mNotifyElectornicCharacteristic!=null)
				BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(mNotifyElectornicCharacteristic, false);
		}

		UtilConstants._isInSyncHistoryData = false;


		mHandler_sendreceive.removeCallbacks(mRunnable_sendreceive);

		mHandler_setdatetime.removeCallbacks(mRunnable_setdatetime);
		mHandler_ElectronicRead.removeCallbacks(mRunnable_ElectronicRead);
		mHandler_ElectronicNotify.removeCallbacks(mRunnable_ElectronicNotify);
		mHandler_setNotification.removeCallbacks(mRunnable_setNotification);
		mHandler_callcoming.removeCallbacks(mRunnable_callcoming);
		mHandler_readdatetime.removeCallbacks(mRunnable_readdatetime);

		intReadOverTime = 0;
		mHandler_readdatetime_overtime
				.removeCallbacks(mRunnable_readdatetime_overtime);
		intSetOverTime = 0;
		mHandler_setdatetime_overtime
				.removeCallbacks(mRunnable_setdatetime_overtime);
		mHandler_readhistorydata
				.removeCallbacks(mRunnable_readhistorydata);
		mHandler_postservice.removeCallbacks(mRunnable_postservice);
		mHandler_readdevicedata.removeCallbacks(mRunnable_readdevicedata);
		handler.removeCallbacksAndMessages(null);

		if (BluetoothConstant.mBluetoothLeService != null) {

			LogUtils.i("tag", this.getClass().getSimpleName() + " 786  app出现异常");
			BluetoothConstant.mBluetoothLeService.closeScanLeDevice();
			BluetoothConstant.mBluetoothLeService.disconnect();
			BluetoothConstant.mBluetoothLeService.close();
			BluetoothConstant.mBluetoothLeService = null;


		}


		// Unregisters BroadcastReceivers when the app is destroyed.
		unregisterReceiver(mGattUpdateReceiver);

		unbindService(mServiceConnection);

		try {
			if (homePressReceiver != null) {
				unregisterReceiver(homePressReceiver);
			}
		} catch (Exception exception) {
		}

		try {
			if (screenOffReceiver != null) {
				unregisterReceiver(screenOffReceiver);
			}
		} catch (Exception exception) {
		}
	}

	private BluetoothGattCharacteristic mNotifyCharacteristic, mNotifyElectornicCharacteristic;

	/**
	 * Matches services and characteristics by the start of UUID.toString, which is lowercase hex.
	 * The 0000180f service supplies the characteristic for the electronic reads; the 00000001
	 * service supplies 00000002 as BluetoothConstant.selectCharacteristic and 00000003 as the
	 * notify characteristic. The upgrade service and its characteristic are matched by exact UUID.
	 * When several match, the last one wins.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();

			if (uuid.startsWith("0000180f")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.startsWith("00002a19")) {
						mNotifyElectornicCharacteristic = gattCharacteristic;
					}
				}
			}

			else if (uuid.startsWith("00000001")) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();

					if (uuid.startsWith("00000002")) {
						BluetoothConstant.selectCharacteristic = gattCharacteristic;
					}



					if (uuid.startsWith("00000003")) {
						int charaProp = gattCharacteristic.getProperties();
						// A readable 00000003 is read once at once, and a notifying one is
						// subscribed and published through BluetoothConstant for
						// mRunnable_setNotification.
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
							BluetoothConstant.mBluetoothLeService
									.readCharacteristic(gattCharacteristic);
						}
						if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							mNotifyCharacteristic = gattCharacteristic;
							BluetoothConstant.mNotifyCharacteristic=mNotifyCharacteristic;
							BluetoothConstant.mBluetoothLeService.setCharacteristicNotification(
									gattCharacteristic, true);
						}
					}
				}
			}else if (BluetoothConstant.UPDATE_SERVICE_UUID.equals(gattService.getUuid())) {
				BluetoothConstant.mService_Upgrade = gattService;
				for (BluetoothGattCharacteristic character : gattService
						.getCharacteristics()) {
					if (BluetoothConstant.UPDATE_CHARACTERISTIC_UUID.equals(character.getUuid()))
						BluetoothConstant.mCharacteristic_Upgrade = character;
				}
			}
		}
	}

	/**
	 * Sends the set-time command after a delay and arms the five-second retry; a 22 or 02 reply
	 * cancels it.
	 */
	private void sendSetDateTime() {
		String cmds = BlEProxHelper.fitble_setDateTime();
		ToolUtil.sendCharacteristicCMD_Delay(cmds);

		mHandler_setdatetime_overtime
				.removeCallbacks(mRunnable_setdatetime_overtime);
		mHandler_setdatetime_overtime.postDelayed(
				mRunnable_setdatetime_overtime, 5000);

	}

	private void sendReadDateTime() {
		String cmds = BlEProxHelper.fitble_readDateTime();
		ToolUtil.sendCharacteristicCMD(cmds);

	}

	/**
	 * The first-run branch turns the stored device id into a colon-separated MAC address by
	 * grouping its characters in pairs and upper-casing them. For example, a1b2c3d4e5f6 becomes
	 * A1:B2:C3:D4:E5:F6; an odd length leaves a short final group, so abc becomes AB:C.
	 */
	private void autoConnected(boolean isfirstrun) {
		if (isfirstrun) {
			// 首次连接
			if (UtilConstants.REGISTER != null
					&& UtilConstants.REGISTER.getDeviceid() != null
					&& !UtilConstants.REGISTER.getDeviceid().equals("")) {
				String strAddress = "";

				int intTotalCount = UtilConstants.REGISTER.getDeviceid()
						.length();
				if (UtilConstants.REGISTER.getDeviceid().length() % 2 != 0L) {
					intTotalCount = UtilConstants.REGISTER.getDeviceid()
							.length() + 1;
				}

				String strTmpStr = "";

				for (int i = 0; i < intTotalCount; i += 2) {
					strTmpStr = UtilConstants.REGISTER.getDeviceid()
							.substring(i, Math.min(i + 2, UtilConstants.REGISTER.getDeviceid().length())).toUpperCase();
					strAddress += strTmpStr + ":";
				}

				// Drops the colon added after the last pair.
				strAddress = strAddress.substring(0, strAddress.length() - 1);

				mNeedAutoConnect = false;
				BluetoothConstant.mDeviceAddress = strAddress;

				if (mFit_Fragment_Home != null) {
					mFit_Fragment_Home.refreshBLEStatus(1);
				}
				BluetoothConstant.mBluetoothLeService.connect(strAddress);
			}

		} else {

			// 非首次连接
			if (!BluetoothConstant.mConnected && mNeedAutoConnect && BluetoothConstant.mBluetoothLeService != null
					&& BluetoothConstant.mBluetoothLeService.isIntilizled
					&& UtilConstants.REGISTER != null
					&& UtilConstants.REGISTER.getDeviceid() != null
					&& !UtilConstants.REGISTER.getDeviceid().equals("")
					&& !BluetoothConstant.mDeviceAddress.equals("")) {


				mNeedAutoConnect = false;
				if (mFit_Fragment_Home != null) {
					mFit_Fragment_Home.refreshBLEStatus(1);
				}

				BluetoothConstant.mBluetoothLeService.connect(BluetoothConstant.mDeviceAddress);
			}

		}
	}

	/**
	 * Writes the profile and four alarms to the device and starts the retry loop. Each alarm's
	 * repeat days become a byte: the digits for indexes 7 down to 1 followed by 0, read in base 2,
	 * so index 7 is bit 7 and bit 0 is always clear. For example, only indexes 7 and 1 set gives
	 * 10000010 = 130. Each digit must be 0 or 1.
	 */
	private void setBodyInfo() {

		trypertimes = 0;
		mHandler_overperinfo.removeCallbacks(mRunnable_overperinfo);

		String cmds = BlEProxHelper
				.fitble_setPerInfo(
						UtilConstants.REGISTER.getAlarm1_enable(),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm1_hour()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm1_minute()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm1_reminding()),
						Integer.parseInt(""
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 7)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 6)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 5)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 4)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 3)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 2)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm1_repeat(), 1) + "0", 2),
						UtilConstants.REGISTER.getAlarm2_enable(),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm2_hour()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm2_minute()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm2_reminding()),
						Integer.parseInt(""
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 7)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 6)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 5)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 4)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 3)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 2)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm2_repeat(), 1) + "0", 2),
						UtilConstants.REGISTER.getAlarm3_enable(),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm3_hour()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm3_minute()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm3_reminding()),
						Integer.parseInt(""
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 7)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 6)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 5)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 4)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 3)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 2)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm3_repeat(), 1) + "0", 2),
						UtilConstants.REGISTER.getAlarm4_enable(),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm4_hour()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm4_minute()),
						Integer.parseInt(UtilConstants.REGISTER
								.getAlarm4_reminding()),
						Integer.parseInt(""
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 7)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 6)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 5)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 4)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 3)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 2)
								+ ToolUtil.getWeekByIndex(
										UtilConstants.REGISTER
												.getAlarm4_repeat(), 1) + "0", 2),
						UtilConstants.REGISTER.getSex(),
						UtilConstants.REGISTER.getHeight(),
						(int) UtilConstants.REGISTER.getWeight(),
						UtilConstants.REGISTER.getStride_walk(),
						UtilConstants.REGISTER.getStride_run(),
						UtilConstants.REGISTER.getRuntarget(),
						UtilConstants.REGISTER.getAntilost());

		ToolUtil.sendCharacteristicCMD_Delay(cmds);

		// The first retry waits for the whole command to go out: 3000 + ceil(length / 40) ×
		// _bleConnectSecond. For an 80-character command that is 3000 + 2 × _bleConnectSecond.
		long l_bodyinfo_secondD = (long) (3000 + Math
				.ceil(cmds.length() / 40.0)
				* UtilConstants._bleConnectSecond);

		mHandler_overperinfo.postDelayed(mRunnable_overperinfo,
				l_bodyinfo_secondD);

	}

	/**
	 * Requests the next window of hourly history. It resumes from the saved year, month, day and
	 * hour when all four are present and less than seven days old; otherwise it starts seven days
	 * before _inHistorySyncDate. Windows hold at most three hours and run up to the end of the
	 * current hour. afterReceiveHistoryData calls this again until the last window arrives.
	 */
	private void syncHistoryData() {
		int starthour = 0, day = 0, month = 0, year = 0;

		boolean isNeedGetDefaultDay = true;

		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(this);
		}

		String stryear = (String) UtilConstants.su.readbackUp("healscale",
                "runyear", "");
		String strmonth = (String) UtilConstants.su.readbackUp("healscale",
                "runmonth", "");
		String strday = (String) UtilConstants.su.readbackUp("healscale",
                "runday", "");
		String strendhour = (String) UtilConstants.su.readbackUp("healscale",
                "runendhour", "");

		Calendar fromCalendar = null;

		if (stryear != null && !stryear.equals("") && strmonth != null
				&& !strmonth.equals("") && strday != null
				&& !strday.equals("") && strendhour != null
				&& !strendhour.equals("")) {

			isNeedGetDefaultDay = false;

			year = Integer.parseInt(stryear);
			month = Integer.parseInt(strmonth);
			day = Integer.parseInt(strday);
			starthour = Integer.parseInt(strendhour);

			fromCalendar = Calendar.getInstance();
			fromCalendar.set(Calendar.YEAR, year);
			fromCalendar.set(Calendar.MONTH, month - 1);
			fromCalendar.set(Calendar.DATE, day);

			fromCalendar.set(Calendar.HOUR_OF_DAY, starthour);
			fromCalendar.set(Calendar.MINUTE, 0);
			fromCalendar.set(Calendar.SECOND, 0);
			fromCalendar.set(Calendar.MILLISECOND, 0);

			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTime(_inHistorySyncDate);
			toCalendar.set(Calendar.MINUTE, 0);
			toCalendar.set(Calendar.SECOND, 0);
			toCalendar.set(Calendar.MILLISECOND, 0);

			// Whole days between the saved resume hour and the sync start rounded down to its
			// hour. Seven or more falls back to the seven-day default.
			int intDifferentDays = (int) ((toCalendar.getTime().getTime() - fromCalendar
					.getTime().getTime()) / (24 * 60 * 60 * 1000));

			if (intDifferentDays >= 7) {
				isNeedGetDefaultDay = true;
			}
		}

		if (isNeedGetDefaultDay) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(_inHistorySyncDate);
			calendar.add(Calendar.DATE, -7);

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DATE);
			starthour = calendar.get(Calendar.HOUR_OF_DAY);
		}

		fromCalendar = Calendar.getInstance();
		fromCalendar.set(Calendar.YEAR, year);
		fromCalendar.set(Calendar.MONTH, month - 1);
		fromCalendar.set(Calendar.DATE, day);

		fromCalendar.set(Calendar.HOUR_OF_DAY, starthour);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		// Calendar numbers Sunday 1 to Saturday 7. Subtracting one and mapping 0 to 7 gives Monday
		// 1 to Sunday 7 for the read command.
		int week = fromCalendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (week == 0) {
			week = 7;
		}

		// The upper bound is the hour after the sync start, so the current partial hour is
		// included.
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(_inHistorySyncDate);
		toCalendar.add(Calendar.HOUR_OF_DAY, 1);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		int intDifferentHours = (int) ((toCalendar.getTime().getTime() - fromCalendar
				.getTime().getTime()) / (60 * 60 * 1000));

		// Nothing left to fetch: the synced toast is shown and the message pump restarts in two
		// seconds.
		if (intDifferentHours <= 0) {
			UtilConstants._isInSyncHistoryData = false;

			Context objLastContext = MyActivityManager.getInstance().getLastActivity();
			if (objLastContext == null) {
				objLastContext = MainMenuActivity.this;
			}

			Toast.makeText(objLastContext, R.string.fit_synceddata,
					Toast.LENGTH_SHORT).show();

			mHandler_sendreceive.removeCallbacks(mRunnable_sendreceive);
			mHandler_sendreceive.postDelayed(mRunnable_sendreceive, 2000);
		} else {

			// Example: resume at 08:00 and sync start at 15:25 give an upper bound of 16:00, a gap
			// of 8 hours and a request for 08–11. The following calls request 11–14 and then
			// 14–16; the last gap of 2 is at most 3, so that call sets isNeedCloseSync.
			int intHours = intDifferentHours;
			if (intHours > 3) {
				intHours = 3;
			} else {
				isNeedCloseSync = true;
			}

			fromCalendar.add(Calendar.HOUR_OF_DAY, intHours);

			// The window end is kept so afterReceiveHistoryData can save it as the next resume
			// point once the data arrives.
			_endHistorySyncDate = fromCalendar.getTime();

			String cmds = BlEProxHelper.fitble_readRunCurveGraph(week,
					starthour, intHours);

			ToolUtil.sendCharacteristicCMD_Delay(cmds);

		}

	}

	private void unregisteNotifyEvents() {
	}

	/**
	 * Starts PhotoSerice; its counterpart unregisteNotifyEvents does nothing.
	 */
	private void registeNotifyEvents() {
		startService(new Intent(this, PhotoSerice.class));
	}

	/**
	 * Takes a View so it can serve as a click handler. Priority only affects ordered broadcasts.
	 * unregisterIt must only follow this call, because unregistering a receiver that is not
	 * registered throws.
	 */
	public void registerIt(View v) {
		LogUtils.i(TAG, "registerIt");

		mBroadcastReceiver = new BroadcastReceiveMgr();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(B_PHONE_STATE);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	public void unregisterIt(View v) {
		LogUtils.i(TAG, "unregisterIt");
		unregisterReceiver(mBroadcastReceiver);
	}

	/***
	 * 接收到最后一包历史数据后的处理
	 * 
	 * @param strReceiveHistoryData
	 * 
	 * */
	private void afterReceiveHistoryData(String strReceiveHistoryData) {
		ArrayList<historydata> objAllData = new ArrayList<historydata>();
		ArrayList<ShuimianRecordBean> objCacheData = new ArrayList<ShuimianRecordBean>();

		int intIndex = 2;
		int _packagecount = Integer.valueOf(strReceiveHistoryData
				.substring(intIndex, intIndex = intIndex + 2), 16).intValue();

		int intYear = Integer.valueOf(
				strReceiveHistoryData.substring(intIndex,
						intIndex = intIndex + 2), 16).intValue();
		int intMonth = Integer.valueOf(
				strReceiveHistoryData.substring(intIndex,
						intIndex = intIndex + 2), 16).intValue();
		int intDay = Integer.valueOf(
				strReceiveHistoryData.substring(intIndex,
						intIndex = intIndex + 2), 16).intValue();

		int intHour = Integer.valueOf(
				strReceiveHistoryData.substring(intIndex,
						intIndex = intIndex + 2), 16).intValue();

		// 业务数据从12开始
		String strTmpData = strReceiveHistoryData.substring(intIndex);

		int intCount = -1;
		int _Data = 0;

		int intStartMinute = 0;

		String strHistoryMeasureTime = "";

		boolean isContinue = true;

		int intTemp = 0;
		String strDataType = "";
		int intEndIndex = 0;
		int intData = 0;
		String strData = "";
		float intBUSHU = 0;
		float intDistance = 0;
		float intCalories = 0;

		// A remainder shorter than one record produces no entries, but the resume point below is
		// still saved.
		if (strTmpData.length() >= 12) {
			while (isContinue) {
				intCount++;
				// intCount starts at -1, so the first record falls at minute 0. After six records
				// the minute wraps to 0 and the hour advances; hour 24 wraps to 0 and advances the
				// day.
				intStartMinute = intCount * 10;

				if (intStartMinute == 60) {
					intStartMinute = 0;
					intCount = 0;
					intHour++;
				}

				if (intHour == 24) {
					intHour = 0;
					intDay++;
				}

				intIndex = 0;

				// Only the first two bytes of a record are decoded. The top two bits are the type
				// and the other 14 bits are the value. For example, C1 2C gives type 11 and value
				// 000001 00101100 = 300.
				intTemp = Integer.valueOf(strTmpData.substring(intIndex,
						intEndIndex = intIndex + 2), 16).intValue();
				strDataType = Integer.toBinaryString(intTemp);
				strDataType = String.format("%08d",
						Integer.parseInt(strDataType));

				intIndex = intIndex + 2;
				intData = Integer.valueOf(strTmpData.substring(intIndex,
						intEndIndex = intIndex + 2), 16).intValue();
				strData = Integer.toBinaryString(intData);
				strData = String.format("%08d", Integer.parseInt(strData));

				_Data = Integer.valueOf(
						strDataType.substring(2) + strData, 2).intValue();

				strDataType = strDataType.substring(0, 2);

				strHistoryMeasureTime = String.format("%02d",
                        (2000 + intYear))
                        + "-"
                        + String.format("%02d", intMonth)
                        + "-"
                        + String.format("%02d", intDay)
                        + " "
                        + String.format("%02d", intHour)
                        + ":"
                        + String.format("%02d", intStartMinute) + ":00";

				Date date = DateUtils.stringToDateTime(strHistoryMeasureTime);

				// When DateUtils.stringToDateTime rejects the built time, the day is taken to have
				// run past the month end: day becomes 1 and the month advances, rolling over to
				// the next year after 12.
				if (date == null) {

					intDay = 1;
					intMonth++;
					if (intMonth == 13) {
						intMonth = 1;
						intYear++;
					}

					strHistoryMeasureTime = String.format("%02d",
                            (2000 + intYear))
                            + "-"
                            + String.format("%02d", intMonth)
                            + "-"
                            + String.format("%02d", intDay)
                            + " "
                            + String.format("%02d", intHour)
                            + ":"
                            + String.format("%02d", intStartMinute) + ":00";

				}

				try {
					// Type 00 is a run record with the value as steps; every other type is stored
					// as a ShuimianRecordBean with the raw value.
					if (strDataType.equals("00")) { // 运动
						intBUSHU = _Data;

						// 距离=步数*步幅(m) 1km=1000m
						intDistance = StringUtils.changeOnePoint(
								(int) (((UtilConstants.REGISTER
										.getStride_walk() / 100.0)) * intBUSHU),
								1);

						// Example with a walking stride of 70, weight 60 and 1000 steps. The
						// distance is (int)(0.7 × 1000) = 700, and the calories are (int)((int)(70
						// × 60 × 1000 × 0.78) / 100000.0) = (int)(32.76) = 32, each passed through
						// changeOnePoint.
						intCalories = StringUtils.changeOnePoint((int) ((int) (UtilConstants.REGISTER
								.getStride_walk()
								* UtilConstants.REGISTER.getWeight()
								* intBUSHU * 0.78) / 100000.0), 1);

						RunRecordBean uTmpRecord = new RunRecordBean();
						uTmpRecord.setRecordid("recordid"
								+ UtilTooth.getRecordid(new Date()));
						uTmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
						uTmpRecord.setSteps(intBUSHU);
						uTmpRecord.setDistance(intDistance);
						uTmpRecord.setCalorie(intCalories);

						if (intBUSHU == 0) {
							uTmpRecord.setSpeed(0);
						} else {
							uTmpRecord.setSpeed(StringUtils.changeOnePoint(
									intCalories / intBUSHU, 1));
						}

						uTmpRecord.setStride(UtilConstants.REGISTER
								.getStride_walk());
						uTmpRecord.setMeasuretime(strHistoryMeasureTime);
						uTmpRecord.setMeasuretype(0);
						uTmpRecord.setIssync(1);

						Date objDate = DateUtils
								.stringToDateTime(strHistoryMeasureTime);
						Calendar dateCalendar = Calendar.getInstance();
						dateCalendar.setTime(objDate);

						uTmpRecord.setYear(dateCalendar.get(Calendar.YEAR));
						uTmpRecord.setMonth(dateCalendar.get(Calendar.MONTH) + 1);
						uTmpRecord.setDay(dateCalendar.get(Calendar.DATE));
						uTmpRecord.setHour(dateCalendar
								.get(Calendar.HOUR_OF_DAY));
						uTmpRecord.setMinute(dateCalendar.get(Calendar.MINUTE));
						uTmpRecord.setSecond(dateCalendar.get(Calendar.SECOND));

						historydata objHistoryData = new historydata();
						objHistoryData.setDatatype(0);
						objHistoryData.setRunbean(uTmpRecord);
						objAllData.add(objHistoryData);

					} else { // 睡眠,按照10分钟来

						ShuimianRecordBean uTmpRecord = new ShuimianRecordBean();
						uTmpRecord.setRecordid("recordid"
								+ UtilTooth.getRecordid(new Date()));
						uTmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
						uTmpRecord.setMeasurevalue(_Data);
						uTmpRecord.setMeasuretime(strHistoryMeasureTime);
						uTmpRecord.setIssync(1);

						Date objDate = DateUtils
								.stringToDateTime(strHistoryMeasureTime);
						Calendar dateCalendar = Calendar.getInstance();
						dateCalendar.setTime(objDate);

						uTmpRecord.setYear(dateCalendar.get(Calendar.YEAR));
						uTmpRecord.setMonth(dateCalendar.get(Calendar.MONTH) + 1);
						uTmpRecord.setDay(dateCalendar.get(Calendar.DATE));
						uTmpRecord.setHour(dateCalendar
								.get(Calendar.HOUR_OF_DAY));
						uTmpRecord.setMinute(dateCalendar.get(Calendar.MINUTE));
						uTmpRecord.setSecond(dateCalendar.get(Calendar.SECOND));

						historydata objHistoryData = new historydata();
						objHistoryData.setDatatype(1);
						objHistoryData.setShuimianbean(uTmpRecord);
						objAllData.add(objHistoryData);

					}
				} catch (Exception e) {
				}

				// Each loop drops one 12-character record; fewer than 12 characters left ends the
				// loop.
				strTmpData = strTmpData.substring(12);
				if (strTmpData.length() >= 12) {
					isContinue = true;
				} else {
					isContinue = false;
				}

			}
		}

		{
			// Stores the decoded records in order. Zero Shuimian values are held back: a run of up
			// to four zeros is kept when a value from 1 to 30 follows, and dropped when the run is
			// longer, when a value above 30 follows or when a run record follows. Zeros still held
			// at the end are always kept. For example, 5, three zeros, 12 keeps the zeros; 5, six
			// zeros, 12 drops them.
			for (int step_i = 0; step_i < objAllData.size(); step_i++) {
				historydata objHistoryData = objAllData.get(step_i);
				if (objHistoryData.getDatatype() == 0) {
					if (objCacheData != null && objCacheData.size() > 0) {
						objCacheData.clear();
					}

					addRunData(objHistoryData.getRunbean());
				}

				if (objHistoryData.getDatatype() == 1) {
					if (objHistoryData.getShuimianbean().getMeasurevalue() < 1) {
						objCacheData.add(objHistoryData.getShuimianbean());
					}

					if (objHistoryData.getShuimianbean().getMeasurevalue() >= 1
							&& objHistoryData.getShuimianbean()
									.getMeasurevalue() <= 30) {
						if (objCacheData != null && objCacheData.size() > 0) {
							if (objCacheData.size() <= 4) {
								for (int j = 0; j < objCacheData.size(); j++) {
									addShuimianData(objCacheData.get(j));
								}
							}

							objCacheData.clear();
						}

						addShuimianData(objHistoryData.getShuimianbean());
					}

					if (objHistoryData.getShuimianbean().getMeasurevalue() > 30) {
						if (objCacheData != null && objCacheData.size() > 0) {
							objCacheData.clear();
						}

						addShuimianData(objHistoryData.getShuimianbean());
					}
				}
			}

			if (objCacheData != null && objCacheData.size() > 0) {
				for (int step_i = 0; step_i < objCacheData.size(); step_i++) {
					addShuimianData(objCacheData.get(step_i));
				}
			}
		}

		Context objLastContext = MyActivityManager.getInstance().getLastActivity();
		if (objLastContext == null) {
			objLastContext = this;
		}

		Calendar calendar = Calendar.getInstance();
		
		// The resume point is the end of the window just requested. After the last window it is
		// moved back one hour, so the next sync reads the current hour again, which this pass
		// caught while it was still in progress.
		if (_endHistorySyncDate != null) {
			calendar.setTime(_endHistorySyncDate);
		}

		if(isNeedCloseSync) { //提前一个小时
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		}
		

		if(UtilConstants.su==null)
		{
			UtilConstants.su = new SharedPreferencesUtil(this);
		}
		
		UtilConstants.su.editSharedPreferences("healscale", "runyear",
				calendar.get(Calendar.YEAR) + "");
		UtilConstants.su.editSharedPreferences("healscale", "runmonth",
				(calendar.get(Calendar.MONTH) + 1) + "");
		UtilConstants.su.editSharedPreferences("healscale", "runday",
				calendar.get(Calendar.DATE) + "");
		UtilConstants.su.editSharedPreferences("healscale", "runendhour",
				calendar.get(Calendar.HOUR_OF_DAY) + "");

		// The last window completes the sync: it requests the firmware info, schedules the device
		// settings, the step poll and the message pump 100 ms later, and refreshes both fragments.
		// Otherwise the next window is requested right away.
		if (isNeedCloseSync) {
			isNeedCloseSync = false;

			UtilConstants._isInSyncHistoryData = false;

			Toast.makeText(objLastContext, R.string.fit_synceddata,
					Toast.LENGTH_SHORT).show();

			String strFW = BlEProxHelper.fitble_readFW();
			ToolUtil.sendCharacteristicCMD(strFW);

		mHnadler_kaiguan.removeCallbacks(mRunnable_kaiguan);
			mHnadler_kaiguan.postDelayed(mRunnable_kaiguan,100);

			mHandler_readdevicedata
					.removeCallbacks(mRunnable_readdevicedata);
			mHandler_readdevicedata.postDelayed(mRunnable_readdevicedata, 100);

			
			
			mHandler_sendreceive
			.removeCallbacks(mRunnable_sendreceive);
	mHandler_sendreceive.postDelayed(mRunnable_sendreceive, 100);

			if (mFit_Fragment_Home != null) {
				mFit_Fragment_Home.loadShuimianData();
				mFit_Fragment_Home.afterSymcFinish();
			}

			if (mFit_Fragment_Device != null) {
				mFit_Fragment_Device.loadStepsData();
			}

		} else {
			syncHistoryData();

			UtilConstants._isInSyncHistoryData = false;
		}

	}

	/**
	 * Upserts by user code and measure time. An existing row gets the new value and issync 1; a
	 * missing row is inserted. An SQLException is swallowed.
	 */
	private void addShuimianData(ShuimianRecordBean uTmpRecord) {
		try {

			if (shuimiandao == null) {
				shuimiandao = UtilConstants.dbHelper.getShuimianDao();
			}
			if (shuimianservice == null) {
				shuimianservice = new ShuimianRecordService(shuimiandao);
			}

			ShuimianRecordBean hasRecord = shuimianservice
					.queryRecordByUsnoAndTime(UtilConstants.REGISTER.getUcode(),
							uTmpRecord.getMeasuretime());

			if (hasRecord == null) {
				if (shuimiandao == null) {
					shuimiandao = UtilConstants.dbHelper.getShuimianDao();
				}

				shuimiandao.create(uTmpRecord);
			} else {

				hasRecord.setMeasurevalue(uTmpRecord.getMeasurevalue());
				hasRecord.setIssync(1);

				if (shuimiandao == null) {
					shuimiandao = UtilConstants.dbHelper.getShuimianDao();
				}

				shuimiandao.update(hasRecord);
			}

		} catch (SQLException e) {

		}
	}

	/**
	 * Zero-step records are ignored entirely, so a zero never overwrites a stored count. An
	 * existing record at the same time and type 0 gets its steps and the values derived from them
	 * recomputed with the current stride and weight.
	 */
	private void addRunData(RunRecordBean uTmpRecord) {
		try {
			if (uTmpRecord.getSteps() != 0) {
				if (rundao == null) {
					rundao = UtilConstants.dbHelper.getRunDao();
				}

				if (runservice == null) {
					runservice = new RunRecordService(rundao);
				}

				RunRecordBean hasRecord = runservice
						.queryRecordByUsnoAndTimeAndType(
								UtilConstants.REGISTER.getUcode(),
								uTmpRecord.getMeasuretime(), 0);

				if (hasRecord == null) {
					if (rundao == null) {
						rundao = UtilConstants.dbHelper.getRunDao();
					}
					rundao.create(uTmpRecord);
				} else {
					float intBUSHU = uTmpRecord.getSteps();

					// 距离=步数*步幅(m) 1km=1000m
					float intDistance = StringUtils
							.changeOnePoint((int) (((UtilConstants.REGISTER
									.getStride_walk() / 100.0)) * intBUSHU), 1);

					float intCalories = StringUtils
							.changeOnePoint(
									(int) ((int) (UtilConstants.REGISTER
											.getStride_walk()
											* UtilConstants.REGISTER.getWeight()
											* intBUSHU * 0.78) / 100000.0),
									1);

					hasRecord.setSteps(intBUSHU);
					hasRecord.setDistance(intDistance);
					hasRecord.setCalorie(intCalories);

					if (intBUSHU == 0) {
						hasRecord.setSpeed(0);
					} else {
						hasRecord.setSpeed(StringUtils.changeOnePoint(
								intCalories / intBUSHU, 1));
					}

					hasRecord.setStride(UtilConstants.REGISTER.getStride_walk());
					hasRecord.setMeasuretype(0);
					hasRecord.setIssync(1);

					if (rundao == null) {
						rundao = UtilConstants.dbHelper.getRunDao();
					}

					rundao.update(hasRecord);
				}
			}
		} catch (SQLException e) {
		}
	}

	/**
	 * These DAOs and services are created lazily from UtilConstants.dbHelper on first use and
	 * reused afterwards.
	 */
	public Dao<HeartrateRecordBean, Integer> heartratedao = null;
	private HeartrateRecordService heartrateservice = null;

	public Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runservice = null;

	public Dao<ShuimianRecordBean, Integer> shuimiandao = null;
	private ShuimianRecordService shuimianservice = null;

	private Dao<RegisterBean, String> registerdao = null;

    /**
     * Reads the secure setting enabled_notification_listeners, a colon-separated list of flattened
     * component names. Returns true when any entry belongs to this package. An empty or missing
     * setting, or entries that do not parse, give false.
     */
    private boolean isEnabled_Notify() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

	/**
	 * When fragments are restored, the fragment manager attaches them during super.onCreate,
	 * before initView runs. This fills the fields so the restore path can hide and show the same
	 * instances instead of creating duplicates. Only the first instance of each type is kept.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (mFit_Fragment_Home == null && fragment instanceof Fit_Fragment_Home) {
			mFit_Fragment_Home = (Fit_Fragment_Home) fragment;
		}
		if (mFit_Fragment_Find == null && fragment instanceof Fit_Fragment_Find) {
			mFit_Fragment_Find = (Fit_Fragment_Find) fragment;
		}

		if (mFit_Fragment_Device == null && fragment instanceof Fit_Fragment_Device) {
			mFit_Fragment_Device = (Fit_Fragment_Device) fragment;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
