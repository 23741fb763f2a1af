/*
 * Lets the user pick a height in centimetres from 100 to 230 and returns it to the activity that
 * started this one. onCreate reads the launching Intent's extras: an isnewdata of "1" marks a new
 * entry that starts at 170, and any other value uses the passed height after a range check.
 * onValueChange keeps newVale and the choiceheight label in step with the picker. The next button
 * sends newVale back as the "height" extra with result code 113 and then finishes.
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

public class HeightSelectActivty extends BaseActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private static final String TAG = HeightSelectActivty.class.getSimpleName();
    private ImageView boygirle_img;
    TextView forget,visitor,choicesex,choicecm,choiceheight;
    private Button backButton,nextButton;
    Button btn1,btn2;
    /**
     * Holds the current selection; this value, not the picker, is what the next button returns.
     */
    private int newVale;
    private String strisnewdata = "0";
    private String strName = "";
    private String strSex = "0";
    private String strHeight = "0";
    private String strBirthday = "";
    NumberPicker np = null;
    private Animation scaleAnimation = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heightselect);
        boygirle_img = (ImageView)this.findViewById(R.id.boygirle_img);
        choicecm = (TextView) findViewById(R.id.choicecm);
        choicesex = (TextView) findViewById(R.id.choicesex);
        choiceheight = (TextView) findViewById(R.id.choiceheight);
        np = (NumberPicker)findViewById(R.id.numberPicker);
        // These bounds set the range of the picker; the fallback check on the incoming height uses
        // the same range.
        np.setMaxValue(230);

        np.setMinValue(100);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        np.setOnValueChangedListener(this);

        initView();
        choiceheight.setTypeface(UtilConstants.typeFace);
        choicecm.setTypeface(UtilConstants.typeFace);
        Bundle mBundle = getIntent().getExtras();
        strisnewdata = mBundle.getString("isnewdata");
        // For a new entry, the name and birthday extras are also kept, and the height starts at
        // 170.
        if (strisnewdata.equals("1")) {
            strName = mBundle.getString("name");
            strBirthday = mBundle.getString("birthday");
            np.setValue(170);
            newVale = 170;
            choiceheight.setText("170");
        } else {
            strHeight = mBundle.getString("height");
            // The empty-string test comes first, so parseInt never sees ""; for example, "250" or
            // "90" becomes "170", while "165" is kept.
            if (strHeight.equals("") || strHeight.equals("0") || Integer.parseInt(strHeight) < 100 || Integer.parseInt(strHeight) > 230) {
                strHeight = "170";
            }
            np.setValue(Integer.parseInt(strHeight));
            newVale = Integer.parseInt(strHeight);
            choiceheight.setText(strHeight);
        }

        nextButton = (Button)findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    //设置返回数据
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("height", String.valueOf(newVale));
                intent.putExtras(mBundle);
                // The caller must match result code 113 and read the height back as a string.
                HeightSelectActivty.this.setResult(113, intent);
                HeightSelectActivty.this.finish();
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
        // Called on each picker change, so newVale always holds the last value shown.
        newVale = newVal;
        choiceheight.setText(""+newVale);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
