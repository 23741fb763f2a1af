/*
 * Runs a camera screen: it shows a live preview, takes photos, switches cameras, opens the
 * gallery, picks a flash mode and shows a burst-settings panel. It also listens for Bluetooth LE
 * data broadcasts, and a payload starting with F5010000 triggers a capture, at most once per 5000
 * of differentData. The preview follows the activity's resume and pause. When the screen is
 * destroyed, the receiver is unregistered and a command is sent that disables the device's camera
 * mode.
 */
package com.lanvevan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevan.bluetooth.ble.BlEProxHelper;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.ToolUtil;
import com.lanvevan.view.ActionSheetDialog;
import com.lanvevan.view.ActionSheetDialog.OnSheetItemClickListener;
import com.lanvevan.view.ActionSheetDialog.SheetItemColor;
import com.lanvevan.view.CustomDialogEvent;
import com.lanvevan.view.ShowDialog_DeviceSet;
import com.lanvevan.view.ShowDialog_Message;
import com.lanvevan.view.TopTitleBar;

import java.util.Date;

// 相机控制界面

public class Fit_Activity_Camera extends BaseActivity implements OnClickListener {

	private TopTitleBar mTopTitleBar;
	private String TAG = "PhotoFragment";

	private CameraPreView mPreView = null;

	private Date lastCaptureDate = null;

	private Button mTakePhotoBtn;
	private Button mGalleryBtn;

	private View mFlashView;
	private Button mDefaultFlashBtn;
	private Button mCloseFlashBtn;
	private Button mOpenFlashBtn;

