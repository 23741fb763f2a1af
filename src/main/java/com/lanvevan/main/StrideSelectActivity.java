/*
 * Lets the user pick a stride value between 5 and 100 on a number picker and returns it to the
 * caller. The "isnewdata" extra decides the starting value: "1" starts at 5, and anything else
 * uses the "stride" extra. That extra falls back to 5 when it is empty, "0" or out of range. Each
 * picker change updates newVale and the label, and the next button returns newVale as a string
 * under "stride" with result code 115.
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

public class StrideSelectActivity extends BaseActivity implements
		View.OnClickListener, NumberPicker.OnValueChangeListener {
	private static final String TAG = HeightSelectActivty.class.getSimpleName();

	private Button backButton;
	private Button nextButton;

	private String strisnewdata="0";
	private String strName="";
	private String strSex="0";
	private String strStride="0";
	private String strBirthday="";
	private ImageView boygirle_img;
	Button btn1;
	Button btn2;
	NumberPicker np =null;
	private Animation scaleAnimation=null;
    TextView choicecm;
    TextView choicesex;
    TextView choiceheight;
    private int newVale;
    TextView visitor;
    TextView forget; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strideselect);
		
		boygirle_img= (ImageView) findViewById(R.id.boygirle_img);
		choicecm = (TextView) findViewById(R.id.choicecm);	
		choicesex = (TextView) findViewById(R.id.choicesex);	
		choiceheight = (TextView) findViewById(R.id.choiceheight);	
		
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// The extras below are checked against this same 5 to 100 range before setValue is called.
		np.setMaxValue(100);
		np.setMinValue(5);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(this);
		
		
		
		initView();

		choiceheight.setTypeface(UtilConstants.typeFace);
		choicecm.setTypeface(UtilConstants.typeFace);

		Bundle mBundle = getIntent().getExtras(); 
		// Read with no default, so the caller must always supply "isnewdata".
		strisnewdata=mBundle.getString("isnewdata");
		if(strisnewdata.equals("1")){
			strName=mBundle.getString("name");
			strBirthday=mBundle.getString("birthday");
			// For new data, newVale starts at the picker's minimum of 5. That 5 is returned if
			// the picker is never moved.
			np.setValue( 5);
			newVale=5;
			choiceheight.setText("5");
		} else{
			// For example "120" or "3" becomes "5", while "30" is kept. Text that is not a number
			// makes parseInt throw.
			strStride=mBundle.getString("stride");
			if (strStride.equals("")||strStride.equals("0")){
				strStride="5";
			}
			else if(Integer.parseInt(strStride)<5||Integer.parseInt(strStride)>100){
				strStride="5";
			}
			np.setValue( Integer.parseInt(strStride));
			newVale=Integer.parseInt(strStride);
			choiceheight.setText(strStride);
		}


			// 接下去
			nextButton = (Button) findViewById(R.id.next);
			// newVale is read at click time, so it holds the last picker change or the starting
			// value.
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle(); // 结果
					mBundle.putString("stride", String.valueOf(newVale));
					intent.putExtras(mBundle);
					StrideSelectActivity.this.setResult(115, intent);
					StrideSelectActivity.this.finish();	
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/* 初始函数 */
	private void initView() {
		
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
	 
		LogUtils.i("tag", "oldValue:"+oldVal+"   ; newValue: "+newVal);
		// Keeps the value the next button returns in step with what the picker shows.
		newVale=newVal;
		choiceheight.setText(""+newVale);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
