/*
 * Runs one measurement screen for a Bluetooth LE wearable, chosen by the integer "index" extra: 1
 * and any value not listed below show body temperature, 2 steps, 3 breathing rate, 4 heart rate
 * and 5 humidity. Buttons send commands through ToolUtil.sendCharacteristicCMD, and hex reply
 * strings come back through receiveData, which parses them by prefix and updates the views and
 * strSaveMeasureValue. A shared Handler reposts a request every 3 seconds for mode 2 and for modes
 * 1 and 5 while a test runs. The home-key and screen-off receivers pause that polling, and
 * onResume restarts it. Heart-rate readings are written to the database 3 seconds after the last
 * frame arrives, and step counts are written into the global REGISTER row.
 */
package com.lanvevan.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.SharedPreferencesUtil;
import com.lanvevan.util.StringUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.util.UtilTooth;
import com.lanvevan.view.ShowNotice;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ControlPage extends BaseActivity implements OnClickListener {
	
	private static final String TAG = ControlPage.class.getSimpleName();
	/**
	 * Exists only in the mode-2 layout and stays null otherwise, which is why refreshRssi
	 * null-checks it.
	 */
	TextView  txt_rssi;
	
	/**
	 * Fetched lazily in receiveData the first time a changed step count has to be persisted.
	 */
	Dao<RegisterBean,String> registerdao = null;
	/**
	 * Only the views belonging to the current mode's layout are looked up, so the rest stay null
	 * (for example text_calories outside mode 2, text_value and text_result in mode 2).
	 */
	private TextView text_value,text_result,text_time,text_calories,text_distance,text_speed,text_bushu,txt_title,txt_unit;
	private Button btn_test;
	private TopTitleBar mTopTitleBar; 
	
	private ImageView img_icon,img_largeicon;
	
	// 已进入后台
	private boolean mIsEnterBackground = false;
	
	public Dao<HeartrateRecordBean,Integer> heartratedao = null;
	private HeartrateRecordService heartrateservice = null;
	
	public Dao<RunRecordBean,Integer> rundao = null;
	private RunRecordService runservice = null;
	
	private Button btn_result;
	private View frame_result;
	private Button btn_run;
	
	// 测量结果
	private String strSaveMeasureValue = "";
	private String strMeasureTime = "";
	
	/**
	 * Text of the latest step count shown in mode 2.
	 */
	private String strrun = "";
	 
	/**
	 * True while a test started from btn_test is active. It decides whether the button stops or
	 * starts, and whether the delayed save runnables do anything.
	 */
	private boolean isInTest = false;
	/**
	 * Set when a temperature or humidity reading arrives. It is consumed when the test stops or
	 * the back button is pressed.
	 */
	private boolean isNeedSaveData = false;
	/**
	 * Lets the first onResume start mode-2 polling even though the activity never went to the
	 * background.
	 */
	private boolean isFirstRun = true;
	/**
	 * Stays false until the first onResume, so receiveData and refreshRssi ignore data that
	 * arrives before the views are ready.
	 */
	private boolean isLoaded = false;
 
	private String mLastSentCmd = "";
		
	/**
	 * Latest step count decoded from a 1302 frame, clamped so it is never negative.
	 */
	float _tempBUSHU = 0F;
	float _intDistance = 0F;
	float _intCalories = 0F;
	/**
	 * Holds the total read from preferences in onCreate, or -1 when nothing was stored.
	 */
	float _tmpLastTotalBUSHU = 0;
	
	/**
	 * Screen mode parsed from the "index" extra. Every branch in this class keys on it.
	 */
	private int _indexType = 1;
	
	/**
	 * Spinners shown while heart-rate or breathing frames stream in. They cannot be cancelled by
	 * the user and are dismissed by the matching delayed runnable.
	 */
	ProgressDialog mypDialog_hearate=null;
	ProgressDialog mypDialog_breathing=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences helper is shared through UtilConstants and created only if no earlier
		// screen did it.
		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(ControlPage.this);
		}
	 
		//获取上次记录的总步数
		String strbushu = (String) UtilConstants.su.readbackUp("fitsport","lasttotalbushu", "");
		// A missing or empty stored value is marked with -1, so it can be told apart from a real
		// total of zero.
		if(strbushu != null && !strbushu.equals("")){
			_tmpLastTotalBUSHU = Float.parseFloat(strbushu);
		}else{
			_tmpLastTotalBUSHU = -1f;
		}
			
		// Publishes this instance globally so other code can reach it. onDestroy clears it.
		UtilConstants.lastControlPage = this;
		
		// Requires the starting intent to carry an "index" string that parses as an integer.
		// Otherwise getExtras or parseInt throws and the activity fails to start.
		String strIndex = getIntent().getExtras().getString("index");
		_indexType = Integer.parseInt(strIndex);
		
		// Mode 2 uses the run layout, and every other mode shares the breathing layout.
		if(_indexType != 2){
			setContentView(R.layout.activity_control_breathing);
		}else{
			setContentView(R.layout.activity_control_run);
		}	
		
		// Must come after setContentView, because InitViewPager looks up views in the chosen
		// layout.
		InitViewPager();
		
		mypDialog_hearate=new ProgressDialog(this);
		mypDialog_hearate.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog_hearate.setTitle("提示");
		mypDialog_hearate.setMessage("心率数据检测中");
		mypDialog_hearate.setIndeterminate(false);
		mypDialog_hearate.setCancelable(false);   

		mypDialog_breathing=new ProgressDialog(this);
		mypDialog_breathing.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog_breathing.setTitle("提示");
		mypDialog_breathing.setMessage("呼吸数据检测中");
		mypDialog_breathing.setIndeterminate(false);
		mypDialog_breathing.setCancelable(false);   
		
		
		// All three receivers registered here are unregistered in onDestroy.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	
		// 注册HOME键监听
		IntentFilter  homeFilter =new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homePressReceiver, homeFilter);
		            
		//屏幕灭屏广播    
		IntentFilter  filter =new IntentFilter(Intent.ACTION_SCREEN_OFF);    
	    registerReceiver(screenOffReceiver, filter);   
	}

	/**
	 * Restarts polling only where it was running before: mode 2 always, and modes 1 and 5 only if
	 * a test was active. Each restart removes pending callbacks first, so two 3-second chains
	 * never run at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isLoaded = true;
		// 回到前台，重新启动线程数据同步
		if (mIsEnterBackground) {
			if (_indexType == 2) {
				handler.removeCallbacks(runnable);	
				handler.postDelayed(runnable, 3000);
			}
			if (isInTest) {
				if (_indexType == 1 || _indexType == 5) {
					handler.removeCallbacks(runnable);	
					handler.postDelayed(runnable, 3000);
				}
			}
		} else {
			// On the first resume only mode 2 begins polling by itself. Modes 1 and 5 wait for
			// btn_test.
			if (isFirstRun) {
				isFirstRun = false;
				if (_indexType == 2) {
					handler.removeCallbacks(runnable);	
					handler.postDelayed(runnable, 3000);
				}
			}
		}
		mIsEnterBackground = false;
	}
	
	/**
	 * In modes 3 and 4 the device is told to stop streaming. Other modes just stop the local
	 * polling chain.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UtilConstants.lastControlPage = null;
		unregisterReceiver(mGattUpdateReceiver);
		if (_indexType == 4 || _indexType == 3) {
			ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartrateend());
		}else {
			handler.removeCallbacks(runnable);
		}
		// The receivers are unregistered inside try blocks so that a failure does not abort the
		// rest of teardown.
		if (homePressReceiver != null) {
			try {
				unregisterReceiver(homePressReceiver);
			} catch (Exception e) {
			}
		}
		if (screenOffReceiver != null) {
			try {
				unregisterReceiver(screenOffReceiver);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	 
	/**
	 * Looks up views and styles them for the mode, then loads the last stored values. The final
	 * else branch covers mode 1 and any unknown index.
	 */
	private void InitViewPager() {
		initTopTitleBar();
		if(_indexType != 2){
			text_value = (TextView) findViewById(R.id.text_value);
			text_result = (TextView) findViewById(R.id.text_result);
			text_time =  (TextView) findViewById(R.id.text_time);
			 
			btn_test = (Button) findViewById(R.id.btn_test);
			btn_test.setOnClickListener(this);
			btn_result = (Button) findViewById(R.id.btn_result);
			btn_result.setOnClickListener(this);
			img_icon = (ImageView) findViewById(R.id.img_icon);
			txt_title = (TextView) findViewById(R.id.txt_title);
			img_largeicon = (ImageView) findViewById(R.id.img_largeicon);
			txt_unit = (TextView) findViewById(R.id.txt_unit);
			frame_result = findViewById(R.id.frame_result);
			
			// Temperature and humidity hide frame_result, so in those modes the result dialog is
			// not reachable from this screen.
			if (_indexType == 5) {
				img_icon.setBackgroundResource(R.drawable.humidity);
				txt_title.setText("湿度");
				btn_test.setText("检      测");
				img_largeicon.setBackgroundResource(R.drawable.humidity_big);
				txt_unit.setText("%");
				frame_result.setVisibility(View.GONE);
			}else if (_indexType == 4) {
				img_icon.setBackgroundResource(R.drawable.heart_rate_small);
				txt_title.setText("心率");
				img_largeicon.setBackgroundResource(R.drawable.heart_rate_big);
				txt_unit.setText("time/min");
			}else if (_indexType == 3) {
				img_icon.setBackgroundResource(R.drawable.breathing);
				txt_title.setText("呼吸频率");
				img_largeicon.setBackgroundResource(R.drawable.breathing_big);
				txt_unit.setText("time/min");
			}else {
				img_icon.setBackgroundResource(R.drawable.temperature);
				txt_title.setText("体温");
				btn_test.setText("检      测");
				img_largeicon.setBackgroundResource(R.drawable.temperature_big);
				txt_unit.setText("℃");
				frame_result.setVisibility(View.GONE);
			}
		}else{
			txt_rssi = (TextView) findViewById(R.id.txt_rssi);
			text_calories = (TextView) findViewById(R.id.text_calories);
			text_distance = (TextView) findViewById(R.id.text_distance);
			text_speed = (TextView) findViewById(R.id.text_speed);			
			text_bushu = (TextView) findViewById(R.id.label_bushu);
			text_time =  (TextView) findViewById(R.id.text_time);
		
			btn_test = (Button) findViewById(R.id.btn_test);
			btn_test.setOnClickListener(this);
			btn_run = (Button) findViewById(R.id.btn_run);
			btn_run.setOnClickListener(this);
		}
		// Runs last, because loadData writes into the views looked up above.
		loadData();
	}

	/**
	 * 初始化标题栏.
	 */
	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) this.findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle("");
		// The back button flags pending temperature or humidity data for saving. In modes 3 and 4
		// with a test running it asks for confirmation, and only "yes" sends the stop command and
		// closes.
		mTopTitleBar.initLeftBtn(View.VISIBLE, "", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_indexType == 1 || _indexType == 5) {
					if (isNeedSaveData) {
						isNeedSaveData = false;
						UtilConstants.isNeedRefreshRecord = true;
						savedata_beforeexit();
					}
				}
				if (_indexType == 3 || _indexType == 4) {
					if (isInTest) {
						AlertDialog alertDialog = new AlertDialog.Builder(ControlPage.this)
						.setTitle("提示")
						.setMessage("是否结束检测？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartrateend());
								finish();
							}
						}).setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										
									}
								}).create();
						alertDialog.show();
					} else {
						finish();
					}
				}else {
					finish();
				}
			}
		});
	}

	private void savedata_beforeexit(){
	}
	
	/**
	 * Dispatches the three buttons. Both test and run actions first require checkStatus to pass.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			if (checkStatus()) {
				// Modes 1 and 5 poll: one request is sent now and the runnable repeats it every 3
				// seconds until the second press removes it.
				if (_indexType == 1 || _indexType == 5) {
					if (isInTest == false) {
						isInTest = true;
						sendSyncDataRequest();
						handler.postDelayed(runnable,3000);
						btn_test.setText("停止检测");
					} else {
						isInTest = false;
						handler.removeCallbacks(runnable);
						if (isNeedSaveData) {
							isNeedSaveData = false;
							UtilConstants.isNeedRefreshRecord = true;
							
							savedata_beforeexit();
						}
						btn_test.setText("检测");
					}
				}else{
					// Modes 3 and 4 send a single start command, and the device then streams 2301
					// frames until the stop command is sent.
					if (_indexType == 4 || _indexType == 3) {
						if (isInTest == false) {
							isInTest = true;
							ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartratestart());
							btn_test.setText("停止检测");
						} else {
							isInTest = false;
							if (_indexType == 4 || _indexType == 3) {
								ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartrateend());
							}
							btn_test.setText("检      测");
						}
					}
				}
			}
			break;
		case R.id.btn_result:
			loadResultInfo();
			break;
		case R.id.btn_run:
			if (checkStatus()) {
				// Starting a run sets the global isInRunning flag before opening RunPage.
				AlertDialog alertDialog = new AlertDialog.Builder(ControlPage.this)
				.setTitle("提示")
				.setMessage("是否开始运动？")
				.setPositiveButton(getText(R.string.sure), new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilConstants.isInRunning = true;
						Intent intent1 = new Intent(ControlPage.this,RunPage.class);
						startActivityForResult(intent1, 0);
					}
				}).setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								
							}
						}).create();
				alertDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the explanation dialog for the current mode. Modes 3 and 4 need a stored reading, and
	 * with none a toast is shown instead, while temperature and humidity show fixed text.
	 */
	private void loadResultInfo() {
		if (_indexType != 2) {
			if (_indexType != 1 && _indexType != 5) {
				if (strSaveMeasureValue == null || strSaveMeasureValue.equals("")) {
					Toast.makeText(this, R.string.nonrecord, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			String strTitle = "";
			String strSubtitle = "";
			String strContent = "";
			if (_indexType == 5) {
				strTitle = "皮肤湿度说明";
				strSubtitle = "";
				strContent = "在不同的湿度环境下，皮肤状态是不一样的。当然，对于健康的影响，是在湿度和温度共同起作用的。在高温潮湿的环境水汽会阻碍人体的体表蒸发，而影响到人体的散热过程，如果排汗不及时，就会堵塞。湿度如果长时间达到90%以上，就会妨碍人们机体蒸发散热，会产生不良作用。50%-70%的湿度是比较好的，所以要关注胸部的透气与排汗。\n(1)局部的过分潮湿可诱发附近皮肤的过敏性反应，而出现湿疹。\n(2)过度潮湿容易滋生细菌引发炎症或提供寄生虫温床。";
			}else if (_indexType == 4) {
				// Heart-rate ranges depend on age from REGISTER's birthday: over 45 normal is
				// 50–90, 25–45 normal is 60–100, under 25 normal is 65–110. For example, age 30
				// with 105 is too fast and age 50 with 45 is too slow. These thresholds must stay
				// in step with loadResult().
				int intage = ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(UtilConstants.REGISTER.getBirthday(), "yyyy-MM-dd"));
				strSubtitle = "";
				if(intage > 45){
					if (Float.parseFloat(strSaveMeasureValue) > 90) {
						strTitle = "心跳过快";
						strContent = "心跳过快，医学上叫做心动过速。窦性心动过速可见于正常人，常见的诱发因素有情绪激动、过度疲劳、恶梦、饮酒、喝浓茶、饮咖啡以及大量吸烟等。一般无需特殊治疗，只要消除诱发因素就会自行恢复。";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 50 && Float.parseFloat(strSaveMeasureValue) <= 90) {
						strTitle = "心跳正常";
						strContent = "正常成年人安静时的心率有显著的个体差异，心率可因年龄、性别及其它生理情况而不同。在成年人中，女性的心率一般比男性稍快。同一个人，在安静或睡眠时心率减慢，运动时或情绪激动时心率加快，在某些药物或神经体液因素的影响下，会使心率发生加快或减慢。";
					}else{
						strTitle = "心跳过慢";
						strContent = "有些人的基础心率偏慢，在每分钟50—60次左右，甚至低于50次，平时有头晕、乏力、倦怠。\n正常的心率过慢情况，长期体育锻炼的人、运动员或重体力劳动者，虽然心率只有每分钟50—60次，但精力充沛，无任何不适，不属于病态。";
					}
				}else if (intage >= 25 && intage <= 45) {
					if (Float.parseFloat(strSaveMeasureValue) > 100) {
						strTitle = "心跳过快";
						strContent = "心跳过快，医学上叫做心动过速。窦性心动过速可见于正常人，常见的诱发因素有情绪激动、过度疲劳、恶梦、饮酒、喝浓茶、饮咖啡以及大量吸烟等。一般无需特殊治疗，只要消除诱发因素就会自行恢复。";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 60 && Float.parseFloat(strSaveMeasureValue) <= 100) {
						strTitle = "心跳正常";
						strContent = "正常成年人安静时的心率有显著的个体差异，心率可因年龄、性别及其它生理情况而不同。在成年人中，女性的心率一般比男性稍快。同一个人，在安静或睡眠时心率减慢，运动时或情绪激动时心率加快，在某些药物或神经体液因素的影响下，会使心率发生加快或减慢。";
					}else{
						strTitle = "心跳过慢";
						strContent = "有些人的基础心率偏慢，在每分钟50—60次左右，甚至低于50次，平时有头晕、乏力、倦怠。\n正常的心率过慢情况，长期体育锻炼的人、运动员或重体力劳动者，虽然心率只有每分钟50—60次，但精力充沛，无任何不适，不属于病态。";
					}
				}else {
					if (Float.parseFloat(strSaveMeasureValue) > 110) {
						strTitle = "心跳过快";
						strContent = "心跳过快，医学上叫做心动过速。窦性心动过速可见于正常人，常见的诱发因素有情绪激动、过度疲劳、恶梦、饮酒、喝浓茶、饮咖啡以及大量吸烟等。一般无需特殊治疗，只要消除诱发因素就会自行恢复。";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 65 && Float.parseFloat(strSaveMeasureValue) <= 110) {
						strTitle = "心跳正常";
						strContent = "正常成年人安静时的心率有显著的个体差异，心率可因年龄、性别及其它生理情况而不同。在成年人中，女性的心率一般比男性稍快。同一个人，在安静或睡眠时心率减慢，运动时或情绪激动时心率加快，在某些药物或神经体液因素的影响下，会使心率发生加快或减慢。";
					}else{
						strTitle = "心跳过慢";
						strContent = "有些人的基础心率偏慢，在每分钟50—60次左右，甚至低于50次，平时有头晕、乏力、倦怠。\n正常的心率过慢情况，长期体育锻炼的人、运动员或重体力劳动者，虽然心率只有每分钟50—60次，但精力充沛，无任何不适，不属于病态。";
					}
				}
			}else if (_indexType == 3) {
				strSubtitle = "";
				// Breathing: above 20 is fast, 12 to 20 is normal, below 12 is slow, matching
				// loadResult().
				if (Float.parseFloat(strSaveMeasureValue) > 20) {
					strTitle = "呼吸过速";
					strContent = "成人安静状态下呼吸频率超过24次/分，称为呼吸过速，也称气促。呼吸过速见于发热，疼痛，贫血，甲状腺功能亢进症，心力衰竭等。剧烈活动，强烈的情绪波动可引起呼吸加快加深。其他如高温环境、海拔增高、剧烈疼痛也可使呼吸加快加深。";
				}else if (Float.parseFloat(strSaveMeasureValue) >= 12 && Float.parseFloat(strSaveMeasureValue) <= 20) {
					strTitle = "正常呼吸";
					strContent = "正常成人在安静状态下呼吸约为16-20次/分，节律规则，频率与深度均匀平稳，呼吸运动无声，不费力。女性较男性稍快2～3次。";
				}else {
					strTitle = "呼吸过缓";
					strContent = "呼吸低于12次/分，称为呼吸过缓。见于颅内压增高，麻醉剂或镇静剂过量等。";
				}
			}else if (_indexType != 2) {
				strTitle = "体温说明";
				strSubtitle = "";
				strContent = "身体正常温度为（36℃~37℃），低热（37.3℃~38℃），（38℃~39℃）属于中热阶段，（39.1℃~41℃）属于高热。乳房的温度通常稍低于体温。女性经前或者妊娠期间等温度会略高，如果您在正常的情况下乳房温度持续性偏高，应引起重视。";
			}
						
			ShowNotice dialog = new ShowNotice(this, strTitle, strSubtitle, strContent, R.style.dialog);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();	
		}
	}
	
	/**
	 * Fills the views from stored data: mode 4 from the user's last heart-rate record, mode 2 from
	 * the step totals kept on REGISTER. Nothing happens when REGISTER is null, and SQL errors are
	 * swallowed.
	 */
	private void loadData() {
		RegisterBean bean = UtilConstants.REGISTER;
		 
    	try {
    		if ( bean != null) {
    			if(_indexType == 4){
    				if(heartratedao == null) heartratedao = UtilConstants.dbHelper.getHeartrateDao();
    				if(heartrateservice == null){
    					heartrateservice = new HeartrateRecordService(heartratedao);
    				}
    				
    				HeartrateRecordBean urecord = heartrateservice.queryUserLastRecord(UtilConstants.REGISTER.getUcode());
    				if (urecord != null) {
    					strSaveMeasureValue = "" + StringUtils.getIntValue(urecord.getMeasurevalue());
    					strMeasureTime = urecord.getMeasuretime();
    					text_value.setText(strSaveMeasureValue);
    					
    					// The one-argument loadResult sets a plain label, and the loadResult()
    					// call below then overwrites it with the graded one.
    					loadResult(strSaveMeasureValue);
    					
    					text_time.setText(strMeasureTime);
    					
    					loadResult();
    					
    				}
    			}else if (_indexType == 2){
    				if (UtilConstants.REGISTER.getRuntime() != null && !UtilConstants.REGISTER.getRuntime().equals("")) {
						SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat  df1 = new SimpleDateFormat("yyyy-MM-dd");
						Date measureTime=new Date();
						// If the stored run time fails to parse, measureTime keeps the current
						// date, so today is shown.
						try {
							measureTime=df.parse(UtilConstants.REGISTER.getRuntime());
						} catch (Exception e) {
						}
						strMeasureTime = "" +df1.format(measureTime) ;
						 
						text_bushu.setText(""+ StringUtils.getIntValue(UtilConstants.REGISTER.getSteps()));				
						// Example: stride_walk 70, 1000 steps and weight 60 give 0.78 × 0.70 ×
						// 1000 × 60 / 1000 = 32.76 before StringUtils.changeOnePoint is applied.
						_intCalories = (float) (0.78*(UtilConstants.REGISTER.getStride_walk()/100.0)*UtilConstants.REGISTER.getSteps()*UtilConstants.REGISTER.getWeight()/1000);
						_intCalories = StringUtils.changeOnePoint(_intCalories, 1);
						text_calories.setText(""+StringUtils.changeOnePoint(_intCalories, 1));
												
						// Distance falls back to steps × 0.7 when no height is set. With height
						// 170 and 1000 steps it is 1.70 × 1000 × 0.415 = 705.5, shown as an
						// integer.
						if (UtilConstants.REGISTER.getHeight() <= 0) {
							_intDistance = (float) ((UtilConstants.REGISTER.getSteps()*0.7));
						}else {
							_intDistance = (float) ((UtilConstants.REGISTER.getHeight()/100.0) *UtilConstants.REGISTER.getSteps()*0.415);
						}
						_intDistance = StringUtils.changeOnePoint(_intDistance, 1);
						text_distance.setText(""+(int)StringUtils.changeOnePoint(_intDistance, 0));
						// Guards the division below against a zero step count.
						if (UtilConstants.REGISTER.getSteps() <= 0) {
							text_speed.setText("0.0 km/h");
						}else{
							text_speed.setText(StringUtils.changeOnePoint((_intDistance/UtilConstants.REGISTER.getSteps()), 1)+" km/h");
						}
							
						text_time.setText(strMeasureTime);
    				}
    			}
    		} 
		} catch (SQLException e) {
		}
	}
		
	/**
	 * Returns true only when connected, the service exists, a device address is set and no history
	 * sync is running. Each failure shows its own toast and returns false.
	 */
	private boolean checkStatus() {
		boolean result = false;
		if (BluetoothConstant.mConnected) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				if (BluetoothConstant.mDeviceAddress != null && !BluetoothConstant.mDeviceAddress.equals("")) {
					if (UtilConstants._isInSyncHistoryData) {
						Toast.makeText(ControlPage.this,R.string.waitsynchistorydata, Toast.LENGTH_SHORT)
						.show();
					}else {	
						result = true;
					}
				}else {
					Toast.makeText(this,R.string.notfound, Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this,R.string.noconnected, Toast.LENGTH_SHORT).show();
			}	
			
		}else {
			Toast.makeText(this,R.string.noconnected, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/**
	 * Parses a hex reply string. Frames are matched by prefix, and single-byte values are read
	 * from characters 4–6 as hex. Nothing is processed before the first onResume.
	 */
	public void receiveData(String data) {
		if (isLoaded == false) {
			return;
		}
	 
		int intIndex = 0;
		float tempWendu = 0F;
		
		// An FF5566 frame ends any active test in this screen and tells the user that real-time
		// detection is already in progress.
		if (data.startsWith("FF5566")) {
			if (_indexType == 1 || _indexType == 5) {
				if (isInTest) {
					isInTest = false;
					handler.removeCallbacks(runnable);
					btn_test.setText("检测");
				}
			}else {
				if (_indexType == 4 || _indexType == 3) {
					if (isInTest) {
						isInTest = false;
						btn_test.setText("检      测");
					}	
				}
			}
			AlertDialog alertDialog = new AlertDialog.Builder(ControlPage.this)
			.setTitle("提示")
			.setMessage("实时检测中，请稍后")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create();
			alertDialog.show();
		}else{
			if (_indexType == 5) {
				if (data.startsWith("4301")) {
					intIndex +=2;
					// Example: "43014B" yields 0x4B = 75. Values above 100 are capped at 100.
					int intResult = Integer.valueOf(data.substring(4, 6),16);
					if (intResult > 100) {
						intResult = 100;
					}
					
					strSaveMeasureValue = "" + intResult;
					Date nowdate=new Date();
					text_value.setText(strSaveMeasureValue);

					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
					text_time.setText(""+df1.format(nowdate));
					
					text_result.setText("正常");
					
					isNeedSaveData = true;
					
				}
			}else{
				if (_indexType == 4) {
					if (data.startsWith("2301")) {
						// Each heart-rate frame restarts the 3-second timer, so the reading is
						// saved only once frames stop arriving for 3 seconds.
						mypDialog_hearate.show();
						handler_heartrate.removeCallbacks(runnable_heartrate);
						handler_heartrate.postDelayed(runnable_heartrate,3000);
						
						//FF5504 23 01 4f 
						intIndex +=2;
						int intResult = Integer.valueOf(data.substring(4, 6),16);
						strSaveMeasureValue = "" + intResult;
						loadResult();
						
						Date nowdate=new Date();
						text_value.setText(strSaveMeasureValue);

						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
						text_time.setText(""+df1.format(nowdate));
						
						text_result.setText("正常");
					}
				}else if (_indexType == 3) {
					if (data.startsWith("2301")) {
						mypDialog_breathing.show();
						handler_breathing.removeCallbacks(runnable_breathing);
						handler_breathing.postDelayed(runnable_breathing,3000);
						
						//FF5504 23 01 4f 
						intIndex +=2;
						int intResult = Integer.valueOf(data.substring(4, 6),16);
						// The raw byte is divided by 3.9 and truncated. For example, 0x4F = 79
						// gives 20.25, shown as 20.
						strSaveMeasureValue = "" + (int)(intResult/3.9);
						loadResult();
						
						Date nowdate=new Date();
						text_value.setText(strSaveMeasureValue);

						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
						text_time.setText(""+df1.format(nowdate));
						
						text_result.setText("正常");
					}
				}else if (_indexType == 2) {
					if (data.startsWith("1302")) {
						intIndex +=2;
						String tempBUSHUstr1 = data.substring(4, 6);
						intIndex +=1;
						String tempBUSHUstr2 = data.substring(6, 8);
						// Two bytes are joined high byte first. For example, "13020102" gives
						// 0x0102 = 258 steps.
						int tempBUSHU = Integer.valueOf(tempBUSHUstr1+tempBUSHUstr2,16);
						_tempBUSHU = tempBUSHU;
						if (_tempBUSHU <= 0) {
							_tempBUSHU = 0;
						}
						
						// Views and the database are updated only when the count differs from the
						// stored total, so repeated identical frames cause no writes.
						if (_tempBUSHU != UtilConstants.REGISTER.getSteps()) {
							strrun = "" + StringUtils.getIntValue(_tempBUSHU);
							Date nowdate=new Date();
							text_bushu.setText(strrun);
												
							SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");			
							text_time.setText(""+df1.format(nowdate));
							
							if (UtilConstants.REGISTER.getHeight() <= 0) {
								_intDistance = (float)((_tempBUSHU*0.7));
							}else {
								_intDistance = (float) ((UtilConstants.REGISTER.getHeight()/100.0) *_tempBUSHU*0.415);
							}
							_intDistance = StringUtils.changeOnePoint(_intDistance, 1);	
							text_distance.setText(""+(int)StringUtils.changeOnePoint(_intDistance, 0));
							
							_intCalories = (float) (0.78*(UtilConstants.REGISTER.getStride_walk()/100.0)*_tempBUSHU*UtilConstants.REGISTER.getWeight()/1000);	
							_intCalories = StringUtils.changeOnePoint(_intCalories, 1);
							text_calories.setText(""+StringUtils.changeOnePoint(_intCalories, 1));	
							
							
							if (_tempBUSHU <= 0) {
								text_speed.setText("0.0 km/h");
							}else{
								text_speed.setText(StringUtils.changeOnePoint((_intDistance/_tempBUSHU), 1)+" km/h");
							}	
							
							try {
								if (registerdao == null) {
									registerdao = UtilConstants.dbHelper.getRegsiterDao();
								}
								// Persists the new total, the current time and issync 1 on the
								// shared REGISTER row, and loadData reads these back on the next
								// visit. SQL errors are ignored.
								UtilConstants.REGISTER.setSteps(_tempBUSHU);
								UtilConstants.REGISTER.setRuntime(UtilTooth.dateTimeChange2(new Date()));
								UtilConstants.REGISTER.setIssync(1);
								
								registerdao.update(UtilConstants.REGISTER);
								
							} catch (SQLException e) {
								
							}
						}
					}
				}else{
					if (data.startsWith("3302")) {
						intIndex +=2;
						// The two bytes become the integer and fraction parts joined by a dot. For
						// example, 0x24 and 0x05 give "36.5", so 36.5.
						int temp_wendu1 = Integer.valueOf(data.substring(4, 6),16);
						intIndex +=1;
						int temp_wendu2 = Integer.valueOf(data.substring(6, 8),16);
						tempWendu=Float.parseFloat(temp_wendu1+"."+temp_wendu2);
						
						strSaveMeasureValue = "" + tempWendu;
						Date nowdate=new Date();
						text_value.setText(strSaveMeasureValue);

						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
						text_time.setText(""+df1.format(nowdate));
						
						text_result.setText("正常");
						
						isNeedSaveData = true;
					}
				}
				
			}
			
		}
	}
	
	/**
	 * Always shows the plain normal label, whatever the argument.
	 */
	private void loadResult(String strSaveMeasureValue) {
		String strTitle = "正常";
		text_result.setText(strTitle);
	}

	/**
	 * Sends the mode's sync command only if connected, the service exists, a characteristic is
	 * selected, an address is set and no history sync is running. Otherwise it does nothing, with
	 * no feedback. Modes 3 and 4 send the same start command.
	 */
	private void sendSyncDataRequest(){
		String cmds = "";
		if (BluetoothConstant.mConnected) {
			if (BluetoothConstant.mBluetoothLeService != null) {
				if (BluetoothConstant.selectCharacteristic != null){
					if ( BluetoothConstant.mDeviceAddress != null && !BluetoothConstant.mDeviceAddress.equals("")) {
						if (UtilConstants._isInSyncHistoryData == false) {
							if (_indexType == 5) {
								cmds = BlEProxHelper.ble_syncHumidity();
							}else{
								if (_indexType == 4) {
									cmds = BlEProxHelper.ble_syncheartratestart();		
								}else if (_indexType == 3) {
									cmds = BlEProxHelper.ble_syncheartratestart();		
								}else if (_indexType == 2) {
									cmds = BlEProxHelper.ble_syncruntimes();
								}else{
									cmds = BlEProxHelper.ble_synctemperature();
								}
							}	
							ToolUtil.sendCharacteristicCMD(cmds);
						}	
					}
				}
			}
		}
	}
	
	/**
	 * Both actions go to mGattUpdateReceiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        return intentFilter;
	}

	/**
	 * Sets text_result to the graded label for modes 3 and 4 using the thresholds in
	 * loadResultInfo. Modes 1 and 5 keep the normal label, and mode 2 leaves the view untouched.
	 */
	private void loadResult() {
		String strTitle = "正常";
		 
		if (_indexType != 2) {
			if (_indexType != 1 && _indexType != 5) {
				if (strSaveMeasureValue == null || strSaveMeasureValue.equals("")) {
					text_result.setText(strTitle);
					return;
				}
			}
			
			if (_indexType == 4) {
				int intage = ToolUtil.getAgeByBirthday(ToolUtil.StringToDate(UtilConstants.REGISTER.getBirthday(), "yyyy-MM-dd"));
				if(intage > 45){
					if (Float.parseFloat(strSaveMeasureValue) > 90) {
						strTitle = "心跳过快";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 50 && Float.parseFloat(strSaveMeasureValue) <= 90) {
						strTitle = "心跳正常";
					}else{
						strTitle = "心跳过慢";
					}
				}else if (intage >= 25 && intage <= 45) {
					if (Float.parseFloat(strSaveMeasureValue) > 100) {
						strTitle = "心跳过快";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 60 && Float.parseFloat(strSaveMeasureValue) <= 100) {
						strTitle = "心跳正常";
					}else{
						strTitle = "心跳过慢";
					}
				}else {
					if (Float.parseFloat(strSaveMeasureValue) > 110) {
						strTitle = "心跳过快";
					}else if (Float.parseFloat(strSaveMeasureValue) >= 65 && Float.parseFloat(strSaveMeasureValue) <= 110) {
						strTitle = "心跳正常";
					}else{
						strTitle = "心跳过慢";
					}
				}
			}else if(_indexType == 3){
				if (Float.parseFloat(strSaveMeasureValue) > 20) {
					strTitle = "呼吸过速";
				}else if (Float.parseFloat(strSaveMeasureValue) >= 12 && Float.parseFloat(strSaveMeasureValue) <= 20) {
					strTitle = "正常呼吸";
				}else {
					strTitle = "呼吸过缓";
				}
			}
			
			text_result.setText(strTitle);
		}
	}
	
	/**
	 * Polling loop: each run sends a request and schedules itself again after 3 seconds, so it
	 * continues until removeCallbacks(runnable) is called. Every start site removes pending
	 * callbacks first.
	 */
	Handler handler = new Handler();   
	Runnable runnable = new Runnable() {   
	      
	    @Override   
	    public void run() {   
	    	sendSyncDataRequest();
	        handler.postDelayed(this, 3000);
	    }   
	};   
	
	Handler handler_heartrate = new Handler();   
	/**
	 * Fires 3 seconds after the last heart-rate frame: it saves the reading and closes the
	 * spinner.
	 */
	Runnable runnable_heartrate = new Runnable() {   
	      
	    @Override   
	    public void run() {   
	    	saveHearrateLastRecord();
	    	if (mypDialog_hearate.isShowing()) {
	    		mypDialog_hearate.dismiss();
			}
	    }   
	};   
	
	Handler handler_breathing = new Handler();   
	/**
	 * Breathing counterpart of runnable_heartrate. It ends the test but writes no database record.
	 */
	Runnable runnable_breathing = new Runnable() {   
	      
	    @Override   
	    public void run() {   
	    	saveBreathingLastRecord();
	         
	    	runOnUiThread(new Runnable() {
				public void run() {
					if (mypDialog_breathing.isShowing()) {
			    		mypDialog_breathing.dismiss();
					}	
				}
			});	
	    }   
	};   
	
	/**
	 * Does nothing unless a test is still active. A zero reading shows a placement hint and
	 * returns before the stop command and the save. Otherwise it stops the stream and stores a new
	 * record for the current user.
	 */
	private void saveHearrateLastRecord(){
		if (isInTest) {
			isInTest = false;
			btn_test.setText("检      测");
			
			if (Float.parseFloat(strSaveMeasureValue) == 0 ) {
				Toast.makeText(ControlPage.this,"请将设备正确放置",  Toast.LENGTH_SHORT).show();
				return;
			}
			
			UtilConstants.isNeedRefreshRecord = true;
			ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartrateend());
			
			HeartrateRecordBean uTmpRecord = new HeartrateRecordBean();
			// The record id comes from the current time through UtilTooth.getRecordid, with a
			// "recordid" prefix.
			uTmpRecord.setRecordid("recordid"+UtilTooth.getRecordid(new Date()));
			uTmpRecord.setUcode(UtilConstants.REGISTER.getUcode());
			uTmpRecord.setMeasuretime(UtilTooth.dateTimeChange(new Date()));
			uTmpRecord.setMeasurevalue(Float.parseFloat(strSaveMeasureValue));
			uTmpRecord.setIssync(1);
			try {
				if (heartratedao == null) {
					heartratedao = UtilConstants.dbHelper.getHeartrateDao();
				}
				heartratedao.create(uTmpRecord);
				
			} catch (SQLException e) {
			}
		}
	}
	 
	/**
	 * Same flow as saveHearrateLastRecord, ending the stream for a non-zero value but storing
	 * nothing.
	 */
	private void saveBreathingLastRecord(){
		if (isInTest) {
			isInTest = false;
			btn_test.setText("检      测");
			
			if (Float.parseFloat(strSaveMeasureValue) == 0 ) {
				Toast.makeText(ControlPage.this,"请将设备正确放置",  Toast.LENGTH_SHORT).show();
				return;
			}
			
			UtilConstants.isNeedRefreshRecord = true;
			ToolUtil.sendCharacteristicCMD(BlEProxHelper.ble_syncheartrateend());
		}
	}
	

	/**
	 * Shows UtilConstants.intRssiResult, not the argument, and only in debug mode. A value of -1
	 * clears the label.
	 */
	public void refreshRssi(int intResult) {
		if (isLoaded == false) {
			return;
		}
		if (UtilConstants.isInDebug) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (txt_rssi != null) {
						if (UtilConstants.intRssiResult == -1) {
							txt_rssi.setText("");
						}else{
							txt_rssi.setText("Rssi: "+UtilConstants.intRssiResult);
						}	
					}	
				}
			});	
		}
	}
	
	/**
	 * 接收系统的HOME键.
	 */
	private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
		// The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" when the home button
		// is pressed.
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// Only the first background event pauses polling, and onResume resumes it
						// under the same mode and test conditions.
						if (!mIsEnterBackground) {
							mIsEnterBackground = true;
							if (_indexType == 2) {
								handler.removeCallbacks(runnable);
							}
							if (isInTest) {
								if (_indexType == 1 || _indexType == 5) {
									handler.removeCallbacks(runnable);
								}
							}
						}
					}
				}
			}
		}
	};
	
	// 接收屏幕灭屏广播
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() 
	{    
		@Override    
		public void onReceive(Context context, Intent intent)    
		{   
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) { 
				// Screen-off pauses only mode-2 polling. It still marks the background state, so
				// onResume restarts polling for modes 1 and 5 if a test is active.
				if (!mIsEnterBackground) {
					mIsEnterBackground = true;
					if (_indexType == 2) {
						handler.removeCallbacks(runnable);
					}
				}
			} 
		}    
	};    
	
	/**
	 * 接收蓝牙连接状态广播。
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

}
