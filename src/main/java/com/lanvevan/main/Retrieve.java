/*
 * Asks for an account email, checks that it is non-empty and well formed, then sends it as JSON to
 * the get-password URL on a background task. A spinner dialog covers the request. On success the
 * field is cleared and a toast says the password was mailed; otherwise a failure toast appears.
 * Half a second after creation, the soft keyboard is requested for the email field.
 */
package com.lanvevan.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.Json;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.ToolUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Retrieve extends BaseActivity {
	private static final String TAG = Retrieve.class.getSimpleName();
	private ImageButton  backBtn;
	private TextView sendBtn;
	private EditText account;
	/**
	 * Shown in onPreExecute and dismissed at the end of onPostExecute whatever the result.
	 */
	ProgressDialog mypDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.retrieve);
		account = (EditText) findViewById(R.id.usermang_title);
		backBtn = (ImageButton) findViewById(R.id.back);
		sendBtn = (TextView) findViewById(R.id.getpassback_tv);
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle(getResources().getString(
				R.string.retrieve_waitting_title));
		mypDialog.setMessage(getResources().getString(
				R.string.retrieve_waitting));
		mypDialog.setIndeterminate(false);
		mypDialog.setCancelable(true);
		account.setTypeface(UtilConstants.typeFace);
		sendBtn.setTypeface(UtilConstants.typeFace);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Retrieve.this.finish();
			}
		});
		// Checks stop at the first failure. There is no network check before the request here, so
		// an offline attempt still reaches the background task and is reported by its result.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = account.getText().toString().trim();
				if ("".equals(email.trim())) {
					Toast.makeText(Retrieve.this,
							getText(R.string.email_not_empty_error).toString(),
							Toast.LENGTH_SHORT).show();
				} else if (!ToolUtil.isEmail(email)) {
					Toast.makeText(Retrieve.this,
							getText(R.string.email_format_error).toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					new ProgressBarAsyncTask(email).execute();
				}
			}
		});
		// Delays the keyboard request by 500 ms on the Timer's thread, so it runs after onCreate
		// has returned.
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
			public void run() {  
				InputMethodManager inputManager = (InputMethodManager) account
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(account, 0);
				// The one task has run: the timer's thread ends.
				timer.cancel();
			}  
		}, 500);
	}

	/**
	 * Carries the email for one request; a new instance is made per click because an AsyncTask
	 * runs only once.
	 */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private String email = null;

		public ProgressBarAsyncTask(String email) {
			this.email = email;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			// A null or empty email returns false without sending anything; the click handler
			// already rules both cases out.
			if (email != null && !"".equals(email)) {
				try {
					Json js = HttpService.httpParamSend(HttpUrlHelper
							.getRequestUrl(HttpUrlHelper.GETPASS_URL), JSON
							.toJSONString(email), "param");
					// Only a non-null reply reporting success counts. Any exception from the
					// request is logged and treated as failure.
					if (js != null && js.isSuccess()) {
						result = true;
						LogUtils.e(TAG, "doInBackground获取密码数据提交成功");
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "doInBackground获取密码数据提交失败:" + e.getMessage());
					result = false;
				}
			}
			return result;
		}

		// 这里的Result对应着 doInBackground的返回值
		@Override
		protected void onPostExecute(Boolean result) {
			// Clearing the field only on success leaves the typed email in place so the user can
			// retry after a failure.
			if (result) {
				account.setText("");
				Toast.makeText(Retrieve.this, R.string.passwordhas_sentmail,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Retrieve.this, R.string.passwordretrievefail,
						Toast.LENGTH_LONG).show();
			}
			mypDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			mypDialog.show();
			super.onPreExecute();
		}

	}
}
