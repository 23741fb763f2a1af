/*
 * Lets the user pick a weight between 30 and 100 with a NumberPicker, starting from the "weight"
 * extra it was started with. Each picker change updates newVale and the on-screen label. Pressing
 * next returns newVale as a whole-number string under "weight" with result code 116 and closes the
 * activity.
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

public class WeightSelectActivity extends BaseActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	private static final String TAG = HeightSelectActivty.class.getSimpleName();
	
	private ImageView boygirle_img;
	private Button backButton;
	private Button nextButton;
	
	
	Button btn1;
	Button btn2;
	private String strisnewdata="0";
	private String strName="";
	private String strSex="0";	
	private String strWeight="0";
	private String strBirthday="";
	/**
	 * Current picker value; this, not strWeight, is what gets returned.
	 */
	private int newVale;
	
	NumberPicker np = null;
	private Animation scaleAnimation = null;
	
	
	TextView visitor;
	TextView forget; 
	TextView choicecm; 
	TextView choicesex;
	TextView choiceheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weightselect);
		
		boygirle_img = (ImageView) findViewById(R.id.boygirle_img);
		choicecm = (TextView) findViewById(R.id.choicecm);
		choicesex = (TextView) findViewById(R.id.choicesex);
		choiceheight = (TextView) findViewById(R.id.choiceheight);
		//设置NumberPicker
		np = (NumberPicker) findViewById(R.id.numberPicker);
        // This range matches the 30 to 100 check applied to the incoming weight below.
        np.setMaxValue(100); // Maximum value
        np.setMinValue(30);  // Minimum value
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        
        np.setOnValueChangedListener(this);
        
		//初始化
		initView();
		choiceheight.setTypeface(UtilConstants.typeFace);
		choicecm .setTypeface(UtilConstants.typeFace);
		// The caller must pass extras with a "weight" entry.
		strWeight = getIntent().getExtras().getString("weight");
		// Empty, "0" or out-of-range input falls back to "40.0"; the negated comparisons also
		// catch "NaN", for which both comparisons are false, while a non-numeric string makes
		// parseFloat throw.
		if(strWeight.equals("")||strWeight.equals("0")||
				!(Float.parseFloat(strWeight)>=30.0f)||
				!(Float.parseFloat(strWeight)<=100f)){
			strWeight="40.0";
		}
		// The cast truncates: "72.6" sets the picker to 72 and the label to "72.6" until the
		// picker moves, and 72 is returned.
		np.setValue((int) Float.parseFloat(strWeight));
		newVale=(int) Float.parseFloat(strWeight);
		choiceheight.setText(strWeight);

		
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// String.valueOf gives a whole number such as "72", never a decimal.
				mBundle.putString("weight", String.valueOf(newVale));	
				intent.putExtras(mBundle);
				setResult(116,intent);
				WeightSelectActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
		LogUtils.i("tag", "oldValue:" + oldVal + "   ; newValue: " + newVal);
		newVale = newVal;
		choiceheight.setText(newVale+"");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
