/*
 * Shows the signed-in user's nickname and avatar, a battery bar, the Bluetooth LE status and
 * signal strength, and five buttons that each open ControlPage with an "index" extra from "1" to
 * "5". User data comes from the static UtilConstants.REGISTER and connection state from static
 * fields in BluetoothConstant. Views are looked up in initView from onCreateView, so the public
 * refresh methods only work once the view exists. The found-device sound pool is created with each
 * view and released with it.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.util.ImageUtil;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.RoundImageView;
import com.lanvevan.view.TopTitleBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TestFragment extends Fragment implements View.OnClickListener{
	private View mRootView;
	private TopTitleBar mTopTitleBar;
	private RoundImageView headicon;
	TextView txt_nickname;
	TextView txt_rssi;
	TextView txt_blestatus;
	TextView txt_electronic;
	Button btn_temperature;
	Button btn_run;
	Button btn_breathing;
	Button btn_heartrate;
	Button btn_humidity;
	ImageView img_Electronic;
	private Bitmap headBitmap;
	private SoundPool soundFound;		// 发现设备时响一声
	private int foundSoundId=0;
	/**
	 * Full width of the battery bar at 100%; the default 27 is replaced by the layout width in
	 * initView.
	 */
	int intOrgWidth=27;
	/**
	 * Previous status given to refreshBLEStatus, used to react to status 4 only when it follows 0
	 * or 3.
	 */
	int intLastStatus=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_test, container, false);
		initView();
		soundFound = new SoundPool(10,AudioManager.STREAM_RING , 0);//最多可容纳10个音频流
		// SoundPool loads the sample asynchronously, so a play call before loading finishes may
		// produce no sound.
		foundSoundId = soundFound.load(getActivity(), R.raw.found, 0); 
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each new view loads its own pool, so this view's pool is freed with it.
		soundFound.release();
	}

	private void initView(){
		initTopTitleBar();
		
		txt_nickname=(TextView)mRootView.findViewById(R.id.txt_nickname);

		headicon=(RoundImageView)mRootView.findViewById(R.id.headicon);
		
		txt_rssi=(TextView)mRootView.findViewById(R.id.txt_rssi);
		txt_electronic=(TextView)mRootView.findViewById(R.id.txt_electronic);
		img_Electronic=(ImageView)mRootView.findViewById(R.id.img_Electronic);
		// The width must be read before refreshElectronic(-1) below sets it to 0; otherwise the
		// full width would be lost and every later bar would scale from 0.
		intOrgWidth=img_Electronic.getLayoutParams().width;
		
		txt_blestatus=(TextView)mRootView.findViewById(R.id.txt_blestatus);

		btn_temperature=(Button)mRootView.findViewById(R.id.btn_temperature);
		btn_temperature.setOnClickListener(this);
		btn_run=(Button)mRootView.findViewById(R.id.btn_run);
		btn_run.setOnClickListener(this);
		btn_breathing=(Button)mRootView.findViewById(R.id.btn_breathing);
		btn_breathing.setOnClickListener(this);
		btn_heartrate=(Button)mRootView.findViewById(R.id.btn_heartrate);
		btn_heartrate.setOnClickListener(this);
		btn_humidity=(Button)mRootView.findViewById(R.id.btn_humidity);
		btn_humidity.setOnClickListener(this);
		// refreshUserInfo reads REGISTER without a null check, so it only runs when a user is
		// present.
		if(UtilConstants.REGISTER!=null){
			refreshUserInfo();
		}
		refreshElectronic(-1);


	}

	private void initTopTitleBar(){
		mTopTitleBar = (TopTitleBar) mRootView.findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle("LANVEVAN");
		mTopTitleBar.initLeftBtn(View.GONE, null, null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_temperature:
			loadControlPage("1");
			break;
			
		case R.id.btn_run:
			// With no user, the else branch runs and checkStatus inside loadControlPage shows the
			// bind-first message.
			if (UtilConstants.REGISTER!=null
					&& (UtilConstants.REGISTER.getWeight() == 0 || UtilConstants.REGISTER.getStride_walk()==0)) {
				Toast.makeText(getActivity(), R.string.setdefaultfirst, Toast.LENGTH_SHORT).show();
			} else {
				loadControlPage("2");
			}
			
			break;
		case R.id.btn_breathing:
			loadControlPage("3");
			break;
		case R.id.btn_heartrate:
			if (UtilConstants.REGISTER!=null
					&& (UtilConstants.REGISTER.getBirthday() == null	|| UtilConstants.REGISTER.getBirthday().equals(""))) {
				Toast.makeText(getActivity(), R.string.setbirthdayfirst, Toast.LENGTH_SHORT).show();
			} else {
				// checkStatus runs here and again inside loadControlPage; it has no side effect
				// when it passes, so only one message shows on failure.
				if(checkStatus()){
					loadControlPage("4");
				}
			}
			
			break;
		case R.id.btn_humidity:
			loadControlPage("5");
			break;
		default:
			break;
		}
		
	}
	/**
	 * Opens ControlPage only after checkStatus passes; the index string is the only extra passed.
	 */
	private void loadControlPage(String strIndex){
		if(checkStatus()){
			Intent intent = new Intent(getActivity(),ControlPage.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("index",strIndex);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	
	public void refreshElectronic(int intResult){
		
		// -1 means unknown: the bar is collapsed to zero width and the text reads "--%".
		if (intResult == -1) {
			ViewGroup.LayoutParams params=img_Electronic.getLayoutParams();
			params.width = 0;
			img_Electronic.setLayoutParams(params);
			txt_electronic.setText("--%");
		}else{
			ViewGroup.LayoutParams params=img_Electronic.getLayoutParams();
			// Multiplying before dividing keeps integer precision: with a width of 120 and 45%,
			// 120*45/100 gives 54, whereas 45/100 first would give 0.
			params.width = intOrgWidth*intResult/100;
			img_Electronic.setLayoutParams(params);
			txt_electronic.setText(intResult + "%");
		}
	}
	
 	public void refreshUserInfo(){
 		

		txt_nickname.setText(UtilConstants.REGISTER.getNickname());
		// The stored photo is a path relative to /sdcard/; when it is set and the file exists it
		// is shown and the method returns early, otherwise the asset frame image is shown.
		if (UtilConstants.REGISTER.getPhoto()!=null&& !"".equals(UtilConstants.REGISTER.getPhoto())) {
			File file = new File("/sdcard/" + UtilConstants.REGISTER.getPhoto());
			if (file.exists()) {	
				headicon.setImageBitmap(new ImageUtil().getBitmapTodifferencePath("/sdcard/" + UtilConstants.REGISTER.getPhoto(), getActivity()));
				return;
			}
		}

		// Try-with-resources closes the asset stream even if decoding throws.
		try (InputStream frame = getActivity().getAssets().open("picture_frame.png")) {
			Bitmap bit = BitmapFactory.decodeStream(frame);
			headicon.setImageBitmap(bit);	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks run in order and the first failure shows its own message: a bound device id, then a
	 * live and connected BLE service, then a non-empty device address; only when all pass is true
	 * returned.
	 */
	private boolean checkStatus() {
		boolean result = false;
		if (UtilConstants.REGISTER == null	|| UtilConstants.REGISTER.getDeviceid() == null	|| UtilConstants.REGISTER.getDeviceid().equals("")) {
			Toast.makeText(getActivity(), R.string.bingfirst, Toast.LENGTH_SHORT).show();
		} else {
			if (BluetoothConstant.mBluetoothLeService != null && BluetoothConstant.mConnected) {
				if (BluetoothConstant.mDeviceAddress != null && !BluetoothConstant.mDeviceAddress.equals("")) {
					result = true;
				} else {
					Toast.makeText(getActivity(), R.string.notfound, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), R.string.noconnected, Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
	/**
	 * Values outside 0 to 4 change no text but are still recorded in intLastStatus.
	 */
	public void refreshBLEStatus(int status){
		//0:未连接; 1:正在连接; 2:已连接; 3:断开连接; 4:找到设备
		if (status == 0) {
			txt_blestatus.setText("设备未连接");
		}	
		if (status == 1) {
			txt_blestatus.setText("设备正在连接");
		}
		if (status == 2) {
			txt_blestatus.setText("设备已连接");

		}
		if (status == 3) {
			txt_blestatus.setText("设备已断开");

			// A disconnect also clears the signal strength display.
			refreshRssi(-1);
		}
		if (status == 4) {
			// Repeated status 4 reports leave the text unchanged and play no sound, since the
			// previous status is then 4; the sound and a one-second vibration happen only when
			// isInDebug is set.
			if (intLastStatus == 0||intLastStatus == 3) {
				txt_blestatus.setText("设备已找到");
				//设备已找到的时候播放声音，提示一声
				if(UtilConstants.isInDebug){
					soundFound.stop(foundSoundId);
					soundFound.play(foundSoundId, 1, 1, 0, 0, 1); 
					ToolUtil.Vibrate(getActivity(), 1000);
				} 
			}
		}
		intLastStatus=status;

	}
	public void refreshRssi(int intResult){
		// The value goes into a shared static and the posted Runnable reads it when it runs, so if
		// another call lands first, the newest value is shown.
		UtilConstants.intRssiResult=intResult;
		
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// -1 clears the text, as after a disconnect.
				if (UtilConstants.intRssiResult == -1) {
					txt_rssi.setText("");
				}else {
					txt_rssi.setText("Rssi: "+UtilConstants.intRssiResult);
				}
			}
		});
		
	}
}
