/*
 * Lets the user reset a password by mobile number: first request an SMS verification code, then
 * submit the phone number, the new password and that code. Requesting a code disables its button
 * and starts a once-per-second countdown, driven by handler_countDown and the shared field time,
 * which re-enables the button when it reaches zero. Each server call runs in an AsyncTask that
 * shows the shared mypDialog first, posts a RegisterBean as JSON, maps the server's message code
 * to a toast and dismisses the dialog. After a successful reset, the locally stored record for
 * that mobile also gets the new password.
 */
package com.lanvevan.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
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

public class Retrieve_mobile extends BaseActivity implements View.OnClickListener {

	private static final String TAG = Retrieve_mobile.class.getSimpleName();
	private static final int RETRY_INTERVAL = 30;

	private EditText txt_phone;

	private EditText txt_password;

	private EditText txt_verifycode;

	private Button btn_verifycode;

	private ImageButton backBtn;

	private Button btn_email;

	private Button btn_submit;

	/**
	 * Seconds left in the resend countdown. countDown reads and decrements it, the code button
	 * resets it to RETRY_INTERVAL, and both tasks set it to 1 on failure.
	 */
	private int time = 30;

	private int SHOWDIALOGTYPE=1;

	/**
	 * Created lazily by ProgressBarAsyncTask on its first successful reset, then reused through
	 * the activity's lifetime.
	 */
	private Dao<RegisterBean, String> dao = null;

	private RegisterService regService = null;

	/**
	 * Holds the stored record found by mobile during a reset, not the bean that was sent.
	 */
	private RegisterBean regbean = null;
	
