/*
 * Shows a home dashboard of today's steps, distance and calories, sleep totals, heart-rate
 * last/min/max, the band's connection state and the user's nickname and photo. Step figures come
 * from the static UtilConstants.REGISTER record, which showBandView loads lazily. Sleep and
 * heart-rate figures come from two AsyncTasks that query the database off the UI thread and fill
 * their views in onPostExecute. Other components push the Bluetooth status in through
 * refreshBLEStatus and report heart-rate or sync results through afterReciveHeartrate and
 * afterSymcFinish. Pull-to-refresh broadcasts a history-sync request, and a registered receiver
 * reloads everything when the stored load time is judged stale.
 */
package com.lanvevan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.utils.CircleUtil;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.db.DatabaseHelper;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.RegisterService;
import com.lanvevan.service.ShuimianRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.ImageUtil;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.PTRScrollView;
import com.lanvevan.view.ShowDialog_Message;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

public class Fit_Fragment_Home extends Fragment implements View.OnClickListener{

	/**
	 * Created at the end of initView; the pull listener's delay thread sends message 0 to it, so
	 * the refresh work runs on the main thread.
	 */
	private MHandler handler;
	private View mRootView;
	private DelDataReceiver delDataReceiver;
	private PTRScrollView sv;
	private TextView head_text;
	private TextView txt_name;
	private LinearLayout layout_view;
	private LinearLayout layout_conn_status;
	private TextView txt_wansteps;
	private TextView txt_steps;
	private TextView txt_distance;
	private TextView txt_calories;
	private TextView txt_blestatus;
	private View llayout_band_deivce;
	private View total_bound;

	private View frame_last_blood;
	private View frame_min_blood;
	private View frame_max_blood;
	private TextView txt_lasttime_blood;
	private TextView txt_min_blood;
	private TextView txt_max_blood;
	private ImageView my_image_heard;
	private View frame_image_heard;	
	private View frame_steps;
	private View frame_distance;
	private View frame_calories;
	private TextView txt_minheartrate;
	private TextView txt_maxheartrate;
	private TextView txt_heartrate;
	private TextView txt_shuimianqian_hour;
	private TextView txt_shuimianshen_hour;
	private TextView txt_shuimiantotal_hour;
	private TextView txt_shuimianqian_minute;
	private TextView txt_shuimianshen_minute;
	private TextView txt_shuimiantotal_minute;
	private View frame_shuimian1;
	private View frame_shuimian2;
	private View frame_shuimian3;
	private View frame_heartrate1;
	private View frame_heartrate2;
	private View frame_heartrate3;
	private Button btn_testheartrate;

	/**
	 * Last code given to refreshBLEStatus: 0 not connected, 1 connecting, 2 connected, 3
	 * disconnected. The heart-rate timeout reads it to decide whether the test button may be
	 * re-enabled.
	 */
	private int intLastStatus=0;
	/**
	 * These three are written by the heart-rate task's worker thread and read back in its
	 * onPostExecute. A query that fails leaves the previous values in place.
	 */
	private float heartrate_last =0;
	private float heartrate_min=0;
	private float heartrate_max=0;
	/**
	 * Set by each refreshDeviceInfo call, which onCreateView makes, so it is non-null once the
	 * view exists. reloadAfterForeground compares it with the current time.
	 */
	private Date lastLoadDate=null;