	private View mSettingView;
	private TextView mPhotoCount;
	private TextView mPhotoTime;
	private SeekBar mCountSeekBar;
	private SeekBar mTimeSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on, so the preview stays visible while waiting for a remote trigger.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.fit_activity_camera);

		initView();

		// RECEIVER_NOT_EXPORTED exists only from API 33 and keeps other apps from delivering to
		// this receiver; older versions use the two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mGattUpdateReceiver);

		// Builds the camera-disable command and writes it through the characteristic helper, so
		// the device stops sending capture triggers.
		String cmds = BlEProxHelper.fitble_camera_disable();
		ToolUtil.sendCharacteristicCMD(cmds);
	}

	/**
	 * Created with the activity instance, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (data != null) {
					// Removes spaces so the prefix check works however the hex bytes are spaced,
					// e.g. "F5 01 00 00" becomes "F5010000".
					data = data.replace(" ", "");
					// With several lines, only the text after the last newline is kept. Otherwise
					// everything up to and including the first "P" is dropped; if there is no "P",
					// indexOf gives -1 and substring(0) keeps the whole string.
					if(data.lastIndexOf("\n")>=0){
						data = data.substring(data.lastIndexOf("\n")+1);
					}else{
						data = data.substring(data.indexOf("P")+1);
					}
					
					LogUtils.d(TAG,data);
					if(data.startsWith("F5010000")){
						// Only a remote trigger sets lastCaptureDate, so button captures don't
						// start the 5000 wait. A trigger that arrives before that gap passes is
						// dropped silently.
						if(lastCaptureDate==null||DateUtils.differentData(lastCaptureDate, new Date())>=5000){
							Toast.makeText(Fit_Activity_Camera.this, R.string.fit_startingtakepicture,Toast.LENGTH_SHORT).show();
							lastCaptureDate = new Date();
							clickedTakePhoto();
						}
					}
				}
			}
		}
	};

	/**
	 * Matches only the data-available action; the receiver ignores all other broadcasts.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	@Override
	public void onResume() {
		super.onResume();

		// mPreView is created in onCreate through initView, so it is non-null by the time of any
		// resume or pause.
		mPreView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mPreView.onPause();
	}

	// 查看相册
	public void clickedGallery() {
		// Only a MIME type is set, with no data URI; if no app handles the intent, startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("image/*");
		startActivity(intent);
	}

	// 切换摄像头
	public void clickedSwitchCamera() {
		LogUtils.d("roamer", "clickedSwitchCamera");
		mPreView.switchCamera();
	}

	// 执行拍照动作
	public void clickedTakePhoto() {
		mPreView.takePicturePressed();
	}

	// 展开设置界面
	public void clickedSetting() {
		// Animates only when the panel is GONE, so taps while it is shown do nothing. Setting
		// VISIBLE right away lets the slide-in be drawn, and the end callback sets it again.
		if (mSettingView.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.view_in);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mSettingView.setVisibility(View.VISIBLE);
				}
			});
			mSettingView.startAnimation(animation);
			mSettingView.setVisibility(View.VISIBLE);
		}
	}

	// 完成设置，收回设置界面
	public void clickedOkTextView() {
		// Has no visibility check. The panel is hidden only when the slide-out ends, so it stays
		// drawn during the animation.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.view_out);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSettingView.setVisibility(View.GONE);
			}
		});
		mSettingView.startAnimation(animation);
	}

	private void initView() {
		initTopTitleBar();

		// The preview is built in code and placed inside the R.id.preview container.
		mPreView = new CameraPreView(this);
		ViewGroup preview = (ViewGroup) findViewById(R.id.preview);
		preview.addView(mPreView);

		mTakePhotoBtn = (Button) findViewById(R.id.take_picture);
		mTakePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedTakePhoto();
			}
		});

		mGalleryBtn = (Button) findViewById(R.id.photo_image_select);
		mGalleryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedGallery();
			}
		});

		findViewById(R.id.change_webcam).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedSwitchCamera();
					}
				});

		// Runs after mPreView exists, because the flash buttons call updateFlash on it.
		initFlashControl();
		initSetting();
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_shakecamera);
	}

	// 实现View.OnClickListener接口
	@Override
	public void onClick(View v) {
		// Picks the dialog by the clicked view's id; unknown ids fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.frame_peidai:
			// A cancellable bottom sheet with two items; a tap outside also closes it.
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.fit_zuoshou), SheetItemColor.MAIN,
							new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {

									
								}
							})
					.addSheetItem(getString(R.string.fit_youshou), SheetItemColor.MAIN,
							new OnSheetItemClickListener() {

								@Override
								public void onClick(int which) {

									
								}
							}).show();

			break;

		case R.id.frame_timeyangshi:
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.fit_yangshi1), SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

								}
							})
					.addSheetItem(getString(R.string.fit_yangshi2), SheetItemColor.MAIN,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

								}
							}).show();
			break;

		case R.id.frame_devicesetting:
			// This settings dialog closes on an outside tap, unlike the two message dialogs below,
			// which stay until a button is pressed.
			ShowDialog_DeviceSet message_setting = new ShowDialog_DeviceSet(Fit_Activity_Camera.this, "",
					R.style.messagedialog, new CustomDialogEvent() {

						@Override
						public void ok() {

						}

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}

					});
			message_setting.setCanceledOnTouchOutside(true);
			message_setting.show();
			break;
		case R.id.frame_finddevice:
			ShowDialog_Message message = new ShowDialog_Message(
					Fit_Activity_Camera.this, getString(R.string.fit_finddevice),
					getResources().getString(R.string.fit_notice), true, R.style.messagedialog,
					new CustomDialogEvent() {

						@Override
						public void ok() {

						}

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					});
			message.setCanceledOnTouchOutside(false);

			message.show();
			break;
		case R.id.btn_unbing:
			ShowDialog_Message msg = new ShowDialog_Message(
					Fit_Activity_Camera.this, getString(R.string.fit_unbingsuccess),
					getResources().getString(R.string.fit_notice), true, R.style.messagedialog,
					new CustomDialogEvent() {

						@Override
						public void ok() {

						}

						@Override
						public void confirm() {

						}

						@Override
						public void cancel() {

						}
					});
			msg.setCanceledOnTouchOutside(false);

			msg.show();
			break;
		default:
			break;
		}
	}

	private void initSetting() {
		mSettingView = findViewById(R.id.setting_view);
		// Starts hidden; clickedSetting and clickedOkTextView slide it in and out.
		mSettingView.setVisibility(View.GONE);

		mPhotoCount = (TextView) findViewById(R.id.photo_mount);
		mPhotoTime = (TextView) findViewById(R.id.photo_time);
		mCountSeekBar = (SeekBar) findViewById(R.id.mount_seekBar);
		// Count ranges from 0 to 15 shots; the time bar ranges from 0 to 100, shown in tenths by
		// its listener.
		mCountSeekBar.setMax(15);
		mTimeSeekBar = (SeekBar) findViewById(R.id.time_seekBar);
		mTimeSeekBar.setMax(100);
		
		// Fixed starting values: one shot and zero interval.
		int current_burst_mode = 1;
		float current_burst_interval  = 0;
		
		mCountSeekBar.setProgress(current_burst_mode);
		// Uses the singular unit only when the count is exactly 1.
		if(current_burst_mode == 1)
			mPhotoCount.setText(current_burst_mode+" "+getResources().getString(R.string.stretch_odd));
		else
			mPhotoCount.setText(current_burst_mode+" "+getResources().getString(R.string.stretch));
		// With an interval of 0, progress is 0 and the label reads "0.0" with the plural unit.
		mTimeSeekBar.setProgress((int) (current_burst_interval * 10));
		if(current_burst_interval/10==1)
			mPhotoTime.setText(current_burst_interval/10+" "+getResources().getString(R.string.second_odd));
		else
			mPhotoTime.setText(current_burst_interval/10+" "+getResources().getString(R.string.second));

		mCountSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Uses the singular string only at progress 1; 0 and 2 through 15 use the plural
				// one.
				if(progress==1)
					mPhotoCount.setText(progress + " "+getResources().getString(R.string.stretch_odd));
				else
					mPhotoCount.setText(progress + " "+getResources().getString(R.string.stretch));
			}
		});
		mTimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is divided by 10 for display: 15 shows "1.5" with the plural unit, and
				// 10 shows "1.0" with the singular unit.
				if(progress/10f==1)
					mPhotoTime.setText(progress / 10f + " "+getResources().getString(R.string.second_odd));
				else
					mPhotoTime.setText(progress / 10f + " "+getResources().getString(R.string.second));
				LogUtils.d("roamer", "progress / 10.0f:" + progress / 10f);
			}
		});

		// The settings button opens the panel and the ok text closes it.
		findViewById(R.id.setting_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedSetting();
					}
				});

		findViewById(R.id.ok_textView).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedOkTextView();
					}
				});
	}

	private void initFlashControl() {
		mFlashView = findViewById(R.id.flash_view);
		mDefaultFlashBtn = (Button) findViewById(R.id.top_view);
		mCloseFlashBtn = (Button) findViewById(R.id.second_view);
		mOpenFlashBtn = (Button) findViewById(R.id.bottom_view);
		// The mode popup starts hidden; the first tap on the main flash button only opens it.
		mFlashView.setVisibility(View.GONE);

		mDefaultFlashBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the popup is open picks auto: it changes the icon, tells the preview
				// "flash_auto" and closes the popup.
				if (mFlashView.getVisibility() == View.GONE) {
					mFlashView.setVisibility(View.VISIBLE);
				} else {
					mDefaultFlashBtn
							.setBackgroundResource(R.drawable.flash_auto);
					mPreView.updateFlash("flash_auto");
					mFlashView.setVisibility(View.GONE);
				}
			}
		});
		mCloseFlashBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the main button's icon to match the chosen mode, passes the mode string to
				// the preview and closes the popup.
				mDefaultFlashBtn.setBackgroundResource(R.drawable.flash_off);
				mPreView.updateFlash("flash_off");
				mFlashView.setVisibility(View.GONE);
			}
		});
		mOpenFlashBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the off button, but with the "flash_on" mode and icon.
				mDefaultFlashBtn.setBackgroundResource(R.drawable.flash_on);
				mPreView.updateFlash("flash_on");
				mFlashView.setVisibility(View.GONE);
			}
		});
	}
}