	/**
	 * One dialog shared by both tasks; each task sets its own message in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	ProgressDialog mypDialog = null;

	private TextView tvUnreceiveIdentify;

	/**
	 * The handler posts runnable_countDown once per second; each tick reposts itself until time
	 * reaches zero, so at most one chain should be pending.
	 */
	Handler handler_countDown = new Handler();
	Runnable runnable_countDown = new Runnable() {
		@Override
		public void run() {
			countDown();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_mobile);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_password = (EditText) findViewById(R.id.txt_password);
		txt_verifycode=(EditText) findViewById(R.id.txt_verifycode);
		backBtn = (ImageButton) findViewById(R.id.back);
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_verifycode=(Button)findViewById(R.id.btn_verifycode);
		tvUnreceiveIdentify = (TextView) findViewById(R.id.tv_unreceive_identify);
		tvUnreceiveIdentify.setText("");
		mypDialog = new ProgressDialog(this);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//进度条风格，风格为圆形，旋转的 
        mypDialog.setTitle(getResources().getString(R.string.retrieve_waitting_title));//标题 
        mypDialog.setIndeterminate(false);
        mypDialog.setCancelable(true);
		
		btn_verifycode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled before anything else, so repeated taps cannot queue
				// several requests while the countdown runs.
				btn_verifycode.setEnabled(false);
				int id = cn.smssdk.framework.utils.R.getStringRes(Retrieve_mobile.this, "smssdk_virificaition_code_sent");
				id = cn.smssdk.framework.utils.R.getStringRes(Retrieve_mobile.this, "smssdk_receive_msg");
				if (id > 0) {
					String unreceiveIdentifyCode = getString(id, time);
					tvUnreceiveIdentify.setText("");
				}
				// The countdown starts before RequestSMS runs, so RequestSMS can cancel it again
				// when validation fails.
				time = RETRY_INTERVAL;
				handler_countDown.postDelayed(runnable_countDown, 1000);
				RequestSMS();
			}
		});

		backBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_email.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Retrieve_mobile.this,Retrieve.class);
				startActivity(intent);
			}
		});
		btn_submit.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order (network, mobile, password, code); the first failure
				// shows a toast and no request is sent.
				boolean wifi = HttpUtil.checkNetWorkInfo(getApplicationContext());
				if (!wifi) {
					Toast.makeText(Retrieve_mobile.this, getText(R.string.wifi_not_use).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				String mobileNum = txt_phone.getText().toString().trim().trim();
				if ("".equals(mobileNum)) {
					Toast.makeText(Retrieve_mobile.this, getText(R.string.mobile_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				String password = txt_password.getText().toString().trim().trim();
				if ("".equals(password)) {
					Toast.makeText(Retrieve_mobile.this, getText(R.string.password_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				String verifycode = txt_verifycode.getText().toString().trim().trim();
				if ("".equals(verifycode)) {
					Toast.makeText(Retrieve_mobile.this, getText(R.string.verifycode_empty).toString(), Toast.LENGTH_SHORT).show();
					return;
				} else {
					// A new local bean, separate from the field regbean, carries only what the
					// reset call needs.
					RegisterBean regbean = new RegisterBean();
					regbean.setAppid(UtilConstants.APPID);
					regbean.setMobile(txt_phone.getText().toString().trim());
					regbean.setPass(txt_password.getText().toString().trim());
					regbean.setVerifycode(txt_verifycode.getText().toString().trim());
					new ProgressBarAsyncTask(regbean).execute();
				} 
			}
		});

	}
	
	/**
	 * Sends the SMS-code request for the typed mobile. Its early returns remove the pending
	 * countdown tick and re-enable the button, undoing what the click handler just started.
	 */
	private void RequestSMS() {
		boolean wifi = HttpUtil.checkNetWorkInfo(getApplicationContext());
		if (!wifi) {
			Toast.makeText(Retrieve_mobile.this, getText(R.string.wifi_not_use).toString(), Toast.LENGTH_SHORT).show();
			// No request was sent: the countdown stops and the button is free again.
			handler_countDown.removeCallbacks(runnable_countDown);
			btn_verifycode.setEnabled(true);
			return;
		}
		String mobileNum = txt_phone.getText().toString().trim().trim();
		if ("".equals(mobileNum)) {
			Toast.makeText(Retrieve_mobile.this, getText(R.string.mobile_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
			handler_countDown.removeCallbacks(runnable_countDown);
			btn_verifycode.setEnabled(true);
			return;
		} else {
			RegisterBean regbean = new RegisterBean();
			regbean.setAppid(UtilConstants.APPID);
			regbean.setMobile(txt_phone.getText().toString().trim());
			// The mobile is the only user field sent here; password and code are not included in
			// this request.
			new ProgressBarRequestAsyncTask(regbean).execute();
		}
	}
	
	/**
	 * Each tick decrements time. At zero it shows the "not received" text, re-enables the button,
	 * restores time to RETRY_INTERVAL and posts nothing more, ending the chain. Otherwise it shows
	 * the seconds left and posts the next tick. From 30 this gives about thirty one-second ticks.
	 */
	private void countDown() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				time--;
			if (time == 0) {
					int id = cn.smssdk.framework.utils.R.getStringRes(Retrieve_mobile.this, "smssdk_unreceive_identify_code");
					if (id > 0) {
						// The string resource is formatted with the current seconds and rendered
						// as HTML, so the resource may contain markup.
						String unreceiveIdentifyCode = getString(id, time);
						tvUnreceiveIdentify.setText(Html.fromHtml(unreceiveIdentifyCode));
					}
					btn_verifycode.setEnabled(true);
					time = RETRY_INTERVAL;
				} else {
					int id = cn.smssdk.framework.utils.R.getStringRes(Retrieve_mobile.this, "smssdk_receive_msg");
					if (id > 0) {
						String unreceiveIdentifyCode = getString(id, time);
						tvUnreceiveIdentify.setText(Html.fromHtml(unreceiveIdentifyCode));
					}
					btn_verifycode.setEnabled(false);
					handler_countDown.postDelayed(runnable_countDown, 1000);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

    /**
     * Requests an SMS verification code in the background. It succeeds only when the server
     * returns a Json whose isSuccess is true; anything else is reported in onPostExecute.
     */
    class ProgressBarRequestAsyncTask extends AsyncTask<Integer, Integer, Boolean>
    {
    	private RegisterBean gbean = null;
    	private Json js = null;
    	
    	public ProgressBarRequestAsyncTask(RegisterBean reg) {
    		this.gbean = reg;
    	}
    	
    	@Override
    	protected Boolean doInBackground(Integer... params) {
    		boolean result = false;
    		// A null bean skips the request and reports failure without calling the server.
    		if (gbean != null) {
    			String url = "";
    			try {
    				
    				url = HttpUrlHelper.getRequestUrl(HttpUrlHelper.REQUESTSMS_URL);
    				// The bean is serialised with fastjson and sent under the parameter name
    				// "param"; the reply, possibly null, is kept in js for onPostExecute.
    				js = HttpService.httpParamSend(url, JSON.toJSONString(gbean),
    						"param");
    				if (js != null) {
    					if (js.isSuccess()) {
    						result = true;
    					}
    				}
    			} catch (Exception e) {
    				result = false;
    			}
    		}
    		return result;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		if (result) {
    			Toast.makeText(Retrieve_mobile.this, R.string.smssent,Toast.LENGTH_SHORT).show();
    		} else {
    			// A null js means no usable reply, so only the generic network message can be
    			// shown.
    			if (js != null) {
    				// Server message codes map to specific string resources; an unrecognised code
    				// falls through to the generic network message.
    				if (js.getMsg().equals("error0001")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.mobileinvalid).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0002")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.getsmsfail).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0003")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.requestformatwrong).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error408")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error408).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4080")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4080).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4081")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4081).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4082")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4082).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4083")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4083).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4084")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4084).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4085")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4085).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error4086")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.error4086).toString(), Toast.LENGTH_LONG).show();
    				}  else {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.networkfail).toString(),Toast.LENGTH_LONG).show();
    				}
    			} else {
    				Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.networkfail).toString(),Toast.LENGTH_LONG).show();
    			}
    			// Setting time to 1 makes the next pending countdown tick decrement it to 0,
    			// ending the countdown and re-enabling the code button without waiting the full
    			// interval.
    			time =1;
    		}
    		
    		// The dialog is dismissed on both success and failure, after the toast is queued.
    		if (mypDialog.isShowing()) {
    			mypDialog.dismiss();
    		}
    	}
    	
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		super.onProgressUpdate(values);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		mypDialog.setMessage(Retrieve_mobile.this.getResources().getString(R.string.verfiycode_request));
			mypDialog.show();
    	}
    	
    }
	

    /**
     * Submits the password reset with mobile, new password and verification code. On success it
     * also updates the locally stored password for that mobile from the background thread.
     */
    class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
    	private RegisterBean gbean = null;
    	private Json js = null;
    	
    	public ProgressBarAsyncTask(RegisterBean reg) {
    		this.gbean = reg;
    	}
    	
    	@Override
    	protected Boolean doInBackground(Integer... params) {
    		boolean result = false;
    		if (gbean != null) {
    			String url = "";
    			try {
    				url = HttpUrlHelper.getRequestUrl(HttpUrlHelper.RESETPASS_URL);
    				js = HttpService.httpParamSend(url, JSON.toJSONString(gbean),
    						"param");
    				if (js != null) {
    					if (js.isSuccess()) {
    						result = true;
    						if (dao == null) {
    							dao = UtilConstants.dbHelper.getRegsiterDao();
    						}
    						if (regService == null) {
    							regService = new RegisterService(dao);
    						}
    						
    						// Keep the locally stored password in sync with the reset one
    						regbean = regService.queryByMobile(gbean.getMobile());
    						// When no record exists for the mobile, nothing is written locally,
    						// but the reset still reports success.
    						if (!(regbean == null)){
    							regbean.setPass(gbean.getPass());
    							dao.update(regbean);
    						}
    						LogUtils.e(TAG, "doInBackground数据提交成功，并保存数据库:" + gbean.getUcode());
    					}
    				}
    			} catch (Exception e) {
    				LogUtils.e(TAG, "doInBackground数据提交失败:" + e.getMessage());
    				result = false;
    			}
    		}
    		
    		return result;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result) {
    		// On success all three inputs are cleared, so a second submit fails validation until
    		// the user fills them in again.
    		if (result) {
    			txt_phone.setText("");
				txt_password.setText("");
				txt_verifycode.setText("");
    			Toast.makeText(Retrieve_mobile.this, R.string.retsetpasssuccess, Toast.LENGTH_LONG)
				.show();
    		} else {
    			if (js != null) {
    				// These message codes map to different strings than in
    				// ProgressBarRequestAsyncTask; the same code means different things for the
    				// two endpoints.
    				if (js.getMsg().equals("error0001")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.requestparamempty).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0002")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.requestformatwrong).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0003")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.userinvalid).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0004")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.userlocked).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0005")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.verfiycodewrong).toString(), Toast.LENGTH_LONG).show();
    				} else if (js.getMsg().equals("error0006")) {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.verfiycodeovertime).toString(), Toast.LENGTH_LONG).show();
    				} else {
    					Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.networkfail).toString(),Toast.LENGTH_LONG).show();
    				}
    			} else {
    				Toast.makeText(Retrieve_mobile.this, Retrieve_mobile.this.getText(R.string.networkfail).toString(),Toast.LENGTH_LONG).show();
    			}
    			// Same shortcut as the request task: any countdown still pending ends on its next
    			// tick.
    			time =1;
    		}
    		
    		if (mypDialog.isShowing()) {
    			mypDialog.dismiss();
    		}
    		
    		super.onPostExecute(result);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		mypDialog.setMessage(Retrieve_mobile.this.getResources().getString(R.string.retrieve_waitting));//设置进度条的提示信息 
    		mypDialog.show(); 
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		super.onProgressUpdate(values);
    	}
    }
}
