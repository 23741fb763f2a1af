/*
 * Lets the user pick a running target in steps of 1000, from 2000 to 30000, with a NumberPicker
 * that works in thousands. The starting value comes from the "runtarget" extra, and an empty, zero
 * or out-of-range value is replaced by 2000. onValueChange keeps newVale and the displayed number
 * in step. The Next button returns newVale times 1000 as the "runtarget" extra with result code
 * 117.
 */
package com.lanvevan.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevan.constants.UtilConstants;
import com.lanvevan.util.LogUtils;
import com.lanvevan.view.NumberPicker;

public class RuntargetSelectActivity extends BaseActivity implements
		View.OnClickListener,NumberPicker.OnValueChangeListener {

	private static final String TAG = HeightSelectActivty.class.getSimpleName();
	private ImageView boygirle_img;
	private Button backButton;
	private Button nextButton;
	TextView visitor;
	Button btn1, btn2;
	TextView forget;
	private String strisnewdata="0";
	private String strName="";
	private String strSex="0";
	private String strRuntarget="0";
	private String strBirthday="";
	TextView choicecm;
	TextView choicesex;
	TextView choiceheight;
	NumberPicker np=null;

	private Animation scaleAnimation=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runtargeteselect);
		boygirle_img = (ImageView) findViewById(R.id.boygirle_img);
		choicecm=(TextView)findViewById(R.id.choicecm);
		choicesex=(TextView)findViewById(R.id.choicesex);
		choiceheight=(TextView)findViewById(R.id.choiceheight);
		np=(NumberPicker)findViewById(R.id.numberPicker);

		// Picker values 2 to 30 stand for targets 2000 to 30000.
		np.setMaxValue(30);
		np.setMinValue(2);

		// Picker values are in thousands
		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				// The formatter only changes the label: picker value 5 is shown as "5000" while
				// the picker still holds 5.
				int temp = value * 1000;
				return "" + temp;
			}
		};
		np.setFormatter(formatter);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(this);
		initView();
		choiceheight.setTypeface(UtilConstants.typeFace);
		choicecm.setTypeface(UtilConstants.typeFace);

		Bundle mBundle = getIntent().getExtras();
		strisnewdata=mBundle.getString("isnewdata");
		strRuntarget=mBundle.getString("runtarget");
		// Integer division truncates: "45000" gives 45, which is above 30, so the target becomes
		// "2000"; "1500" gives 1, below 2, and also becomes "2000"; "2500" selects 2.
		if (strRuntarget.equals("")||strRuntarget.equals("0")||Integer.parseInt(strRuntarget)/1000<2||Integer.parseInt(strRuntarget)/1000>30) {
			strRuntarget="2000";
		}
		np.setValue(Integer.parseInt(strRuntarget)/1000);
		// Seeded here so that pressing Next without moving the picker returns the starting value,
		// rounded down to a multiple of 1000.
		newVale=Integer.parseInt(strRuntarget)/1000;
		choiceheight.setText(strRuntarget);

		nextButton=(Button) this.findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("runtarget", String.valueOf(newVale*1000));
				intent.putExtras(mBundle);
				// The caller has to check for result code 117 to read the "runtarget" extra.
				RuntargetSelectActivity.this.setResult(117, intent);
				RuntargetSelectActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

	}

	/**
	 * Holds the picker value in thousands, not the target itself; it is multiplied by 1000
	 * wherever it is shown or returned.
	 */
	private int newVale;
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
		LogUtils.i("tag", "oldValue:" + oldVal + "   ; newValue: " + newVal);
		// Updating the field here is what makes the Next button return the latest choice; the
		// label shows the same value times 1000.
		newVale=newVal;
		choiceheight.setText(""+(newVale * 1000));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
