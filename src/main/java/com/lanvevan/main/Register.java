/*
 * Collects a nickname, an email and two password entries, checks them on the UI thread, and sends
 * a RegisterBean as JSON to the register URL through ProgressBarAsyncTask. Two buttons start the
 * same flow: saveTx also checks and sends the nickname and an empty mobile, while registerBtn does
 * not. When the server reports success, the background step stores the account in the local
 * database through RegisterService. The post step then reads that row back by email and password,
 * publishes it through UtilConstants and shared preferences, and opens MainMenuActivity. Server
 * error codes become toasts instead.
 */
package com.lanvevan.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.Json;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.service.RegisterService;
import com.lanvevan.util.HttpUtil;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.MyActivityManager;
import com.lanvevan.util.SharedPreferencesUtil;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Register extends BaseActivity {

	private static final String TAG = Register.class.getSimpleName();
	private TextView saveTx;
	private EditText account1, password1, password2, nickname1;
	private ImageButton backBtn, registerBtn;
	/**
	 * Created lazily from UtilConstants.dbHelper by whichever of doInBackground or onPostExecute
	 * needs it first; regService wraps this same dao.
	 */
	private Dao<RegisterBean, String> dao = null;
	private RegisterService regService = null;
	/**
	 * Set by a click handler to the bean being sent, then overwritten in doInBackground with the
	 * stored row found by that email, which may be null.
	 */
	private RegisterBean regbean = null;
	private List<RegisterBean> reglists = null;
	/**
	 * Shown in onPreExecute and dismissed at the end of onPostExecute on every path; it is
	 * cancelable, so the user can hide it while the request is still running.
	 */
	ProgressDialog mypDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register);
		nickname1 = (EditText) findViewById(R.id.nickname_title);
		account1 = (EditText) findViewById(R.id.usermang_title);
		password1 = (EditText) findViewById(R.id.passwd1);
		password2 = (EditText) findViewById(R.id.passwd2);
		backBtn = (ImageButton) findViewById(R.id.back);
		registerBtn = (ImageButton) findViewById(R.id.register);
		saveTx = (TextView) findViewById(R.id.save);
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle(getResources().getString(
				R.string.intente_waitting_title));
		mypDialog.setMessage(getResources().getString(
				R.string.intente_waitting));
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(true);
		account1.setTypeface(UtilConstants.typeFace);
		password1.setTypeface(UtilConstants.typeFace);
		password2.setTypeface(UtilConstants.typeFace);
		saveTx.setTypeface(UtilConstants.typeFace);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register.this.finish();
			}
		});

		// Checks run in order and stop at the first failure, so only one toast shows: network,
		// nickname, empty email, email format, either password empty, then the two passwords
		// equal. Values are trimmed first, so " abc " and "abc" count as matching passwords.
		saveTx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean wifi = HttpUtil
						.checkNetWorkInfo(getApplicationContext());
				if (!wifi) {
					Toast.makeText(Register.this,
							getText(R.string.wifi_not_use).toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					String nickname = nickname1.getText().toString().trim();
					String email = account1.getText().toString().trim();
					String password = password1.getText().toString().trim();
					String passwordAgain = password2.getText().toString().trim();

					if ("".equals(nickname.trim())) {
						Toast.makeText(Register.this,
								getText(R.string.nickname_empty).toString(),
								Toast.LENGTH_SHORT).show();
					} else if ("".equals(email.trim())) {
						Toast.makeText(Register.this,
								getText(R.string.email_not_empty_error)
										.toString(), Toast.LENGTH_SHORT).show();
					} else if (!ToolUtil.isEmail(email)) {
						Toast.makeText(Register.this,
								getText(R.string.email_format_error).toString(),
								Toast.LENGTH_SHORT).show();
					} else if (password.equals("") || passwordAgain.equals("")) {
						Toast.makeText(
								Register.this,
								getText(R.string.password_not_empty_error)
										.toString(), Toast.LENGTH_SHORT)
								.show();
					} else if (!password.equals(passwordAgain)) {
						Toast.makeText(Register.this,
								getText(R.string.password_not_yizhi).toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						regbean = new RegisterBean();
						// Registration time and last-login time share this one timestamp; both
						// later overwrite an existing local row's times.
						String time = UtilTooth.dateTimeChange(new Date());
						regbean.setAppid(UtilConstants.APPID);
						regbean.setEmail(email);
						regbean.setMobile("");
						regbean.setPass(password);
						regbean.setNickname(nickname);
						regbean.setPlatform("android");
						regbean.setNeedvalidate("N");
						regbean.setIsvalidate("Y");
						regbean.setAppname("fitsport");
						regbean.setRegtime(time);
						regbean.setLastlogintime(time);
						// Each click builds a fresh task because an AsyncTask instance can be
						// executed only once.
						new ProgressBarAsyncTask(regbean).execute();
					}
				}
			}
		});

		// Same checks and request as saveTx except that there is no nickname check, and nickname
		// and mobile are left unset on the bean.
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean wifi = HttpUtil
						.checkNetWorkInfo(getApplicationContext());
				if (!wifi) {
					Toast.makeText(Register.this,
							getText(R.string.wifi_not_use).toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					String email = account1.getText().toString().trim();
					String password = password1.getText().toString().trim();
					String passwordAgain = password2.getText().toString().trim();
					if ("".equals(email.trim())) {
						Toast.makeText(Register.this,
								getText(R.string.email_not_empty_error)
										.toString(), Toast.LENGTH_SHORT).show();
					} else if (!ToolUtil.isEmail(email)) {
						Toast.makeText(Register.this,
								getText(R.string.email_format_error).toString(),
								Toast.LENGTH_SHORT).show();
					} else if (password.equals("") || passwordAgain.equals("")) {
						Toast.makeText(
								Register.this,
								getText(R.string.password_not_empty_error)
										.toString(), Toast.LENGTH_SHORT)
								.show();
					} else if (!password.equals(passwordAgain)) {
						Toast.makeText(Register.this,
								getText(R.string.password_not_yizhi).toString(),
								Toast.LENGTH_SHORT).show();
					} else {
						regbean = new RegisterBean();
						String time = UtilTooth.dateTimeChange(new Date());
						regbean.setAppid(UtilConstants.APPID);
						regbean.setEmail(email);
						regbean.setPass(password);
						regbean.setPlatform("android");
						regbean.setNeedvalidate("N");
						regbean.setIsvalidate("Y");
						regbean.setAppname("fitsport");
						regbean.setRegtime(time);
						regbean.setLastlogintime(time);
						new ProgressBarAsyncTask(regbean).execute();
					}
				}
			}
		});

		// After 500 ms the Timer's own thread asks for the soft keyboard on the email field, which
		// happens after onCreate has returned. Cancelling inside run lets that thread end once the
		// single task is done.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) account1
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(account1, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the first back press; repeated presses fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下的如果是BACK，同时没有重复
			this.finish(); // 销毁当前activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the bean to send. js keeps the server reply so that onPostExecute can read its
	 * message; the Integer params and progress values are not used.
	 */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private RegisterBean gbean = null;
		private Json js = null;

		public ProgressBarAsyncTask(RegisterBean gbean) {
			this.gbean = gbean;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Becomes true only when the reply reports success. A database failure after that is
			// caught and resets it to false, so the user then sees a failure toast even though the
			// server accepted the request.
			boolean result = false;
			if (gbean != null) {
				try {
					js = HttpService.httpParamSend(HttpUrlHelper
							.getRequestUrl(HttpUrlHelper.REGISTER_URL), JSON
							.toJSONString(gbean), "param");
					if (js != null && js.isSuccess()) {
						result = true;
						if (dao == null) {
							dao = UtilConstants.dbHelper.getRegsiterDao();
						}
						if (regService == null) {
							regService = new RegisterService(dao);
						}
						regbean = regService.queryByEmail(gbean.getEmail());
						if (regbean != null) {
							regbean.setLastlogintime(gbean.getLastlogintime());
							regbean.setPass(gbean.getPass());
							regbean.setRegtime(gbean.getRegtime());
							regbean.setUcode(js.getMsg().toString());
							dao.update(regbean);
						} else {
							gbean.setUcode(js.getMsg().toString());
							dao.create(gbean);
						}
						LogUtils.e(TAG, "doInBackground数据提交成功，并保存数据库:"
								+ gbean.getUcode());
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "doInBackground数据提交失败:" + e.getMessage());
					result = false;
				}
			}
			return result;
		}

		// 这里的Result对应着 doInBackground的返回值
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					if (dao == null) {
						dao = UtilConstants.dbHelper.getRegsiterDao();
					}
					if (regService == null) {
						regService = new RegisterService(dao);
					}
					// Reads the row back using the exact email and password that were sent; a null
					// result or an SQLException gives the generic failure toast.
					RegisterBean bean = regService.queryByEmailAndPass(
							gbean.getEmail(), gbean.getPass());
					if (bean != null) {
						// Process-wide state that other screens read: the bean becomes
						// UtilConstants.REGISTER, and both refresh flags are set so that user info
						// and records are loaded again.
						UtilConstants.IS_CLIENT_MODEL = false;
						UtilConstants.REGISTER = bean;
						UtilConstants.isemaillogin = true;
						if (UtilConstants.su == null) {
							UtilConstants.su = new SharedPreferencesUtil(
									Register.this);
						}
						// Stores the email as both last login and last registered, plus the
						// password, under the "fitsport" preferences.
						UtilConstants.su.editSharedPreferences("fitsport",
								"lastlogin", bean.getEmail());
						UtilConstants.su.editSharedPreferences("fitsport",
								"lastregier", bean.getEmail());
						UtilConstants.su.editSharedPreferences("fitsport",
								"lastpass", bean.getPass());
						UtilConstants.isNeedRefreshUserInfo = true;
						UtilConstants.isNeedRefreshRecord = true;
						Intent intent = new Intent(Register.this,
								MainMenuActivity.class);
						// The menu is started first; MyActivityManager then finishes every
						// activity it tracks.
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						Register.this.startActivity(intent);
						MyActivityManager.getInstance().finishAllActivity();
					} else {
						Toast.makeText(Register.this,
								getText(R.string.regist_failed).toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (SQLException e) {
					Toast.makeText(Register.this,
							getText(R.string.regist_failed).toString(),
							Toast.LENGTH_LONG).show();
				}

			} else {
				// js is null when the request threw or returned nothing, and then only the generic
				// toast applies. Otherwise each known code in getMsg() picks its own message (for
				// example "error0004" shows emailregisterd), and any other text falls through to
				// regist_failed.
				if (js != null) {
					if (js.getMsg().equals("error0001")) {
						Toast.makeText(
								Register.this,
								getText(R.string.requestparamempty).toString(),
								Toast.LENGTH_LONG).show();
					} else if (js.getMsg().equals("error0002")) {
						Toast.makeText(
								Register.this,
								getText(R.string.requestformatwrong).toString(),
								Toast.LENGTH_LONG).show();
					} else if (js.getMsg().equals("error0003")) {
						Toast.makeText(Register.this,
								getText(R.string.mobileregisterd).toString(),
								Toast.LENGTH_LONG).show();
					} else if (js.getMsg().equals("error0004")) {
						Toast.makeText(Register.this,
								getText(R.string.emailregisterd).toString(),
								Toast.LENGTH_LONG).show();
					} else if (js.getMsg().equals("error0005")) {
						Toast.makeText(Register.this,
								getText(R.string.verfiycodewrong).toString(),
								Toast.LENGTH_LONG).show();
					} else if (js.getMsg().equals("error0006")) {
						Toast.makeText(Register.this,
								getText(R.string.verfiycodeovertime).toString(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Register.this,
								getText(R.string.regist_failed).toString(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(Register.this,
							getText(R.string.regist_failed).toString(),
							Toast.LENGTH_LONG).show();
				}
			}
			// Reached on every path, so the spinner always closes once the task finishes.
			mypDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the spinner is showing for
			// the whole request.
			mypDialog.show();
			super.onPreExecute();
		}

	}

}
