/*
 * Profile-editing screen that shows the signed-in user record held in UtilConstants.REGISTER and
 * writes edits back through an ORMLite Dao. onCreate binds the views and fills them from REGISTER.
 * Each tapped row opens a picker activity for a result, and onActivityResult copies the returned
 * value into a working field and its label. Save runs updateUser to copy those fields into
 * REGISTER, then marks it for sync and updates the database row. Back and logout finish with
 * result codes 111 and 222 for the calling screen.
 */
package com.lanvevan.main;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.lanvevan.bluetooth.ble.BluetoothConstant;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.RegisterBean;
import com.lanvevan.util.ImageUtil;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.UID;
import com.lanvevan.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Edits the shared REGISTER object in place, so other screens reading UtilConstants.REGISTER see
 * the changes, saved or not, once save has run.
 */
public class DataUpdate extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DataUpdate";
	private View frame_name;
	private View frame_height;
	private View frame_birthday;
	private View frame_email;
	private View frame_mobile;

	private View frame_weight;
	private View frame_stride;
	private View frame_runtarget;

	private TextView txt_email;
	private TextView txt_mobile;
	private TextView txt_birthday;
	private TextView txt_nickname;
	private ImageButton btn_back;
	private TextView btn_save;
	private TextView btn_logout;
	private RoundImageView headicon;

	private TextView txt_height;
	private TextView txt_weight;
	private TextView txt_stride;
	private TextView txt_runtarget;

	/**
	 * Working copies of the numeric profile values, loaded in setDefalutValue, replaced by picker
	 * results and written to REGISTER only on save; they stay 0 when REGISTER is null.
	 */
	private int intheight = 0;
	private float fweight = 0;
	private int intstride = 0;
	private int intruntarget = 0;

	ArrayAdapter<String> adapter;
	private Spinner spinner_athlete;

	private Bitmap headBitmap;
	/**
	 * Set true only on a successful save, which also finishes the screen; the back button reads it
	 * to decide whether to return result 111.
	 */
	boolean isNeedUpdateUI = false;

	private RelativeLayout birthdayButton;
	private boolean saved = false;
	/**
	 * Fetched lazily from UtilConstants.dbHelper on first save and reused afterwards.
	 */
	Dao<RegisterBean, String> registerdao = null;

	private LinearLayout delUpdateLay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dataupdate);
		Initview();
		setDefalutValue();
	}

	/**
	 * Initialize UI
	 */
	private void Initview() {

		frame_name = findViewById(R.id.frame_name);
		frame_name.setOnClickListener(this);
		frame_height = findViewById(R.id.frame_height);
		frame_height.setOnClickListener(this);
		frame_birthday = findViewById(R.id.frame_birthday);
		frame_birthday.setOnClickListener(this);

		frame_weight = findViewById(R.id.frame_weight);
		frame_weight.setOnClickListener(this);
		frame_stride = findViewById(R.id.frame_stride);
		frame_stride.setOnClickListener(this);
		frame_runtarget = findViewById(R.id.frame_runtarget);
		frame_runtarget.setOnClickListener(this);

		frame_email = findViewById(R.id.frame_email);
		frame_mobile = findViewById(R.id.frame_mobile);

		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_birthday = (TextView) findViewById(R.id.birthday);
		txt_nickname = (TextView) findViewById(R.id.name);
		btn_back = (ImageButton) findViewById(R.id.back);
		btn_save = (TextView) findViewById(R.id.save);
		btn_logout = (TextView) findViewById(R.id.logout);
		headicon = (RoundImageView) findViewById(R.id.headicon);
		headicon.setOnClickListener(this);

		txt_height = (TextView) findViewById(R.id.height);
		txt_stride = (TextView) findViewById(R.id.stride);
		txt_runtarget = (TextView) findViewById(R.id.runtarget);
		txt_weight = (TextView) findViewById(R.id.weight_title);

		spinner_athlete = (Spinner) findViewById(R.id.isathlete);
		birthdayButton = (RelativeLayout) findViewById(R.id.t4);
		delUpdateLay = (LinearLayout) findViewById(R.id.t7);
		
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		birthdayButton.setOnClickListener(this);
		
		txt_birthday.setTypeface(UtilConstants.typeFace);
		txt_nickname.setTypeface(UtilConstants.typeFace);
		txt_height.setTypeface(UtilConstants.typeFace);
		txt_weight.setTypeface(UtilConstants.typeFace);
		txt_stride.setTypeface(UtilConstants.typeFace);
		txt_runtarget.setTypeface(UtilConstants.typeFace);
		btn_save.setTypeface(UtilConstants.typeFace);
		btn_logout.setTypeface(UtilConstants.typeFace);
	}

	/**
	 * set default value
	 */
	public void setDefalutValue() {
		// With no REGISTER, the views keep their layout text and the head icon keeps its layout
		// image.
		if (UtilConstants.REGISTER != null) {

			txt_email.setText(UtilConstants.REGISTER.getEmail());
			txt_mobile.setText(UtilConstants.REGISTER.getMobile());
			txt_nickname.setText(UtilConstants.REGISTER.getNickname());
			if (UtilConstants.REGISTER.getBirthday() != null
					&& !"".equals(UtilConstants.REGISTER.getBirthday())) {
				txt_birthday.setText(UtilConstants.REGISTER.getBirthday());
			}
			intheight = UtilConstants.REGISTER.getHeight();
			txt_height
					.setText(String.valueOf(UtilConstants.REGISTER.getHeight())
							+ " cm");

			fweight = UtilConstants.REGISTER.getWeight();
			txt_weight.setText(String.valueOf(UtilConstants.REGISTER
					.getWeight()) + " kg");

			intstride = UtilConstants.REGISTER.getStride_walk();
			txt_stride.setText(String.valueOf(UtilConstants.REGISTER
					.getStride_walk()) + " cm");

			intruntarget = UtilConstants.REGISTER.getRuntarget();
			txt_runtarget.setText(String.valueOf(UtilConstants.REGISTER
					.getRuntarget()) + " 步");

			// Falls back to the bundled frame image when no photo name is stored or the file is
			// missing under "/sdcard/".
			boolean isneedsetdefault = true;
			if (UtilConstants.REGISTER.getPhoto() != null
					&& !"".equals(UtilConstants.REGISTER.getPhoto())) {
				File file = new File("/sdcard/"
						+ UtilConstants.REGISTER.getPhoto());
				if (file.exists()) {
					Bitmap bitmap = new ImageUtil().getBitmapTodifferencePath(
							"/sdcard/"
									+ UtilConstants.REGISTER.getPhoto(), this);
					headicon.setImageBitmap(bitmap);
					// Remembering the stored name means updateUser writes back the same photo
					// unless a new icon is chosen.
					photo = UtilConstants.REGISTER.getPhoto();
					isneedsetdefault = false;
				}
			} 
			if (isneedsetdefault) {
				try {
					Bitmap bit = BitmapFactory.decodeStream(getAssets().open(
							"picture_frame.png"));
					headicon.setImageBitmap(bit);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Every picker below is started with request code 0, so onActivityResult tells results
		// apart by result code, not request code.
		switch (v.getId()) {
		case R.id.back:
			if (isNeedUpdateUI) {
				Intent resultIntent = new Intent();
				setResult(111, resultIntent);
			}
			finish();
			break;
		case R.id.frame_name:
			Intent nameIntent = new Intent(this, NameSelect.class);
			Bundle nameBundle = new Bundle();
			// Each picker receives "isnewdata" = "0" plus the current value as a string under a
			// field-named key.
			nameBundle.putString("isnewdata", "0");
			nameBundle.putString("name", txt_nickname.getText().toString());
			nameIntent.putExtras(nameBundle);
			startActivityForResult(nameIntent, 0);
			break;
		case R.id.save:
			if (UtilConstants.REGISTER != null) {
				try {
					if (registerdao == null) {
						registerdao = UtilConstants.dbHelper.getRegsiterDao();
					}
					// A false return means the name was blank: the break leaves the screen open
					// and writes nothing to the database.
					if (!updateUser()) {
						break;
					}
					// The sync flag is set to 1 on every save, before the row is updated.
					UtilConstants.REGISTER.setIssync(1);
					registerdao.update(UtilConstants.REGISTER);
					UtilConstants.isNeedRefreshUserInfo = true;
					isNeedUpdateUI = true;
					Toast.makeText(this, R.string.userupdatesuccessful,
							Toast.LENGTH_LONG).show();
					finish();

				} catch (SQLException e) {
					LogUtils.e(TAG, "用户更新成功,但更新数据库失败");
					Toast.makeText(this, R.string.userupdatesuccess_but,
							Toast.LENGTH_LONG).show();
				}
			}

			break;

		case R.id.headicon:
			Intent headIconIntent = new Intent(this, HeadIconSet.class);
			// Request code 8 is passed, but the icon is picked up in onActivityResult by result
			// code 8.
			startActivityForResult(headIconIntent, 8);
			break;
		case R.id.frame_birthday:
			Intent birthdayIntent = new Intent(this, BirthdaySelect.class);
			Bundle birthdayBundle = new Bundle();
			birthdayBundle.putString("isnewdata", "0");
			birthdayBundle.putString("birthday", txt_birthday.getText().toString());
			birthdayIntent.putExtras(birthdayBundle);
			startActivityForResult(birthdayIntent, 0);
			break;
		case R.id.frame_height:
			Intent heightIntent = new Intent(this, HeightSelectActivty.class);
			Bundle heightBundle = new Bundle();
			heightBundle.putString("isnewdata", "0");
			heightBundle.putString("height", String.valueOf(intheight));
			heightIntent.putExtras(heightBundle);
			startActivityForResult(heightIntent, 0);
			break;
		case R.id.frame_weight:
			Intent weightIntent = new Intent(this, WeightSelectActivity.class);
			Bundle weightBundle = new Bundle();
			weightBundle.putString("isnewdata", "0");
			weightBundle.putString("weight", String.valueOf(fweight));
			weightIntent.putExtras(weightBundle);
			startActivityForResult(weightIntent, 0);
			break;
		case R.id.frame_stride:
			Intent strideIntent = new Intent(this, StrideSelectActivity.class);
			Bundle strideBundle = new Bundle();
			strideBundle.putString("isnewdata", "0");
			strideBundle.putString("stride", String.valueOf(intstride));
			strideIntent.putExtras(strideBundle);
			startActivityForResult(strideIntent, 0);
			break;
		case R.id.frame_runtarget:
			Intent runtargetIntent = new Intent(this, RuntargetSelectActivity.class);
			Bundle runtargetBundle = new Bundle();
			runtargetBundle.putString("isnewdata", "0");
			runtargetBundle.putString("runtarget", String.valueOf(intruntarget));
			runtargetIntent.putExtras(runtargetBundle);
			startActivityForResult(runtargetIntent, 0);
			break;
		case R.id.logout:
			Intent resultIntent = new Intent();
			setResult(222, resultIntent);
			finish();
			break;
		// t4 is birthdayButton: opens a date dialog at today's date and writes the chosen date
		// straight into the label without saving it.
		case R.id.t4:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker dp, int year,
						int month, int dayOfMonth) {
					// DatePicker months are zero-based, hence month + 1. Parts are not
					// zero-padded, so month index 2 and day 5 give "-3-5".
					String birthday = year + "-" + (month + 1) + "-"
							+ dayOfMonth;
					txt_birthday.setText(birthday);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DATE)).show();
			break;
		}

	}

	/**
	 * Holds the head-icon file name to store on save. It stays empty until an existing photo file
	 * is found or a new icon is saved.
	 */
	private String photo = "";

	/**
	 * Copies the edited fields into REGISTER. If the trimmed name is blank, nothing is copied, a
	 * toast is shown and false is returned.
	 */
	private boolean updateUser() {
		// Reads the name and birthday from the labels; the numeric values come from the working
		// fields, not from label text.
		String name = txt_nickname.getText().toString();
		String birth = txt_birthday.getText().toString();

		try {
			// A name of only spaces counts as blank: "  " trims to "".
			if (name != null && !"".equals(name.trim())) {
				name = name.trim();
				// update
				if (registerdao == null) {
					registerdao = UtilConstants.dbHelper.getRegsiterDao();
				}
				UtilConstants.REGISTER.setNickname(name);
				UtilConstants.REGISTER.setHeight(intheight);
				UtilConstants.REGISTER.setWeight(fweight);
				UtilConstants.REGISTER.setStride_walk(intstride);
				UtilConstants.REGISTER.setRuntarget(intruntarget);
				// A blank photo name leaves REGISTER's stored photo unchanged.
				if (photo != null && photo.trim().length() > 0) {
					UtilConstants.REGISTER.setPhoto(photo);
				}
				// An empty birthday label leaves REGISTER's stored birthday unchanged.
				if ((birth != null && !"".equals(birth))) {
					UtilConstants.REGISTER.setBirthday(birth);
				}

			} else {
				Toast.makeText(this, R.string.usernameisnot_blank,
						Toast.LENGTH_LONG).show();
				return false;
			}

		} catch (SQLException e1) {
			Toast.makeText(this, "2131100282" + e1.getMessage(), 3000).show();
			LogUtils.e(TAG,"update use failed:="+e1.getMessage());
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Update Head Icon
		if (resultCode == 8) {
			// Result 8 carries the cropped bitmap. It is shown at once and written to a file under
			// "/userimage/" whose returned name goes into photo, but REGISTER is not changed until
			// save.
			headBitmap = (Bitmap) data.getParcelableExtra("headicon");
			headicon.setImageBitmap(headBitmap);
			photo = ImageUtil.saveBitmap("/userimage/", UID.getImage(),
					headBitmap);
			LogUtils.e(TAG,"生成图片文件名:" + photo);
		} else {
			// Result 11 with no BLE service or selected characteristic shows a toast and returns
			// early, skipping the field handlers and super.onActivityResult.
			if (resultCode == 11) {
				if (BluetoothConstant.mBluetoothLeService == null
						|| BluetoothConstant.selectCharacteristic == null) {
					Toast.makeText(this, R.string.updateuser_before,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		// Each picker result is read from the extras under the same key it was sent with. For
		// example, height "170" sets intheight to 170 and the label to "170 cm".
		if (resultCode == 111) {
			String strname = data.getExtras().getString("name");
			txt_nickname.setText(strname);
		}
		if (resultCode == 113) {
			String strheight = data.getExtras().getString("height");
			// A non-numeric string would throw NumberFormatException here; the same holds for
			// stride, weight and run target.
			intheight = Integer.parseInt(strheight);
			txt_height.setText(String.valueOf(intheight) + " cm");
		}
		if (resultCode == 114) {
			String strbirthday = data.getExtras().getString("birthday");
			txt_birthday.setText(strbirthday);
		}
		if (resultCode == 115) {
			String strstride = data.getExtras().getString("stride");
			intstride = Integer.parseInt(strstride);
			txt_stride.setText(String.valueOf(intstride) + " cm");
		}
		if (resultCode == 116) {
			String strweight = data.getExtras().getString("weight");
			// Weight is parsed as a float and shown with String.valueOf, so 65 is displayed as
			// "65.0 kg".
			fweight = Float.parseFloat(strweight);
			txt_weight.setText(String.valueOf(fweight) + " kg");
		}
		if (resultCode == 117) {
			String strruntarget = data.getExtras().getString("runtarget");
			intruntarget = Integer.parseInt(strruntarget);
			txt_runtarget.setText(String.valueOf(intruntarget) + " 步");
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen on the home key code, then still passes the event to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