	/**
	 * initView replaces this instance. Every later post and removeCallbacks goes through the
	 * replacement, so they match.
	 */
	Handler mHandler_heartrateovertime =new Handler();
	/**
	 * Posted 2000 ms after a heart-rate test command and removed when a reading arrives or the
	 * link reports status 3. It re-enables the button only while the stored status is not 0, 1 or
	 * 3.
	 */
	private Runnable mRunnable_heartrateovertime = new Runnable() {            
		@Override
		public void run() {
			//超时未收到心率数据时，若不处于未连接、连接中或断开状态，则解开按钮
			if (intLastStatus==0||intLastStatus==1||intLastStatus==3)
			{
				btn_testheartrate.setEnabled(false);
			}else{
				btn_testheartrate.setEnabled(true);
			}
		}

	};
	/**
	 * initView must run first, because both refresh methods write into the views it looks up. It
	 * also starts the sleep and heart-rate loads.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fit_fragment_home, container, false);
		initView();
		refreshDeviceInfo();
		refreshUserInfo();
		return mRootView;
	}

	/**
	 * The receiver is registered here and unregistered in onDestroy, so it outlives view hiding
	 * but not the fragment.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		regisDelDataBroadcast();
		showBandView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisDelDataBroadcast();
	}	
	@Override
	public void onResume() {
		super.onResume();
		showBandView();
	}

	/**
	 * HeartGone runs before showBandView, so while REGISTER is still null it leaves the heart and
	 * bound sections as they are.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		HeartGone();
		showBandView();
	}
	private void showBandView() {

		// Loads REGISTER on demand. The database helper is created first if needed. If the query
		// throws SQLException or finds no row, REGISTER stays the new empty RegisterBean, so it is
		// not null afterwards.
		if(UtilConstants.REGISTER==null)
		{
			if(UtilConstants.dbHelper==null)
			{
				UtilConstants.dbHelper = new DatabaseHelper(MyApplication.getAppliction());
			}

			UtilConstants.REGISTER = new   RegisterBean();
			try {
				RegisterService registerService = new RegisterService(UtilConstants.dbHelper.getRegsiterDao());
				RegisterBean found = registerService.queryByUcCode(UtilConstants.REGISTER.getUcode());
				if (found != null) UtilConstants.REGISTER = found;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// With no stored device id the tap-to-bind row is shown and the connection-status row
		// hidden; with an id it is the other way round.
		if ((TextUtils.isEmpty(UtilConstants.REGISTER.getDeviceid())))
		{
			llayout_band_deivce.setVisibility(View.VISIBLE);
			layout_conn_status.setVisibility(View.GONE);	
		}else{
			llayout_band_deivce.setVisibility(View.GONE);
			layout_conn_status.setVisibility(View.VISIBLE);	
		}		
	}
	/**
	 * Hides the heart section when REGISTER's heart flag is "1" and the bound section when its
	 * bound flag is "1". Any other value, null included, shows them, and a null REGISTER changes
	 * nothing.
	 */
	public void HeartGone()
	{
		View heard = mRootView.findViewById(R.id.total_heart);
		if(UtilConstants.REGISTER!=null)
		{
			if("1".equals(UtilConstants.REGISTER.getHeartV()))
			{
				heard.setVisibility(View.GONE);
			}
			else{
				heard.setVisibility(View.VISIBLE);
			}
			if("1".equals(UtilConstants.REGISTER.getBoundV()))
			{
				total_bound.setVisibility(View.GONE);
			}
			else{
				total_bound.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up every view the fragment writes to, then makes each tappable frame and the test
	 * button call onClick, which dispatches by view id.
	 */
	private void initView() {
		btn_testheartrate= (Button)mRootView.findViewById(R.id.btn_testheartrate);
		btn_testheartrate.setOnClickListener(this);
		txt_shuimianqian_hour = (TextView)mRootView.findViewById(R.id.txt_shuimianqian_hour);
		txt_shuimianshen_hour = (TextView)mRootView.findViewById(R.id.txt_shuimianshen_hour);
		txt_shuimiantotal_hour = (TextView)mRootView.findViewById(R.id.txt_shuimiantotal_hour);
		txt_shuimianqian_minute = (TextView)mRootView.findViewById(R.id.txt_shuimianqian_minute);
		txt_shuimianshen_minute = (TextView)mRootView.findViewById(R.id.txt_shuimianshen_minute);
		txt_shuimiantotal_minute = (TextView)mRootView.findViewById(R.id.txt_shuimiantotal_minute);
		layout_view=(LinearLayout) mRootView.findViewById(R.id.layout_view);
		layout_conn_status=(LinearLayout) mRootView.findViewById(R.id.linearLayout); 
		txt_blestatus = (TextView)mRootView.findViewById(R.id.txt_blestatus);
		txt_wansteps = (TextView)mRootView.findViewById(R.id.txt_wansteps);
		txt_steps= (TextView)mRootView.findViewById(R.id.txt_steps);
		txt_calories= (TextView)mRootView.findViewById(R.id.txt_calories);
		txt_distance= (TextView)mRootView.findViewById(R.id.txt_distance);
		txt_heartrate= (TextView)mRootView.findViewById(R.id.txt_heartrate);
		txt_minheartrate= (TextView)mRootView.findViewById(R.id.txt_minheartrate);
		txt_maxheartrate= (TextView)mRootView.findViewById(R.id.txt_maxheartrate);
		this.llayout_band_deivce = mRootView.findViewById(R.id.llayout_band_deivce);
		this.total_bound=mRootView.findViewById(R.id.total_bound);
		this.frame_last_blood=mRootView.findViewById(R.id.frame_last_blood);
		this.frame_last_blood.setOnClickListener(this);
		this.frame_min_blood=mRootView.findViewById(R.id.frame_min_blood);
		this.frame_min_blood.setOnClickListener(this);
		this.frame_max_blood=mRootView.findViewById(R.id.frame_max_blood);
		this.frame_max_blood.setOnClickListener(this);
		this.txt_lasttime_blood=(TextView)mRootView.findViewById(R.id.txt_lasttime_blood);
		this.txt_min_blood=(TextView)mRootView.findViewById(R.id.txt_min_blood);
		this.txt_max_blood=(TextView)mRootView.findViewById(R.id.txt_max_blood);
		this.frame_shuimian1=mRootView.findViewById(R.id.frame_shuimian1);
		this.frame_shuimian1.setOnClickListener(this);
		this.frame_shuimian2=mRootView.findViewById(R.id.frame_shuimian2);
		this.frame_shuimian2.setOnClickListener(this);
		this.frame_shuimian3=mRootView.findViewById(R.id.frame_shuimian3);
		this.frame_shuimian3.setOnClickListener(this);

		this.frame_heartrate1=mRootView.findViewById(R.id.frame_xinlv1);
		this.frame_heartrate1.setOnClickListener(this);
		this.frame_heartrate2=mRootView.findViewById(R.id.frame_xinlv2);
		this.frame_heartrate2.setOnClickListener(this);
		this.frame_heartrate3=mRootView.findViewById(R.id.frame_xinlv3);
		this.frame_heartrate3.setOnClickListener(this);
		this.frame_steps = mRootView.findViewById(R.id.frame_steps);
		this.frame_steps.setOnClickListener(this);
		this.frame_distance = mRootView.findViewById(R.id.frame_distance);
		this.frame_distance.setOnClickListener(this);
		this.frame_calories = mRootView.findViewById(R.id.frame_calories);
		this.frame_calories.setOnClickListener(this);
		this.llayout_band_deivce.setOnClickListener(this);
		txt_name=(TextView) mRootView.findViewById(R.id.txt_name);
		my_image_heard=(ImageView) mRootView.findViewById(R.id.my_image_heard);
		frame_image_heard = mRootView.findViewById(R.id.frame_image_heard);
		frame_image_heard.setOnClickListener(this);

		sv =(PTRScrollView) mRootView.findViewById(R.id.view_scroll);
		sv.setSmoothScrollingEnabled(true);
		head_text= (TextView) mRootView.findViewById(R.id.head_text);
		head_text.setText("");
		// progress 100 means fully pulled. Releasing there sets isLoading, which ignores further
		// pull events until the delayed message has been sent. Below 100 the header shows the
		// pull-down hint again.
		sv.setOnPullListener(new PTRScrollView.OnPullListener() {

			boolean isFull = false;
			boolean isLoading = false;
			@Override
			public void onPull(int progress, int action) {
				if (!isLoading) {
					if (progress == 100) {
						if (!isFull) {
						}
						// 松开刷新
						if (MotionEvent.ACTION_UP == action) {
							// The 500 ms sleep runs on a plain thread, and the result goes back
							// through the Handler rather than touching views from that thread.
							isLoading = true;
							// 延时后通知刷新
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(500);
										handler.sendEmptyMessage(0);
										isLoading= false;
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						} else
							head_text.setText(R.string.fit_releasefresh);
						isFull = true;
					} else {
						if (isFull) {
						}
						head_text.setText(R.string.fit_downrefresh);
						isFull = false;
					}
				}
			}
		});
		// Assigned before the view is shown, so any completed pull finds a handler to send to.
		handler = new MHandler();
		mHandler_heartrateovertime = new Handler();
		loadShuimianData();
		loadHeartrateData();
	}
	/**
	 * On message 0 it hides the pull header. The history-sync broadcast goes out only when
	 * checkStatus passes, so a pull while disconnected or mid-sync just closes the header.
	 */
	public class MHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			if (msg.what == 0) {
				sv.smoothHide();
				head_text.setText("");
				if(checkStatus())
				{
					//开始发送同步指令
					Intent intent = new Intent("com.example.appstate.APP_HISTORY_START");
					getActivity().sendBroadcast(intent);
				}
			}
		}
	}    
	/**
	 * Codes 0 to 3 each set a status string and the test button state. Any other code is only
	 * stored. Code 3 also drops a pending timeout before disabling the button.
	 */
	public void refreshBLEStatus(int status)
	{
		intLastStatus=status;
		if (status==0)
		{
			txt_blestatus.setText(R.string.fit_noconnected);
			btn_testheartrate.setEnabled(false);
		}
		if (status==1)
		{
			txt_blestatus.setText(R.string.fit_connecting);
			btn_testheartrate.setEnabled(false);
		}
		if (status==2)
		{
			txt_blestatus.setText(R.string.fit_connected);
			btn_testheartrate.setEnabled(true);
		}
		if (status==3)
		{	
			mHandler_heartrateovertime.removeCallbacks(mRunnable_heartrateovertime);
			txt_blestatus.setText(R.string.fit_disconnected);
			btn_testheartrate.setEnabled(false);
		}
	}
	/** 
	 * 刷新用户信息
	 */
	public void refreshUserInfo()
	{
		// The photo is a path relative to "/sdcard/". When it is null, empty or names a missing
		// file, the picture_frame drawable is used instead, and both cases pass through
		// CircleUtil.toRoundBitmap.
		if(UtilConstants.REGISTER !=null)
		{
			txt_name.setText(UtilConstants.REGISTER.getNickname());
			if(UtilConstants.REGISTER.getPhoto()!= null && !UtilConstants.REGISTER.getPhoto().equals("")){
				File file =new File("/sdcard/"+UtilConstants.REGISTER.getPhoto());
				if(file.exists()){
					Bitmap bitmap = new ImageUtil().getBitmapTodifferencePath("/sdcard/"+UtilConstants.REGISTER.getPhoto(),getActivity());
					my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(getActivity(),bitmap));   	
				}else{
					my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame)));
				}	
			}else{
				my_image_heard.setImageBitmap(CircleUtil.toRoundBitmap(getActivity(),BitmapFactory.decodeResource(getResources(), R.drawable.picture_frame)));
			}	
		}

	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.frame_finddevice:
		{
			ShowDialog_Message message= new ShowDialog_Message(getActivity(), getString(R.string.fit_finddevice).toString(), 
					getResources().getString(R.string.fit_notice),true,R.style.messagedialog,new CustomDialogEvent() {                           
						@Override
						public void ok() {

						}
						@Override
						public void cancel() {

						}

						@Override
						public void confirm() {

						} 
					});	
			message.setCanceledOnTouchOutside(false);
			message.show();
			break;
		}
		case R.id.frame_image_heard:
		{
			// isfirstuse false is passed to the profile screen. Request code 0 is shared with the
			// device-list launch.
			intent = new Intent(getActivity(),Fit_Activity_Perinfo.class);
			Bundle mBundle = new Bundle(); 
			mBundle.putBoolean("isfirstuse", false);
			intent.putExtras(mBundle);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.llayout_band_deivce:
		{
			intent = new Intent(getActivity(),DevicesList.class);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.frame_steps:
		{
            intent =new Intent(getActivity(),Fit_Activity_Graph_Run.class);
            startActivity(intent);
            break;
		}
		case R.id.frame_calories:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Run.class);
			startActivity(intent);
			break;
		}
		case R.id.frame_distance:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Run.class);
			startActivity(intent);
			break;
		}
		//睡眠
		case R.id.frame_shuimian1:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Shuimian.class);
			startActivity(intent);
			break;
		}
		case R.id.frame_shuimian2:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Shuimian.class);
			startActivity(intent);
			break;
		}
		case R.id.frame_shuimian3:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Shuimian.class);
			startActivity(intent);
			break;
		}
		case R.id.btn_testheartrate:
		{
			//测试心率
			btn_testheartrate.setEnabled(false);
			String cmds =BlEProxHelper.fitble_readCurrentHeartrate(true);
			ToolUtil.sendCharacteristicCMD(cmds);
			Toast.makeText(getActivity(), R.string.fit_senttestheartrate, Toast.LENGTH_SHORT).show();
			//如果两秒内没有测试结果，解开按钮
			mHandler_heartrateovertime.removeCallbacks(mRunnable_heartrateovertime);
			mHandler_heartrateovertime.postDelayed(mRunnable_heartrateovertime, 2000);


			break;
		}
		//心率
		case R.id.frame_xinlv1:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Heartrate.class);
			startActivity(intent);
			break;
		}
		case R.id.frame_xinlv2:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Heartrate.class);
			startActivity(intent);
			break;
		}
		case R.id.frame_xinlv3:
		{
			intent =new Intent(getActivity(),Fit_Activity_Graph_Heartrate.class);
			startActivity(intent);
			break;
		}
		// The three blood frames share one target screen.
		case R.id.frame_last_blood:
		case R.id.frame_min_blood:
		case R.id.frame_max_blood:
		{
			intent =new Intent(getActivity(),Fit_Activity_Blood.class);
			startActivity(intent);
			break;
		}
		}		
	}
	/**
	 * Today's step figures are shown only when REGISTER has a non-empty runtime and
	 * DateUtils.comparedate(runtime, now) is true; otherwise all three read "0". lastLoadDate is
	 * stamped in both cases.
	 */
	public void refreshDeviceInfo()
	{

		//更新记步数据
		if(UtilConstants.REGISTER!=null&&UtilConstants.REGISTER.getRuntime()!=null
				&&!UtilConstants.REGISTER.getRuntime().equals("") &&
				DateUtils.comparedate(DateUtils.stringToDateTime(UtilConstants.REGISTER.getRuntime()), new Date()))
		{
			//更新当前步数

			txt_steps.setText(StringUtils.formatedstring(UtilConstants.REGISTER.getSteps()));
			//更新卡路里
			float _intCalories = StringUtils.changeOnePoint((int)((int) (UtilConstants.REGISTER.getStride_walk()*UtilConstants.REGISTER.getWeight()*UtilConstants.REGISTER.getSteps()*0.78)/100000.0),1);
			// Worked example for the calorie value: stride 70, weight 60, steps 10000 gives
			// 70*60*10000*0.78 = 32,760,000. Dividing by 100000.0 gives 327.6, and the int cast
			// passes 327 to changeOnePoint.
			txt_calories.setText(StringUtils.formatedstring(_intCalories));
			//更新距离
			float _intDistance = StringUtils.changeOnePoint((int)(UtilConstants.REGISTER.getStride_walk()/100.0*UtilConstants.REGISTER.getSteps()),1);
			// With stride 70 and 10000 steps, 70/100.0*10000 = 7000, and the int cast drops any
			// fraction before changeOnePoint.
			txt_distance.setText(StringUtils.formatedstring(_intDistance));			
		}else{
			//设置为0
			txt_steps.setText("0");
			txt_calories.setText("0");
			txt_distance.setText("0");
		}
		//记录最后加载时间
		lastLoadDate=new Date();		

	}

	/**
	 * True only when the connected flag is set, the Bluetooth service exists, the device address
	 * is non-empty and no history sync is already running.
	 */
	private boolean checkStatus()
	{
		if(BluetoothConstant.mConnected&&BluetoothConstant.mBluetoothLeService!=null
				&&BluetoothConstant.mDeviceAddress!=null&&!BluetoothConstant.mDeviceAddress.equals(""))
		{
			//如果正在执行同步任务
			if(UtilConstants._isInSyncHistoryData==true)
			{
				return false;
			}				
			return true;
		}
		return false;
	}

	/**
	 * The DAOs are fetched once and kept. The service objects are rebuilt on every task run. The
	 * task fields hold the most recently started task so the next load can cancel it.
	 */
	private Dao<ShuimianRecordBean, Integer> shuimiandao = null;
	private ShuimianRecordService shuimianservice = null;
	private RecordAsyncTask_Shuimian objTask_shuimian=null;

	private Dao<HeartrateRecordBean, Integer> heartratedao = null;
	private HeartrateRecordService heartrateservice = null;
	private RecordAsyncTask_Heartrate objTask_heartrate=null;


	/**
	 * The previous task is cancelled with interruption, and AsyncTask then skips its
	 * onPostExecute. Each run gets a new cached thread pool, so it starts at once instead of
	 * queueing behind other AsyncTasks on the default serial executor.
	 */
	public void loadShuimianData()
	{

		//检测上个任务是否取消
		if(objTask_shuimian!=null)
		{
			objTask_shuimian.cancel(true);
		}
		objTask_shuimian = new RecordAsyncTask_Shuimian();
		objTask_shuimian.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
	}
	/**
	 * Same cancel-then-restart pattern as loadShuimianData, for heart-rate data.
	 */
	public void loadHeartrateData()
	{

		//检测上个任务是否取消
		if(objTask_heartrate!=null)
		{
			objTask_heartrate.cancel(true);
		}
		objTask_heartrate = new RecordAsyncTask_Heartrate();
		objTask_heartrate.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
	}
	public void afterSymcFinish()
	{
		btn_testheartrate.setEnabled(true);
	}
	/**
	 * A reading arrived, so the pending timeout is dropped and the button is enabled directly.
	 */
	public void afterReciveHeartrate()
	{
		mHandler_heartrateovertime.removeCallbacks(mRunnable_heartrateovertime);
		btn_testheartrate.setEnabled(true);
	}

	/**
	 * Reloads step, sleep and heart-rate data only when a load has happened before and comparedate
	 * reports false for the last load time against now. Otherwise it does nothing.
	 */
	public void reloadAfterForeground()
	{

		if(lastLoadDate!=null&&!DateUtils.comparedate(lastLoadDate, new Date()))
		{
			refreshDeviceInfo();
			loadShuimianData();	
			loadHeartrateData();
		}
	}

	public void regisDelDataBroadcast() {
		delDataReceiver = new DelDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DelDataReceiver.MY_BC_FIRST);
		getActivity().registerReceiver(delDataReceiver, filter);
	}
	/**
	 * The null check stops a second call from unregistering twice. Clearing the field makes later
	 * calls no-ops.
	 */
	public void unRegisDelDataBroadcast() {
		if (delDataReceiver != null) {
			getActivity().unregisterReceiver(delDataReceiver);
		}
		delDataReceiver = null;
	}

	/**
	 * Any broadcast with action com.band.deldata triggers reloadAfterForeground, which is itself
	 * gated on the last load time.
	 */
	public class DelDataReceiver extends BroadcastReceiver {
		public static final String MY_BC_FIRST = "com.band.deldata";
		@Override
		public void onReceive(Context context, Intent intent) {
			Fit_Fragment_Home.this.reloadAfterForeground();
		}
	}

	/**
	 * 心率
	 * 
	 */
	private class RecordAsyncTask_Heartrate extends AsyncTask<Integer, Integer,  Boolean> {
		/**
		 * Holds today's readings in the order the service returns them. The last element is taken
		 * as the latest value.
		 */
		ArrayList<ReportDataBean> lsBean_heartrate = null;
		public RecordAsyncTask_Heartrate()
		{

		}
		/**
		 * Queries from today 00:00:00 to 23:59:59. A null REGISTER returns false, but
		 * onPostExecute ignores the result and shows whatever the shared fields hold. A caught
		 * SQLException also leaves them unchanged and returns true.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				if(heartratedao==null)
				{
					heartratedao = UtilConstants.dbHelper.getHeartrateDao();
				}
				heartrateservice =new HeartrateRecordService(getActivity().getApplicationContext());
				String strBegDate =DateUtils.ConverTostring(new Date())+" 00:00:00";
				String strEndDate =DateUtils.ConverTostring(new Date())+" 23:59:59";

				if(UtilConstants.REGISTER==null)
				{
					return false;
				}
				lsBean_heartrate = heartrateservice.getReportData_all(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
				if(lsBean_heartrate!=null&&lsBean_heartrate.size()>0)
				{
					// Example: readings 72, 65, 88 give last 88, min 65 and max 88. The loop seeds
					// min and max from index 0, then widens them. A null or empty list resets all
					// three to 0.
					heartrate_last = lsBean_heartrate.get(lsBean_heartrate.size()-1).getMeasurevalue();
					//遍历查询最小最大值
					for (int i = 0; i <= lsBean_heartrate.size()-1; i++) {
						if(i==0)
						{
							heartrate_min = lsBean_heartrate.get(i).getMeasurevalue();
							heartrate_max = lsBean_heartrate.get(i).getMeasurevalue();
						}
						else{
							if(lsBean_heartrate.get(i).getMeasurevalue()<heartrate_min)
							{
								heartrate_min = lsBean_heartrate.get(i).getMeasurevalue();
							}
							if(lsBean_heartrate.get(i).getMeasurevalue()>heartrate_max)
							{
								heartrate_max = lsBean_heartrate.get(i).getMeasurevalue();
							}
						}					
					}

				}else{
					heartrate_last=0;
					heartrate_min=0;
					heartrate_max=0;
				}

			} catch (SQLException e) {
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground, so writing to the views here is allowed.
			txt_heartrate.setText(StringUtils.formatedstring(heartrate_last));
			txt_minheartrate.setText(StringUtils.formatedstring(heartrate_min));
			txt_maxheartrate.setText(StringUtils.formatedstring(heartrate_max));
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 睡眠
	 * 
	 */
	
	private class RecordAsyncTask_Shuimian extends AsyncTask<Integer, Integer,  Boolean> {
		/**
		 * Each report stays null when REGISTER is null or a query throws, and onPostExecute then
		 * shows "0" hours and "0" minutes for it.
		 */
		ReportDataBean lsBean_total = null;
		ReportDataBean lsBean_shen = null;
		ReportDataBean lsBean_qian = null;
		public RecordAsyncTask_Shuimian()
		{

		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				if(shuimiandao==null)
				{
					shuimiandao = UtilConstants.dbHelper.getShuimianDao();
				}
				shuimianservice =new ShuimianRecordService(getActivity().getApplicationContext());
				String strBegDate =DateUtils.ConverTostring(new Date())+" 00:00:00";
				String strEndDate =DateUtils.ConverTostring(new Date())+" 23:59:59";
				if(UtilConstants.REGISTER!=null){
					lsBean_total = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					lsBean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					lsBean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
				}
			} catch (SQLException e) {

			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Each measure value is split into whole hours and leftover minutes. Example: 450
			// gives (int)(450/60.0) = 7 hours and 450 - 7*60 = 30 minutes.
			if(lsBean_total!=null)
			{
				txt_shuimiantotal_hour.setText(StringUtils.formatedstring((int)(lsBean_total.getMeasurevalue()/60.0F)));
				txt_shuimiantotal_minute.setText(StringUtils.formatedstring(lsBean_total.getMeasurevalue()-(int)(lsBean_total.getMeasurevalue()/60.0F)*60));
			}else{
				txt_shuimiantotal_hour.setText("0");
				txt_shuimiantotal_minute.setText("0");
			}
			if(lsBean_shen!=null)
			{
				txt_shuimianshen_hour.setText(StringUtils.formatedstring((int)(lsBean_shen.getMeasurevalue()/60.0F)));
				txt_shuimianshen_minute.setText(StringUtils.formatedstring(lsBean_shen.getMeasurevalue()-(int)(lsBean_shen.getMeasurevalue()/60.0F)*60));	
			}else{
				txt_shuimianshen_hour.setText("0");
				txt_shuimianshen_minute.setText("0");
			}
			if(lsBean_qian!=null)
			{
				txt_shuimianqian_hour.setText(StringUtils.formatedstring((int)(lsBean_qian.getMeasurevalue()/60.0F)));
				txt_shuimianqian_minute.setText(StringUtils.formatedstring(lsBean_qian.getMeasurevalue()-(int)(lsBean_qian.getMeasurevalue()/60.0F)*60));
			}else{
				txt_shuimianqian_hour.setText("0");
				txt_shuimianqian_minute.setText("0");
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}  
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
