/*
 * Runs two background steps behind a waiting dialog for the RegisterBean passed in the intent.
 * ProgressBarAsyncTask fetches the user's photo file. Only if that step does not throw does
 * UpdateAppidAsyncTask post the bean, with the app id set, as JSON. On a successful reply it saves
 * the bean locally with issync set to 0. Every ending, success or failure, shows a toast, sets
 * result code 999 and finishes, so the caller cannot tell outcomes apart by code.
 */
package com.lanvevan.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.andy.model.heath.DownRecordBean;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.HttpUrlHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.http.DownloadHelper;
import com.lanvevan.http.HttpService;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.Json;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.RegisterService;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.LogUtils;

/**
 * Downloads the user's photo, then sends the app id to the server and marks the user as synced.
 */
public class SyncDateActivity extends Activity {
	private static final String TAG = SyncDateActivity.class.getSimpleName();
	LinearLayout waitingLayout;
	TextView waitingText;
	RegisterBean regBean=null;
	/**
	 * Last server reply, written from the background thread of UpdateAppidAsyncTask.
	 */
	private Json js=null;
	private Bitmap mBitmap;
	/**
	 * Created lazily from the shared database helper on the first successful reply, along with
	 * regService.
	 */
	private Dao<RegisterBean, String> regsiterDao;
	
	public Dao<HeartrateRecordBean, Integer> heartratedao = null;
	private HeartrateRecordService heartrateService = null;
	
	public Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runService = null;
	private RegisterService regService = null;
	
	public static Handler handler;
	
	private Handler downhandler = new Handler();
	
	DownloadHelper httpDownLoader = new DownloadHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_alert);
		setFinishOnTouchOutside(false);
		waitingLayout = (LinearLayout) findViewById(R.id.waiting_alert_layout_1);
		waitingText = (TextView) findViewById(R.id.textView1);
		try{
			// The bean arrives under this extra key; without it no task starts.
			regBean=(RegisterBean)getIntent().getSerializableExtra("com.healthcare.main.sys");
			if(regBean==null){
				Toast.makeText(SyncDateActivity.this, getText(
						R.string.beginsysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(999, intent);
				this.finish();
			}else{
				// Starts the chain; the second task is launched from this task's onPostExecute on
				// the UI thread.
				new ProgressBarAsyncTask().execute();
			}
		}catch(Exception e1){
			LogUtils.e("SyncDateActivity", e1.getMessage());
			Toast.makeText(SyncDateActivity.this, getText(
					R.string.sysdate_faile).toString(),
					Toast.LENGTH_SHORT).show();
    		Intent intent = new Intent();
			setResult(999, intent);
			this.finish();
		}
	}
	
	@Override
	protected void onPause(){
		// Leaving the screen ends it, so the sync screen is not shown again when the user returns.
		this.finish();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is stopped here before the superclass sees it, so back does not
		// close the dialog while syncing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class UpdateAppidAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		public UpdateAppidAsyncTask(){
			super();
		}
		@Override
		protected void onPreExecute(){
			
		}
		@Override
		protected Boolean doInBackground(Integer... progress) {
			boolean result=true;
			// The app id is set on the shared bean before it is serialised, so it goes into both
			// the request and the local update.
			regBean.setAppid(UtilConstants.APPID);
			try{
				js=HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.UPDATE_APPID_URL), JSON.toJSONString(regBean),"param");
				// A null reply or one not marked success counts as failure and leaves the local
				// record unchanged.
				if(js!=null&&js.isSuccess()){
					if(regsiterDao==null){
						regsiterDao=UtilConstants.dbHelper.getRegsiterDao();
					}
					if(regService==null){
						regService=new RegisterService(regsiterDao);
					}
					// Only issync is changed here before the whole bean is written back.
					regBean.setIssync(0);
					regService.update(regBean);
				}else{
					result=false;
					LogUtils.e(TAG, "update reg appid ");
				}
			}catch(Exception e2){
				LogUtils.e(TAG, "update reg appid failed"+e2.getMessage());
				result=false;
			}
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}
	
		@Override
		protected void onPostExecute(Boolean result){
			
			if (result) {
				Toast.makeText(SyncDateActivity.this, getText(
						R.string.sysdate_success).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(999, intent);
				SyncDateActivity.this.finish();
			}else{
				Toast.makeText(SyncDateActivity.this, getText(
						R.string.sysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(999, intent);
				SyncDateActivity.this.finish();
			}
		}
	}
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		private DownRecordBean downre=null;
		public ProgressBarAsyncTask(){
			super();
		}
		@Override
		protected void onPreExecute(){
			
		}
		@Override
		protected Boolean doInBackground(Integer... progress) {
			boolean result=true;
			try{
				// A missing or empty photo skips the download but still returns true, so the app
				// id update still runs.
				if(regBean!=null&&regBean.getPhoto()!=null&&!"".equals(regBean.getPhoto())){
					String path=regBean.getPhoto().replace("\\", "/");
					if(path.lastIndexOf("/")>0){
						String filename=path.substring(path.lastIndexOf("/")+1);
						httpDownLoader.downFile(HttpUrlHelper.getRequestUrl(HttpUrlHelper.DONAME_PATH+"/userimage/"+filename),"/sdcard/userimage/", filename);
					}
				}
			}catch(Exception e){
				// Any exception during the download fails the whole sync before the app id is
				// sent.
				LogUtils.e(TAG, "doInBackground login失败:"+e.getMessage());
				result=false;
			}
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}
	
		@Override
		protected void onPostExecute(Boolean result){
			
			if (result) {
				// Second step, run only after the photo step returns true.
				new UpdateAppidAsyncTask().execute();
			}else{
				Toast.makeText(SyncDateActivity.this, getText(
						R.string.sysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(999, intent);
				SyncDateActivity.this.finish();
			}
		}
	}
}
