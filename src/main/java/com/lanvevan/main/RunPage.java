/*
 * Runs a workout screen that counts steps from a Bluetooth LE band, times the session, derives
 * distance, calories and speed, and draws the GPS track on a map. onCreate builds the trace
 * client, views and entity listener and registers the GATT receiver. onStart builds the start and
 * stop listeners before startTrace, because both are passed to the client. A successful start
 * launches RefreshThread, which polls the realtime location every 5 s into showRealtimeTrack,
 * while two main-thread handlers request step data every 3 s and tick the clock every second.
 * Stopping the trace ends in exit(), which saves the run and returns the accumulated steps to the
 * caller.
 */
package com.lanvevan.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.UtilTooth;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 测量步数
 */
public class RunPage extends BaseActivity implements View.OnClickListener
{
	//-------view---------
	private View frame_whole;
	private View frame_map;
	private View frame_label;
	private View frame_stop;
	private View frame_hide;
	
	private Button btn_stoprun;
	private Button btn_location;
	private Button btn_restart;
	private Button btn_exit;
	private Button btn_share;
	private TextView txt_distance1;
	private TextView txt_time1;
	private TextView txt_speed;
	private TextView txt_bushu;
	private TextView txt_gpsstatus;
	//-----end-------------
    protected OverlayOptions overlay;
	private BitmapDescriptor realtimeBitmap;
	
	/**
	 * Both values start at -1 to mean no accepted fix yet, so the jump filter in showRealtimeTrack
	 * lets the first point through.
	 */
	double lastLatitude = -1.0D,lastLongitude = -1.0D;
	private final String TAG = RunPage.class.getSimpleName();
	/**
	 * When true, step packets and location fixes are ignored; the share option sets it and restart
	 * clears it.
	 */
	private boolean isStop = false;
	/**
	 * When true, the next drawn point recenters the map; addMarker clears it after using it.
	 */
	private boolean isFirstLoc = true; 
	private boolean isRequest = false;
	private ImageView cachemapview = null;
	
	public Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runservice = null;
	private boolean isFirstRun = true;                                     //是否第一次运行
	float _tempTotalBUSHU = 0.0f;                                          //临时总步数
	float _tempBUSHU = 0.0f;                                               //临时步数，每次暂停后，会减去暂停前的步数
	float _intDistance = 0.0f;                                             //距离
	float _intCalories = 0.0f;                                             //卡路里
	float _intSpeed = 0.0f;                                                //速度
	Date measureFromTime = null;                                           //测量开始时间
	Date measureEndTime = null;                                            //测量结束时间
	private String strrun = "";
	/**
	 * Set by each counted step packet and cleared by savedata, so a run is written only when steps
	 * changed since the last save.
	 */
	private boolean isNeedSaveData = false;
	private int  intTimeCount = 0;                                         //运动时间用时
	/**
	 * The value -1 marks that no raw counter baseline exists yet, so the next packet only sets the
	 * baseline.
	 */
	private float _tmpLastBUSHU = -1.0f;                                   //最后一次的步数
	protected BaiduMap mBaiduMap = null;
	protected MapView bmapView = null;
	protected Context mContext = null;
	protected Trace trace = null;
	protected String entityName = null;
	protected long serviceId = 105798;
	private int traceType = 2;
	private int gatherInterval = 3;
	protected LBSTraceClient client = null;
	protected OnEntityListener entityListener = null;
	protected OnTrackListener trackListener = null;
	protected OnStartTraceListener startTraceListener = null;
	protected OnStopTraceListener stopTraceListener = null;
	private PolylineOptions polyline = null;
	/**
	 * Every accepted fix of the current run, in order; drawRealtimePoint redraws the whole
	 * polyline from it.
	 */
	private List<LatLng> pointList = new ArrayList<LatLng>();
	protected boolean isTraceStart = false;
	/**
	 * Created and started by startRefreshThread(true) and dropped by startRefreshThread(false);
	 * showRealtimeTrack ignores fixes while it is null or not refreshing.
	 */
	protected RefreshThread refreshThread = null;
	protected MapStatusUpdate msUpdate = null;
	private View view = null;
	private LayoutInflater mInflater = null;
	protected boolean isInUploadFragment = true;
	private File file;
	private Button btnTrackUpload;
	private Button btnTrackQuery;
	
