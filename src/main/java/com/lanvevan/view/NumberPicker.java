package com.lanvevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanvevan.main.R;

/**
 * Title: NumberPicker.java Description: 数字选择器, 上下按钮加减数值
 * 
 * The value stays within [min, max]; the buttons step it by one and stop at the ends. setValue
 * from code clamps and does not call the listener, only the buttons do.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	private EditText mInput;
	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private Formatter mFormatter;
	private OnValueChangeListener mOnValueChangeListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this, true);
		findViewById(R.id.np__increment).setOnClickListener(this);
		findViewById(R.id.np__decrement).setOnClickListener(this);
		mInput = (EditText) findViewById(R.id.np__numberpicker_input);
		updateInputText();
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mMaxValue < mMinValue) {
			mMaxValue = mMinValue;
		}
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mMinValue > mMaxValue) {
			mMinValue = mMaxValue;
		}
		setValue(mValue);
	}

	public void setValue(int value) {
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateInputText();
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateInputText();
	}

	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		mOnValueChangeListener = onValueChangedListener;
	}

	@Override
	public void onClick(View v) {
		int oldVal = mValue;
		if (v.getId() == R.id.np__increment) {
			setValue(mValue + 1);
		} else {
			setValue(mValue - 1);
		}
		if (oldVal != mValue && mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldVal, mValue, mInput);
		}
	}

	private void updateInputText() {
		mInput.setText(mFormatter != null ? mFormatter.format(mValue) : String.valueOf(mValue));
	}

	/**
	 * 数值显示格式
	 */
	public interface Formatter {
		String format(int value);
	}

	/**
	 * 数值改变回调, input 为显示数值的输入框
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText input);
	}
}
