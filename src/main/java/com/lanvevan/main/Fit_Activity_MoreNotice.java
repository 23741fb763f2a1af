/*
 * Acts as a hub screen for notification settings. The laidian, duanxin, youjian and dabiao
 * switches are toggled in place on the shared UtilConstants.REGISTER, saved with
 * ToolUtil.saveData_Register, and sent to the device as one notify command. The other rows open
 * sub-screens: Fit_Activity_Naozhong, Fit_Activity_AppNotice, Fit_Activity_Jiuzuo and
 * Fit_Activity_Wurao. loadDefault paints every icon and label from the register once, at creation.
 * After that, the summary labels are repainted only when a sub-screen returns result code 501, 502
 * or 503. Each change made here, or relayed from a sub-screen, sets result 504 for this screen's
 * own caller.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.TopTitleBar;

public class Fit_Activity_MoreNotice extends BaseActivity implements
		View.OnClickListener {

	private TopTitleBar mTopTitleBar;

	Dao<RegisterBean, String> registerdao = null;

	/**
	 * Summary labels that show opened or unopen for the sub-screens that keep their own settings.
	 */
	private TextView txt_naozhong,txt_appnotice,txt_jiuzuo;

	private View frame_naozhong,frame_appnotice,frame_laidian,frame_duanxin,frame_youjian,frame_dabiao,frame_wurao,frame_jiuzuo;
	private View frame_shakecamera;
	private ImageView img_laidian,img_duanxin,img_youjian,img_dabiao;
	/**
	 * Reflects the static UtilConstants._is_state_shakecamera, which this class only reads, so
	 * tapping the row does not change this icon.
	 */
	private ImageView img_shakecamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_morenotice);
		initView();
		loadDefault();
	}

	private void initView() {
		initTopTitleBar();

		txt_naozhong = (TextView) findViewById(R.id.txt_naozhong);
		txt_appnotice = (TextView) findViewById(R.id.txt_appnotice);
		txt_jiuzuo = (TextView) findViewById(R.id.txt_jiuzuo);
		
		frame_shakecamera = findViewById(R.id.frame_shakecamera);
		frame_shakecamera.setOnClickListener(this);
		frame_naozhong = findViewById(R.id.frame_naozhong);
		frame_naozhong.setOnClickListener(this);
		frame_appnotice = findViewById(R.id.frame_appnotice);
		frame_appnotice.setOnClickListener(this);
		frame_laidian = findViewById(R.id.frame_laidian);
		frame_laidian.setOnClickListener(this);
		frame_duanxin = findViewById(R.id.frame_duanxin);
		frame_duanxin.setOnClickListener(this);
		frame_youjian = findViewById(R.id.frame_youjian);
		frame_youjian.setOnClickListener(this);
		frame_dabiao = findViewById(R.id.frame_dabiao);
		frame_dabiao.setOnClickListener(this);
		frame_wurao = findViewById(R.id.frame_wurao);
		frame_wurao.setOnClickListener(this);
		frame_jiuzuo = findViewById(R.id.frame_jiuzuo);
		frame_jiuzuo.setOnClickListener(this);
		
		img_shakecamera = (ImageView) findViewById(R.id.img_shakecamera);
		img_laidian = (ImageView) findViewById(R.id.img_laidian);
		img_duanxin = (ImageView) findViewById(R.id.img_duanxin);
		img_youjian = (ImageView) findViewById(R.id.img_youjian);
		img_dabiao = (ImageView) findViewById(R.id.img_dabiao);
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_find_more);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.frame_wurao:
			Intent intent = new Intent(this, Fit_Activity_Wurao.class);
			// onActivityResult has no case for a code from Fit_Activity_Wurao, so no label here
			// changes when it returns.
			startActivityForResult(intent, 0);
			break;
		case R.id.frame_laidian:
			// Here a stored 1 turns off and any other value turns on, the opposite test to the one
			// Fit_Activity_Jiuzuo uses for its switch.
			if(UtilConstants.REGISTER.getEnable_laidian()==1){
				UtilConstants.REGISTER.setEnable_laidian(0);
				img_laidian.setImageResource(R.drawable.fit_close);
			}else{
				UtilConstants.REGISTER.setEnable_laidian(1);
				img_laidian.setImageResource(R.drawable.fit_open);
			}
			ToolUtil.saveData_Register(registerdao);
			// updateBleData resends every notify flag, not just the one that changed, so it must
			// run after the setter.
			updateBleData();
			Intent intent6 = new Intent();
        	// 504 is the single code this screen reports for every change, whether made here or
        	// relayed from a sub-screen.
        	setResult(504,intent6);
			break;
		case R.id.frame_naozhong:
			Intent intent1 = new Intent(this, Fit_Activity_Naozhong.class);
			startActivityForResult(intent1, 0);
			break;
		case R.id.frame_appnotice:
			Intent intent2 = new Intent(this, Fit_Activity_AppNotice.class);
			startActivityForResult(intent2, 0);
			break;
		case R.id.frame_jiuzuo:
			Intent intent3 = new Intent(this, Fit_Activity_Jiuzuo.class);
			startActivityForResult(intent3, 0);
			break;
		case R.id.frame_duanxin:
			if(UtilConstants.REGISTER.getEnable_duanxin()==1){
				UtilConstants.REGISTER.setEnable_duanxin(0);
				img_duanxin.setImageResource(R.drawable.fit_close);
			}else{
				UtilConstants.REGISTER.setEnable_duanxin(1);
				img_duanxin.setImageResource(R.drawable.fit_open);
			}
			ToolUtil.saveData_Register(registerdao);
			updateBleData();
			Intent intent7 = new Intent();
        	setResult(504,intent7);
			break;
		case R.id.frame_youjian:
			if(UtilConstants.REGISTER.getEnable_youjian()==1){
				UtilConstants.REGISTER.setEnable_youjian(0);
				img_youjian.setImageResource(R.drawable.fit_close);
			}else{
				UtilConstants.REGISTER.setEnable_youjian(1);
				img_youjian.setImageResource(R.drawable.fit_open);
			}
			ToolUtil.saveData_Register(registerdao);
			updateBleData();
			Intent intent8 = new Intent();
        	setResult(504,intent8);
			break;
		case R.id.frame_dabiao:
			if(UtilConstants.REGISTER.getEnable_dabiao()==1){
				UtilConstants.REGISTER.setEnable_dabiao(0);
				img_dabiao.setImageResource(R.drawable.fit_close);
			}else{
				UtilConstants.REGISTER.setEnable_dabiao(1);
				img_dabiao.setImageResource(R.drawable.fit_open);
			}
			ToolUtil.saveData_Register(registerdao);
			updateBleData();
			Intent intent9 = new Intent();
        	setResult(504, intent9);
			break;
		case R.id.frame_shakecamera:
			// The enable command is sent before the camera screen starts, and no result is
			// requested from that screen.
			String cmds=BlEProxHelper.fitble_camera_enable();
			ToolUtil.sendCharacteristicCMD(cmds);
			Intent intent10 = new Intent(this,Fit_Activity_Camera.class);
			startActivity(intent10);
			break;
		}
	}

	private void loadDefault(){
		// The shake-camera icon comes from a static flag rather than from the register.
		if(!UtilConstants._is_state_shakecamera){
			img_shakecamera.setImageResource(R.drawable.fit_close);
		}else{
			img_shakecamera.setImageResource(R.drawable.fit_open);
		}
		if(UtilConstants.REGISTER.getEnable_laidian()==0){
			img_laidian.setImageResource(R.drawable.fit_close);
		}else{
			img_laidian.setImageResource(R.drawable.fit_open);
		}
		if(UtilConstants.REGISTER.getEnable_duanxin()==0){
			img_duanxin.setImageResource(R.drawable.fit_close);
		}else{
			img_duanxin.setImageResource(R.drawable.fit_open);
		}
		if(UtilConstants.REGISTER.getEnable_youjian()==0){
			img_youjian.setImageResource(R.drawable.fit_close);
		}else{
			img_youjian.setImageResource(R.drawable.fit_open);
		}
		if(UtilConstants.REGISTER.getEnable_dabiao()==0){
			img_dabiao.setImageResource(R.drawable.fit_close);
		}else{
			img_dabiao.setImageResource(R.drawable.fit_open);
		}
		
		if(UtilConstants.REGISTER.getJiuzuo_enable()==1){
			txt_jiuzuo.setText(R.string.fit_find_opened);
		}else{
			txt_jiuzuo.setText(R.string.fit_find_unopen);
		}
		// Shows opened when any of qq, wechat or weibo is 1. The facebook, twitter, skype, line
		// and whatsapp flags, which updateBleData does send, do not affect this label.
		if(UtilConstants.REGISTER.getEnable_qq()==1||UtilConstants.REGISTER.getEnable_wechat()==1||UtilConstants.REGISTER.getEnable_weibo()==1){
			txt_appnotice.setText(R.string.fit_find_opened);
		}else{
			txt_appnotice.setText(R.string.fit_find_unopen);
		}
		// Shows opened when any of the four alarm slots is enabled.
		if(UtilConstants.REGISTER.getAlarm1_enable()==1||UtilConstants.REGISTER.getAlarm2_enable()==1||UtilConstants.REGISTER.getAlarm3_enable()==1||UtilConstants.REGISTER.getAlarm4_enable()==1){
			txt_naozhong.setText(R.string.fit_find_opened);
		}else{
			txt_naozhong.setText(R.string.fit_find_unopen);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The sub-screens update the shared register themselves, so here only the labels are
		// recomputed, using the same tests as loadDefault. 503 is the code Fit_Activity_Jiuzuo
		// sets when its switch is toggled; 501 repaints the alarm label and 502 the app-notice
		// label. Each case also passes 504 up to this screen's caller.
		switch(resultCode){
		case 501:
			if(UtilConstants.REGISTER.getAlarm1_enable()==1||UtilConstants.REGISTER.getAlarm2_enable()==1||UtilConstants.REGISTER.getAlarm3_enable()==1||UtilConstants.REGISTER.getAlarm4_enable()==1){
				txt_naozhong.setText(R.string.fit_find_opened);
			}else{
				txt_naozhong.setText(R.string.fit_find_unopen);
			}
			Intent intent6 = new Intent();
        	setResult(504,intent6);
			break;
		case 502:
			if(UtilConstants.REGISTER.getEnable_qq()==1||UtilConstants.REGISTER.getEnable_wechat()==1||UtilConstants.REGISTER.getEnable_weibo()==1){
				txt_appnotice.setText(R.string.fit_find_opened);
			}else{
				txt_appnotice.setText(R.string.fit_find_unopen);
			}
			Intent intent7 = new Intent();
        	setResult(504,intent7);
			break;
		case 503:
			if(UtilConstants.REGISTER.getJiuzuo_enable()==1){
				txt_jiuzuo.setText(R.string.fit_find_opened);
			}else{
				txt_jiuzuo.setText(R.string.fit_find_unopen);
			}
			Intent intent8 = new Intent();
        	setResult(504,intent8);
			break;
		}
    }
	
	/**
	 * Builds one notify command from eleven register flags in a fixed order: laidian, duanxin,
	 * youjian, wechat, qq, weibo, facebook, twitter, skype, line, whatsapp. The order must match
	 * the parameters of BlEProxHelper.fitble_setNotify, and the dabiao flag is not among them.
	 */
	private void updateBleData(){
		String cmds = BlEProxHelper.fitble_setNotify(
				UtilConstants.REGISTER.getEnable_laidian(), 
				UtilConstants.REGISTER.getEnable_duanxin(), 
				UtilConstants.REGISTER.getEnable_youjian(),
				UtilConstants.REGISTER.getEnable_wechat(), 
				UtilConstants.REGISTER.getEnable_qq(), 
				UtilConstants.REGISTER.getEnable_weibo(),
				UtilConstants.REGISTER.getEnable_facebook(), 
				UtilConstants.REGISTER.getEnable_twitter(),
				UtilConstants.REGISTER.getEnable_skype(), 
				UtilConstants.REGISTER.getEnable_line(), 
				UtilConstants.REGISTER.getEnable_whatsapp());
		ToolUtil.sendCharacteristicCMD(cmds);
	}
	
}