	 Handler handler_time = new Handler();
	 /**
	  * Adds one second per run and formats the elapsed count as HH:mm:ss, then recomputes speed
	  * from the current distance.
	  */
	 Runnable runnable_time = new Runnable(){
	        @Override
	        public void run() {
	        	intTimeCount=intTimeCount+1;                             //秒
	        	String strHour = "";
	        	String strMinute = "";
	        	String strSecond = "";
	        	// Example: 3725 s gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 - 3600 -
	        	// 120 = 5 seconds, shown as 01:02:05.
	        	int intHour = (int) (intTimeCount / 3600.0);
	        	int intMinute = (int) ((intTimeCount - intHour * 60 * 60) / 60.0);
	        	int intSecond = (int) (intTimeCount - intHour * 60 * 60 - intMinute * 60);
	        	
	        	// These carries only matter if the integer split lands exactly on 60; the hour
	        	// wraps to 0 at 24, so runs past a day show a wrapped clock.
	        	if (intSecond == 60) {
	        		intMinute = intMinute + 1;
	        		intSecond = 0;
				}
	        	if (intMinute == 60) {
	        		intHour = intHour + 1;
	        		intMinute = 0;
				}
	        	if (intHour == 24) {
	        		intHour = 0;
				}
	        	
	        	if (intHour < 10) {
	        		strHour = "0" + intHour;
				}else {
					strHour = "" + intHour;
				}
	        	if (intMinute < 10) {
	        		strMinute = "0" + intMinute;
				}else {
					strMinute = "" + intMinute;
				}
	        	if (intSecond < 10) {
	        		strSecond = "0" + intSecond;
				}else {
					strSecond = "" + intSecond;
				}
	        	txt_time1.setText(strHour + ":" + strMinute + ":" + strSecond);
	        	if (intTimeCount == 0)
				{
					_intSpeed = 0;
					txt_speed.setText("0.00");
				}
				else
				{
					
					// Distance is divided by 1000 and the seconds by 3600; example: 1500 over 600
					// s gives 1.5 / (600 / 3600) = 9.0, shown with two decimals.
					_intSpeed = (float) (_intDistance / 1000.0 / (intTimeCount / 3600.0));
					txt_speed.setText("" + StringUtils.changeOnePoint(_intSpeed, 2));
				}
	        	// Reschedules itself, so the clock runs until removeCallbacks in the share option
	        	// or onDestroy.
	        	handler_time.postDelayed(this, 1000);//每1000毫秒刷新一次
	        }
	    };
	    
