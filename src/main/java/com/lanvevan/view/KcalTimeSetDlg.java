/*
 * Wheel-picker dialog that edits one of five values, chosen by calling a setShow method after the
 * dialog has been created: hour plus minute, kcal, run target, hour alone or minute alone. Each
 * setShow method loads the matching list into the first wheel and shows the second wheel only for
 * hour plus minute. It then positions the wheels and records the mode in mnType. onChanged turns
 * the selected wheel index back into a value in the public mn fields and the preview text, and the
 * caller reads those fields once the dialog closes.
 */
package com.lanvevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.main.R;
import com.lanvevan.util.StringUtils;
import com.widget.OnWheelChangedListener;
import com.widget.WheelView;
import com.widget.adpter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:KcalTimeSetDlg.java Description: 自定义提示框
 */
public class KcalTimeSetDlg extends Dialog implements
		android.view.View.OnClickListener, OnWheelChangedListener {

	private WheelView mian_wheel_one;
	private WheelView mian_wheel_day;
	private WheelView mian_wheel_two;
	private Button mian_wheel_ok;
	public RelativeLayout mian_wheel_view_all;
	private LinearLayout mian_wheel_view_linear;
	private TextView mShowText;
	/**
	 * The context this dialog was created with, used for its adapters.
	 */
	private Context context;
	private TextView mSettingText;
	/**
	 * Class-wide flag raised around the programmatic setCurrentItem calls, so onChanged ignores
	 * any change callback they fire.
	 */
	private static boolean isLoading = false;
	public int mnHour,mnMinute,mnKcal,mnRuntarget,mnOnlyHour,mnOnlyMinute;
	public String mStrRet;

	private List<String> list_time = new ArrayList<String>();
	private List<String> list_minute = new ArrayList<String>();
	private List<String> list_kcal = new ArrayList<String>();
	private List<String> list_runtarget = new ArrayList<String>();
	private List<String> list_hour = new ArrayList<String>();
	private List<String> list_onlyminute = new ArrayList<String>();
	/**
	 * Mode set by the setShow methods: 1 is hour plus minute, 2 kcal, 3 run target, 4 hour, 5
	 * minute; onChanged treats 0 like 1.
	 */
	public int mnType=0;
	
	public KcalTimeSetDlg(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor fills the wheel lists: hours 0–23, minutes 0–59, kcal 200 to 1150 in
	 * steps of 50 (20 entries), run targets 2000 to 30000 formatted by StringUtils, and 0–30 for
	 * the minute-only wheel.
	 */
	public KcalTimeSetDlg(Context context, int theme) {
		super(context, theme);
		this.context = context;
		for (int i = 0; i < 24; i++)
			list_time.add("" + i);
		for (int i = 0; i < 60; i++)
			list_minute.add("" + i);
		for (int i = 200; i < 1200; i+=50)
			list_kcal.add("" + i);
		for (int i = 2; i <= 30; i++)
			list_runtarget.add(StringUtils.formatedstring(i*1000));
		for (int i = 0; i <= 23; i++)
			list_hour.add("" + i);
		for (int i = 0; i <= 30; i++)
			list_onlyminute.add("" + i);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.timekcaldlg);
		initView();
	}

	/**
	 * Runs from onCreate, so the wheel and text fields stay null until the dialog is created, and
	 * the setShow methods need them. The inner layout gets a click listener that does nothing,
	 * which keeps taps inside it from reaching the outer layout's cancel.
	 */
	private void initView() {
		mian_wheel_view_all = (RelativeLayout) this
				.findViewById(R.id.mian_wheel_view_all);
		mian_wheel_view_all.setOnClickListener(this);

		mian_wheel_view_linear = (LinearLayout) this
				.findViewById(R.id.mian_wheel_view_linear);
		mian_wheel_view_linear.setOnClickListener(this);

		mian_wheel_one = (WheelView) findViewById(R.id.mian_wheel_one);
		mian_wheel_one.addChangingListener(this);

		mian_wheel_two = (WheelView) findViewById(R.id.mian_wheel_two);
		mian_wheel_two.addChangingListener(this);

		mSettingText = (TextView) this.findViewById(R.id.setvalue);
		mSettingText.setOnClickListener(this);
		mShowText = (TextView)this.findViewById(R.id.showtext);
	}
	
	public void setShowTime(int nhour, int nminute) {
		mian_wheel_one.setViewAdapter(new ArrayWheelAdapter<String>(context,list_time));
		mian_wheel_two.setVisibility(View.VISIBLE);		
		mian_wheel_two.setViewAdapter(new ArrayWheelAdapter<String>(context,list_minute));
		isLoading = true;
		mian_wheel_one.setCurrentItem(nhour);
		mian_wheel_two.setCurrentItem(nminute);
		isLoading = false;
		mnHour = nhour; mnMinute = nminute;
		mShowText.setText(String.format("%02d:%02d", mnHour, mnMinute));
		mnType=1;
	}

	public void setShowKcal(int nkcal) {
		mian_wheel_two.setVisibility(View.GONE);
		mian_wheel_one.setViewAdapter(new ArrayWheelAdapter<String>(context,list_kcal));
		isLoading = true;
		// The index is the offset in steps of 50: 450 kcal gives (450 - 200) / 50 = 5, the entry
		// "450".
		mian_wheel_one.setCurrentItem((nkcal-200)/50);
		isLoading = false;
		mShowText.setText(String.format("%d", nkcal));
		mnKcal = nkcal;
		mnType = 2;
	}

	public void setShowRuntarget(int ntarget) {
		mian_wheel_two.setVisibility(View.GONE);
		mian_wheel_one.setViewAdapter(new ArrayWheelAdapter<String>(context,list_runtarget));
		isLoading = true;
		// 5000 gives 5000 / 1000 - 2 = 3, the fourth entry, which holds 5000.
		mian_wheel_one.setCurrentItem(ntarget/1000-2);
		isLoading = false;
		mShowText.setText(StringUtils.formatedstring(ntarget));
		mnRuntarget = ntarget;
		mnType = 3;
	}
	
	public void setShowHour(int nhour) {
		mian_wheel_two.setVisibility(View.GONE);
		mian_wheel_one.setViewAdapter(new ArrayWheelAdapter<String>(context,list_hour));
		isLoading = true;
		mian_wheel_one.setCurrentItem(nhour);
		isLoading = false;
		mShowText.setText(String.format("%d", nhour));
		mnOnlyHour = nhour;
		mnType = 4;
	}
	public void setShowMinute(int nminute) {
		mian_wheel_two.setVisibility(View.GONE);
		mian_wheel_one.setViewAdapter(new ArrayWheelAdapter<String>(context,list_onlyminute));
		isLoading = true;
		mian_wheel_one.setCurrentItem(nminute);
		isLoading = false;
		mShowText.setText(String.format("%d", nminute));
		mnOnlyMinute = nminute;
		mnType = 5;
	}

	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!isLoading) {
			if (wheel == mian_wheel_one) {
				if (mnType==5) { 
					mnOnlyMinute = Integer.parseInt(list_onlyminute.get(mian_wheel_one.getCurrentItem()));
					mShowText.setText(String.format("%d", mnOnlyMinute));
				}else if (mnType==4) {
					mnOnlyHour = Integer.parseInt(list_hour.get(mian_wheel_one.getCurrentItem()));
					mShowText.setText(String.format("%d", mnOnlyHour));
				}else if (mnType==3) {
					// The run target list holds formatted strings, so the value is rebuilt from
					// the index rather than parsed: index 3 gives (3 + 2) × 1000 = 5000.
					mnRuntarget = (mian_wheel_one.getCurrentItem()+2)*1000;
					mShowText.setText(StringUtils.formatedstring(mnRuntarget));
				}else if (mnType==2) {
					mnKcal = Integer.parseInt(list_kcal.get(mian_wheel_one.getCurrentItem()));
					mShowText.setText(String.format("%d", mnKcal));
				}else {
					// Hour wheel in time mode; mnMinute keeps its last value so the preview still
					// shows both parts.
					mnHour = Integer.parseInt(list_time.get(mian_wheel_one.getCurrentItem()));
					mShowText.setText(String.format("%02d:%02d", mnHour, mnMinute));
				}
			}
			if (wheel == mian_wheel_two) {
				mnMinute = Integer.parseInt(list_minute.get(mian_wheel_two.getCurrentItem()));
				mShowText.setText(String.format("%02d:%02d", mnHour, mnMinute));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer area cancels the dialog, while the set-value text only dismisses it;
		// both leave the chosen value in the mn fields.
		case R.id.mian_wheel_view_all:
			this.cancel();
			break;
		case R.id.setvalue:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