	    Handler handler = new Handler();
	    /**
	     * Asks the band for step data every 3 s; the replies come back through
	     * mGattUpdateReceiver.
	     */
	    Runnable  runnable = new Runnable() {
	        @Override
	        public void run()
	        {
	            sendSyncDataRequest();
	            handler.postDelayed(this, 3000);//每3000毫秒刷新一次
	        }
	    };
	    
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The map SDK has to be initialized before setContentView inflates the layout that
			// contains the MapView.
			SDKInitializer.initialize(getApplicationContext());
			setContentView(R.layout.activity_control_runto);
			mContext = getApplicationContext();
			client = new LBSTraceClient(mContext);
			// The entity that the trace service tracks is the registered user's code.
			entityName = getUcode(mContext);
			trace = new Trace(getApplicationContext(), serviceId, entityName, traceType);
			InitViewPager();
			initOnEntityListener();
			//注册广播
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	    
		@Override
		public void onStart() {
			super.onStart();
			//创建并开启轨迹监听器
			initOnStartTraceListener();
			//创建并开启轨迹服务监听器
			initOnStopTraceListener();
			// Interval and protocol are set on the client before startTrace so the trace starts
			// with them.
			setInterval();
			setRequestType();
			startTrace();
		}
		/**
		  * 将毫秒时间戳转换成"yyyy-MM-dd HH:mm:ss"格式的日期字符串
		  */
		public String convertToTime(long time) {
		        // Formats in the device's default time zone, because the SimpleDateFormat is built
		        // without one.
		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        Date date = new Date(time);
		        return df.format(date);
		}
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Only the first resume starts the polling and the clock and stamps the start time, so
	        // coming back from ShareAction does not restart them.
	        if (isFirstRun) {
	        	isFirstRun = false;
	        	sendSyncDataRequest();
	        	handler.postDelayed(runnable, 3000);
	        	handler_time.postDelayed(runnable_time, 1000);
	        	measureFromTime=new Date();
			}
	    }
	    
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Lets the trace client release its resources before the map view and the receiver are
	        // torn down.
	        client.onDestroy();
	        // Stops the location polling even when no stop-trace callback came, and frees the map.
	        startRefreshThread(false);
	        bmapView.onDestroy();
	        unregisterReceiver(mGattUpdateReceiver);
	        // Both handlers repost themselves, so their callbacks must be removed or they would
	        // keep running against a destroyed activity.
	        handler.removeCallbacks(runnable);
	        handler_time.removeCallbacks(runnable_time);
	        // Clears a shared flag that other code reads to know whether a run is active.
	        UtilConstants.isInRunning = false;
	    }
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		}
	    
	    private void InitViewPager() 
	    {
	    	// The map is set up here, and mBaiduMap must exist before any fix reaches
	    	// drawRealtimePoint.
	    	bmapView = (MapView)findViewById(R.id.bmapView);
	    	mBaiduMap = bmapView.getMap();
	    	mBaiduMap.setMyLocationEnabled(true);
	        mBaiduMap.showMapPoi(true);
	        bmapView.showZoomControls(false);
	        
	        frame_whole = this.findViewById(R.id.frame_whole);
	        frame_map = this.findViewById(R.id.frame_map);
	        frame_label = this.findViewById(R.id.frame_label);
	        frame_stop = this.findViewById(R.id.frame_stop);
	        frame_hide = this.findViewById(R.id.frame_hide);
	        btn_stoprun = (Button)findViewById(R.id.btn_stoprun);
	        btn_stoprun.setOnClickListener(this);
	        btn_location = (Button)findViewById(R.id.btn_location);
	        btn_location.setOnClickListener(this);
	        btn_restart = (Button)findViewById(R.id.btn_restart);
	        btn_restart.setOnClickListener(this);
	        btn_exit = (Button)findViewById(R.id.btn_exit);
	        btn_exit.setOnClickListener(this);
	        btn_share = (Button)findViewById(R.id.btn_imageshare);
	        btn_share.setOnClickListener(this);
	        cachemapview = (ImageView)findViewById(R.id.cachemapview);
	        txt_distance1 = (TextView)findViewById(R.id.txt_distance1);
	        txt_time1 = (TextView)findViewById(R.id.txt_time1);
	        txt_speed = (TextView)findViewById(R.id.txt_speed);
	        txt_bushu = (TextView)findViewById(R.id.txt_bushu);
	        
	    }
	    
	    @Override
	    public void onClick(View v) 
	    {
	    	switch (v.getId()) 
	    	{
			// Requests a recenter: the next drawn point moves the map camera because isFirstLoc is
			// true again.
			case R.id.btn_location:
				isRequest = true;
				isFirstLoc = true;
				break;
			case R.id.btn_stoprun:
				// The stop button does not stop at once; it opens the confirm, cancel or share
				// dialog.
				exitWarn();
				break;
			// Starts a fresh session after the share pause: it resets the counters, the display
			// and the track, and reposts the clock removed by the share option; _tempTotalBUSHU is
			// kept, so steps add up across sessions.
			case R.id.btn_restart:
				frame_stop.setVisibility(View.VISIBLE);
		        frame_hide.setVisibility(View.INVISIBLE);
		        cachemapview.setVisibility(View.INVISIBLE);
		        cachemapview.setImageBitmap(null);
				_tempBUSHU = 0.0f;
				strrun = "" + StringUtils.getIntValue(_tempBUSHU);
				txt_bushu.setText(strrun);
				
				_intDistance = 0;
				txt_distance1.setText("" + StringUtils.changeOnePoint(_intDistance / 1000.0f, 2));
				
				_intCalories = 0;
				// Reset to -1 so the next packet re-baselines instead of counting the band's whole
				// raw total as new steps.
				_tmpLastBUSHU = -1.0f;
				intTimeCount = 0;
				handler_time.postDelayed(runnable_time, 1000);
				measureFromTime=new Date();

				txt_time1.setText("00:00:00");
				_intSpeed = 0;
				txt_speed.setText("0.00");
				// The -1 sentinels keep the first new fix from being dropped as a jump away from
				// the old run's last point.
				lastLatitude = -1.0D; lastLongitude = -1.0D;
		        pointList.clear();
		        isFirstLoc = true;
				isStop = false;
				break;
			case R.id.btn_imageshare:
				// The map is captured asynchronously and shown in cachemapview so that the drawing
				// cache of frame_whole includes the map image.
				bmapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback(){
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
					cachemapview.setVisibility(View.VISIBLE);
					cachemapview.setImageBitmap(snapshot);
					frame_whole.buildDrawingCache();
					Bitmap bitmap=frame_whole.getDrawingCache();  
					// Hands the composed bitmap to ShareAction through a static field rather than
					// through the intent.
					UtilConstants.cachebitmap = bitmap;
					
					Intent intent1 = new Intent(RunPage.this, ShareAction.class);
					startActivity(intent1);
					}
					});
				break;
			case R.id.btn_exit:
				// Exits by stopping the trace; both stop callbacks call exit().
				stopTrace();
				break;
	    	default:
				break;
			}
	    }
	    
	    /**
	     * Saves unsaved steps, stamps the end time, folds this session's steps into the total, and
	     * returns the total as "runsteps" with result code 222.
	     */
	    private void exit() {
	    	if (isNeedSaveData) {
	    		measureEndTime=new Date();
				// Checks the same flag as the outer test, so with isNeedSaveData set the save
				// always runs here.
				if (isNeedSaveData) {
					savedata();
				}
				_tempTotalBUSHU = _tempTotalBUSHU + _tempBUSHU;
		    }			
			Intent intent3 = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putFloat("runsteps", _tempTotalBUSHU);
			intent3.putExtras(mBundle);
			setResult(222, intent3);
			finish();
	    }
	    
	    private void exitWarn()
	    {
	    	// The positive button stops the trace, the negative one only closes the dialog, and
	    	// the neutral one pauses the run for sharing.
	    	AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否停止运动？")
		        .setPositiveButton(getText(R.string.sure),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
								stopTrace();
		                    }
		                })
		                  .setNegativeButton(getText(R.string.cancel),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
								
		                    }
		                })
		                  
		                .setNeutralButton("分享", 
		                new DialogInterface.OnClickListener() 
		                {
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                    	// Freezes step counting and track drawing while the finished view
		                    	// is shown; restart clears it.
		                    	isStop = true;
		                    	
		                    	frame_stop.setVisibility(View.INVISIBLE);
		                        frame_hide.setVisibility(View.VISIBLE);
		                        
		                    	// Stops the clock but not the 3 s data requests, whose replies are
		                    	// then ignored because isStop is set.
		                    	handler_time.removeCallbacks(runnable_time);
		                    	measureEndTime=new Date();
		                    	// The session's steps are added to the total here only when there
		                    	// was unsaved data, so a later exit() does not add them again.
		                    	if (isNeedSaveData) {
								savedata();
								_tempTotalBUSHU = _tempTotalBUSHU + _tempBUSHU;
		                    	}
		                    	bmapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback(){
		                    		@Override
		                    		public void onSnapshotReady(Bitmap snapshot) {
		                    		cachemapview.setVisibility(View.VISIBLE);
		        					cachemapview.setImageBitmap(snapshot);
		        					frame_whole.buildDrawingCache();
		        					Bitmap bitmap=frame_whole.getDrawingCache();  
		        					UtilConstants.cachebitmap = bitmap;
		                    		
		                    		Intent intent1 = new Intent(RunPage.this, ShareAction.class);
		                    		startActivity(intent1);
		                    		}
		                    		});
		                    }
		                }).create();
	          alertDialog.show();
	    }
	    
	    /**
	     * Returns true only when the link is connected, the service exists and a device address is
	     * known, and shows a toast naming the failing condition otherwise.
	     */
	    private boolean checkStatus() 
	    {
	    	boolean flag = false;
			if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null)
			{
				if (BluetoothConstant.mDeviceAddress != null && !BluetoothConstant.mDeviceAddress.equals(""))
				{
					flag = true;
				}
				else 
				{
					Toast.makeText(this, R.string.notfound, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.noconnected, Toast.LENGTH_SHORT).show();
			}
			
			return flag;
		}
	    
	    public void receiveData(String data)
	    {
	    	// Packets with this prefix are accepted and ignored; only the other prefix updates the
	    	// counters.
	    	if (data.startsWith("FF5566"))
			{
				
			}
			else if (data.startsWith("1302")) 
			{
				if (!isStop) 
				{
					int intIndex = 0;
					intIndex+=2;
					// Reads hex characters 4-5 and then 6-7 as a 16-bit big-endian counter;
					// example: a packet whose next four characters are 01F4 gives 500.
					String tempBUSHUstr1 = data.substring(intIndex * 2, intIndex * 2 + 2);
					intIndex++;
					String tempBUSHUstr2 = data.substring(intIndex * 2, intIndex * 2 + 2);
					//步数
					float tmpBUSHU = Integer.valueOf(tempBUSHUstr1 + tempBUSHUstr2, 16).intValue(); 
					// The first reading, or a counter that went down, only sets the baseline and
					// adds nothing to the total.
					if (_tmpLastBUSHU == -1.0f || tmpBUSHU < _tmpLastBUSHU)
					{
						_tmpLastBUSHU = tmpBUSHU;
						return;
					}
					// Only the increase since the last packet counts; example: baseline 500 then
					// 520 adds 20 steps.
					_tempBUSHU += (tmpBUSHU - _tmpLastBUSHU);
					_tmpLastBUSHU = tmpBUSHU;
					strrun = "" + StringUtils.getIntValue(_tempBUSHU);
					Date now = new Date();
					txt_bushu.setText(strrun);
					//距离
					_intDistance = (int)(UtilConstants.REGISTER.getStride_walk() / 100.0 * _tempBUSHU);
					_intDistance = StringUtils.changeOnePoint(_intDistance, 1);
					txt_distance1.setText("" + StringUtils.changeOnePoint((float)(_intDistance / 1000.0), 2));
					//卡路里消耗
					_intCalories = (int)((int)(UtilConstants.REGISTER.getStride_walk() * UtilConstants.REGISTER.getWeight() * _tempBUSHU * 0.78) / 100000.0);
					_intCalories =StringUtils.changeOnePoint(_intCalories, 1);
					// Marks that savedata must write this session before it exits.
					isNeedSaveData = true;
            		
				}
			}
	    }
	    
	    /**
	     * Writes the sync request bytes to the selected characteristic only when a device is
	     * connected and known and no history sync is running.
	     */
	    private void sendSyncDataRequest()
		{
			if (BluetoothConstant.mConnected && BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.selectCharacteristic != null
					&& BluetoothConstant.mDeviceAddress != null && !BluetoothConstant.mDeviceAddress.equals("") && !UtilConstants._isInSyncHistoryData)
			{
				byte[] dataArray = StringUtils.hexStringToByteArray(BlEProxHelper.ble_syncruntimes());
				BluetoothConstant.selectCharacteristic.setValue(dataArray);
				BluetoothConstant.mBluetoothLeService.writeCharacteristic(BluetoothConstant.selectCharacteristic);
			}
		}
	    
	    /**
	     * Handles the LE service broadcasts; only data-available actions are processed, and they
	     * are skipped during a hardware upgrade.
	     */
	    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() 
		{
	    	@Override
	    	public void onReceive(Context context, Intent intent) 
	    	{
	    		final String action = intent.getAction();
	    		if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) 
	    		{
	    			
	    		} 
	    		else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) 
	    		{
	    			
	    			
	    		} 
	    		else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) 
	    		{
	    			if (UtilConstants._inHardwareUpgrade) return;
	    			String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
	    			
	        		if (data != null) 
	        		{
	        			// The payload arrives as spaced hex text, so spaces are removed before the
	        			// prefix checks and substring offsets in receiveData.
	        			data = data.replace(" ", "");
	        			if (data.lastIndexOf("\n") >= 0)
	        			{
	        				// Keeps only the text after the last newline; with no newline it keeps
	        				// what follows the first "P", and with no "P" indexOf gives -1, so the
	        				// whole string is kept.
	        				data = data.substring(data.lastIndexOf("\n")+1);
	        			}
	        			else
	        			{
	        				data = data.substring(data.indexOf("P")+1);
	        			}
	        			
	        			receiveData(data);
	        		}
	    		}
	    	}
		};
		
	    /**
	     * Lists the same three actions that mGattUpdateReceiver checks; it is registered in
	     * onCreate and unregistered in onDestroy.
	     */
	    private IntentFilter makeGattUpdateIntentFilter() 
	    {
	    	final IntentFilter intentFilter = new IntentFilter();
	    	intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
	    	intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
	    	intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
	    	return intentFilter;
		}
		
		/**
		 * The DAO and service are fetched lazily from the shared database helper; measureFromTime
		 * and measureEndTime must already be set because both are formatted.
		 */
		private void savedata() 
		{
			try {
				if (rundao == null) {
					rundao = UtilConstants.dbHelper.getRunDao();
				}
				if (runservice == null) {
					runservice = new RunRecordService(rundao);
				}
				int measuretype = 1;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				RunRecordBean uTmpRecord=new RunRecordBean();
				// The record id is built from the current time through UtilTooth.
				uTmpRecord.setRecordid("recordid" + UtilTooth.getRecordid(new Date()));
				uTmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
				uTmpRecord.setSteps(_tempBUSHU);
				uTmpRecord.setDistance(_intDistance);
				uTmpRecord.setCalorie(_intCalories);
				uTmpRecord.setSpeed(_intSpeed);
				uTmpRecord.setStride(UtilConstants.REGISTER.getStride_walk());
				uTmpRecord.setMeasuretime(UtilTooth.dateTimeChange2(new Date()));
				uTmpRecord.setFrommeasuretime(df.format(measureFromTime));
				uTmpRecord.setTomeasuretime(df.format(measureEndTime));
				uTmpRecord.setMeasuretype(measuretype);
				uTmpRecord.setIssync(1);
				try {
					if (rundao == null) {
						rundao = UtilConstants.dbHelper.getRunDao();
					}
					// A failed insert is caught here, so isNeedSaveData is still cleared; a
					// failure getting the DAO skips to the outer catch and leaves it set.
					rundao.create(uTmpRecord);
				} catch (SQLException e) {
				}
				isNeedSaveData = false;
			}
			catch (SQLException e) {
			}
		}
			
		/**
		 * Back opens the same dialog as the stop button instead of finishing the activity.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			switch (keyCode) 
			{
			case KeyEvent.KEYCODE_BACK:
				exitWarn();
				return true;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		/**
		 * The context argument is not used; the code comes from the registered user.
		 */
		protected String getUcode(Context context) {
			return UtilConstants.REGISTER.getUcode();
		}
		
		/**
		 * Only onReceiveLocation feeds the screen, passing each realtime fix from
		 * queryRealtimeTrack to showRealtimeTrack.
		 */
		private void initOnEntityListener() {
			entityListener = new OnEntityListener() {
			    // 请求失败回调接口
			    @Override
			    public void onRequestFailedCallback(String message) {
			    	// A thread that has its looper already keeps it; the loop ends once it has run what is queued.
			    	if (Looper.myLooper() == null) Looper.prepare();
			    	Looper.myLooper().quitSafely();
					Looper.loop();
			    }
			    
			    // 添加entity回调接口
			    @Override
			    public void onAddEntityCallback(String message) {
			    	// A thread that has its looper already keeps it; the loop ends once it has run what is queued.
			    	if (Looper.myLooper() == null) Looper.prepare();
			    	Looper.myLooper().quitSafely();
					Looper.loop();
			    }
			    
			    // 查询entity列表回调接口
			    @Override
			    public void onQueryEntityListCallback(String message) {
			    }
			    
			    // 实时轨迹服务回调接口
			    @Override
			    public void onReceiveLocation(TraceLocation location) {
			        showRealtimeTrack(location);
			    }
			};
		}
		
		/**
		 * Needs startTraceListener to be built first, which onStart does.
		 */
		private void startTrace() {
			client.startTrace(trace, startTraceListener);
		}
		
		private void stopTrace() {
			client.stopTrace(trace, stopTraceListener);
		}
		
		// 设置采集周期（单位：秒）
		private void setInterval() {
		    gatherInterval = 3;
		    // The client receives the gather interval of 3 s and a pack interval of 10 s together.
		    int packInterval = 10;
		    client.setInterval(gatherInterval, packInterval);
		}
		
		// 设置协议类型
		private void setRequestType() {
		    // The client's protocol type is set to 0.
		    int type = 0;
		    client.setProtocolType(type);
		}
		
		// 查询entity列表
		private void queryEntityList() {
		    // Queries only the current entity, first page of up to 10 results, with the rest of
		    // the filters at 0 or empty.
		    String entityNames = entityName;
		    String columnKey = "";
		    int returnType = 0;
		    int activeTime = 0;
		    int pageSize = 10;
		    int pageIndex = 1;
		    
		    client.queryEntityList(serviceId, entityNames, columnKey, returnType, activeTime, pageSize, pageIndex, entityListener);
		}
		
		// 查询实时轨迹
		private void queryRealtimeTrack() {
		    // Called from RefreshThread every 5 s; the result arrives at
		    // entityListener.onReceiveLocation.
		    client.queryRealtimeLoc(serviceId, entityListener);
		}
		
		// 初始化OnStartTraceListener
		private void initOnStartTraceListener() {
		    startTraceListener = new OnStartTraceListener() {
		        // 开启轨迹服务回调接口（code : 消息编码，message : 消息内容，详情查看类参考）
		        @Override
		        public void onTraceCallback(int code, String message) {
		            // Codes 0 and 10006 both count as a started trace and start the location
		            // polling.
		            if (0 == code || 10006 == code) {
		            	isTraceStart = true;
		                startRefreshThread(true);
		            }
		        }
		        
		        // 轨迹服务推送接口（用于接收服务端推送消息，type : 消息类型，message : 消息内容，详情查看类参考）
		        @Override
		        public void onTracePushCallback(byte type, String message) {
		        }
		    };
		}
		
		// 初始化OnStopTraceListener
		private void initOnStopTraceListener() {
		    stopTraceListener = new OnStopTraceListener() {
		        // 轨迹服务停止成功
		        @Override
		        public void onStopTraceSuccess() {
		        	// Stops the polling before exit() finishes the activity.
		        	isTraceStart = false;
		            startRefreshThread(false);
		        	exit();
		        }
		        
		        // 轨迹服务停止失败（code : 错误编码，message : 消息内容，详情查看类参考）
		        @Override
		        public void onStopTraceFailed(int code, String message) {
		        	// The activity exits even when the trace could not be stopped.
		        	exit();
		        }
		    };
		}
		
		
		// 显示实时轨迹
		protected void showRealtimeTrack(TraceLocation location) 
		{
		    // Fixes are dropped while polling is off or the run is paused.
		    if (refreshThread == null || !refreshThread.refresh || isStop) {
		    	return;
		    }
		    double latitude = location.getLatitude();
	        double longitude = location.getLongitude();
	        // A position of (0, 0) within 1e-6 degrees is treated as no fix.
	        if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
	        	return;
	        }
	        // An unchanged position adds nothing, which keeps duplicate points out of pointList.
	        if (lastLatitude == latitude && lastLongitude == longitude) {
	        	return;
			}
	        
	        // A jump above 0.0005 degrees on either axis is dropped but still becomes the last
	        // position, so the following nearby fix is accepted; example: 30.0000 then 30.0010
	        // drops the second, and 30.0012 is then kept.
	        if (lastLatitude != -1.0D && lastLongitude != -1.0D && (Math.abs(latitude - lastLatitude) > 0.0005 ||Math.abs(longitude - lastLongitude) > 0.0005))
	        {
	        	lastLatitude = latitude;lastLongitude = longitude;
	           return; //异常点抛弃
	        }
	        LatLng latLng = new LatLng(latitude, longitude);
		    LogUtils.e(TAG, "LONGTAG: "+latitude+","+longitude+"");
		    lastLatitude = latitude;lastLongitude = longitude;
			pointList.add(latLng);
		    
		    // The point is stored even when nothing is drawn, so the line is complete once drawing
		    // happens.
		    if(isInUploadFragment){
		    	drawRealtimePoint(latLng);
			}
		    
		}
		
		// 绘制实时点
		private void drawRealtimePoint(LatLng point) {
		    // The map is cleared and redrawn on every fix because the marker and polyline are
		    // rebuilt from scratch.
		    mBaiduMap.clear();
		    MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18).build();
		    msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		    realtimeBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		    overlay = new MarkerOptions().position(point).icon(realtimeBitmap).zIndex(9).draggable(true);
		    // A line needs at least two points; below that the earlier polyline value, if any, is
		    // drawn again.
		    if (pointList.size() >= 2) {
		        polyline = new PolylineOptions().width(10).color(Color.RED).points(pointList);
		    }
		    addMarker();
		}
		
		 // 添加地图覆盖物
		protected void addMarker() {
			
		    // The camera moves only on the first fix or after the location button, so the user can
		    // pan freely between those.
		    if (isFirstLoc) {
		        isFirstLoc = false;
		        if (msUpdate != null) {
		            mBaiduMap.setMapStatus(msUpdate);
		        }
		    }
		    
		    if (polyline != null) {
		        mBaiduMap.addOverlay(polyline);
		    }
		    
		    if (overlay != null) {
		        mBaiduMap.addOverlay(overlay);
		    }
		}
		
		// 开启刷新线程
		protected void startRefreshThread(boolean isStart) {
		    // Reuses the existing thread; isAlive keeps start() from being called twice on a
		    // running thread.
		    if (refreshThread == null) {
		        refreshThread = new RefreshThread();
		    }
		    // Setting refresh before dropping the reference lets the running loop see false and
		    // end after its current sleep.
		    refreshThread.refresh = isStart;

		    if (isStart) {
		        if (!refreshThread.isAlive()) {
		            refreshThread.start();
		        }
		    } else {
		        // A later start builds a new thread, since a finished Thread cannot be started
		        // again.
		        refreshThread = null;
		    }
		}
		
		// 刷新线程
		protected class RefreshThread extends Thread {
		    protected boolean refresh = true;
		    
		    @Override
		    public void run() {
		        // Polls until refresh goes false; an interrupt only prints a message and the loop
		        // continues.
		        while (refresh) {
		            queryRealtimeTrack();
		            try {
		                Thread.sleep(5000);
		            } catch (InterruptedException e) {
		                System.out.println("线程休眠失败");
		            }
		        }
		    }
		}
		
		// 显示请求信息
		private void showMessage(final String message, final Integer errorNo) {
			// Posts to the main looper so the toast can be shown from the trace client's callback
			// threads.
			new Handler(mContext.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
				}
			});

		}
		
		// 查询纠偏后的历史轨迹
		private void queryProcessedHistoryTrack() {
		    int simpleReturn = 0;
		    int isProcessed = 1;
		    
		    // Queries the last 12 hours in epoch seconds: now minus 12 × 60 × 60 = 43200 s, up to
		    // now, first page of 1000 points.
		    int startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
		    int endTime = (int) (System.currentTimeMillis() / 1000);
		    int pageSize = 1000;
		    int pageIndex = 1;
		    
		    client.queryProcessedHistoryTrack(serviceId, entityName, simpleReturn, isProcessed, startTime, endTime, pageSize, pageIndex, trackListener);
		}
		
}
