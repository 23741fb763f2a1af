/*
 * Date picker dialog with year, month and day wheels that shows the chosen date as text and stores
 * it in mStrRet when confirmed. onCreate builds the shared option lists and binds the views, so
 * setShowDate must run after the dialog is created. The date is kept in Date-style fields: years
 * since 1900, a zero-based month and a zero-based day index that matches the wheel positions.
 * onChanged updates those fields and rebuilds the day wheel whenever the year or month changes.
 * Tapping the outer layout cancels without setting mStrRet.
 */
package com.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevan.main.R;
import com.lanvevan.util.DateUtils;
import com.widget.OnWheelChangedListener;
import com.widget.WheelView;
import com.widget.adpter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateSelDlg extends Dialog implements View.OnClickListener,
		OnWheelChangedListener {
	/**
	 * The context this dialog was created with, used for its adapters.
	 */
	private Context context;
	public RelativeLayout mian_wheel_view_all; // 整个
	private LinearLayout mian_wheel_view_linear; //中间部分
	private WheelView mian_wheel_year;
	private WheelView mian_wheel_month;
	private WheelView mian_wheel_day;
	private Button mian_wheel_ok;
	private TextView mShowText;
	/**
	 * These lists are static, so they are shared by every instance; each onCreate rebuilds them in
	 * place.
	 */
	private static List<String> list_year = new ArrayList<String>();
	private static List<String> list_month = new ArrayList<String>();
	private static List<String> list_day = new ArrayList<String>();

	/**
	 * Years since 1900 (90 means 1990), month 0 to 11, and day as a zero-based index.
	 */
	private int mnYear;
	private int mnMonth;
	private int mnDay;

	/**
	 * Stays null until the OK button is pressed.
	 */
	public String mStrRet; // 返回的

	public DateSelDlg(Context context) {
		super(context);
		this.context = context;
	}

	public DateSelDlg(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dateseldlg);
		initView();
	}

	private void initView() {
		// 列表是静态的，重新创建对话框时先清空，避免重复添加
		list_year.clear();
		list_month.clear();
		list_day.clear();

		// Holds years 1951 to 2049, so list index k is year 1951 + k and the wheel index is mnYear
		// - 51.
		for (int i = 1950; i < 2049; i++) {
			list_year.add("" + (i + 1));
		}

		for (int i = 0; i < 12; i++) {
			list_month.add(String.format("%02d",i+1)); //一个零，如果超过一位，就不显示这个零了
		}

		// Holds all 31 days; daysOfMonth trims the list to the length of the chosen month.
		for (int i = 0; i < 31; i++) {
			list_day.add(String.format("%02d",i+1)); //一个零，如果超过一位，就不显示这个零了
		}

		//获取所有layout
	    mian_wheel_view_all = (RelativeLayout) findViewById(R.id.mian_wheel_view_all);
	    mian_wheel_view_all.setOnClickListener(this);
	    mian_wheel_view_linear = (LinearLayout) findViewById(R.id.mian_wheel_view_linear);
	    // The inner layout has its own listener, so taps inside it fall to onClick's default
	    // branch instead of cancelling.
	    mian_wheel_view_linear.setOnClickListener(this);
		
		mian_wheel_year = (WheelView) findViewById(R.id.mian_wheel_year);
		mian_wheel_year.addChangingListener(this);
		mian_wheel_month = (WheelView) findViewById(R.id.mian_wheel_month);
		mian_wheel_month.addChangingListener(this);
		mian_wheel_day = (WheelView) findViewById(R.id.mian_wheel_day);
		mian_wheel_day.addChangingListener(this);
		mian_wheel_ok = (Button) findViewById(R.id.mian_wheel_ok);
		mian_wheel_ok.setOnClickListener(this);

		mShowText = (TextView) findViewById(R.id.showtext);
	}

	public void setShowDate(String strdate) {

		Date birthday = null;
		// A null or empty string defaults to 1990-01-01; an unparseable one falls back to today.
		if (strdate != null && !strdate.equals("")) {
			try {
				birthday = DateUtils.ConverToDate(strdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (birthday == null) {
				birthday = new Date();
			}
			mnYear = birthday.getYear();
			mnMonth = birthday.getMonth();
			mnDay = birthday.getDate();	
			// getDate is 1-based, so it is shifted to the wheel's zero-based index.
			mnDay--;
		} else {
			mnYear = 90;
			mnMonth = 0;
			mnDay = 0;
		} 
		
		// 年
		mian_wheel_year.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_year));
		// For example, 1990 gives mnYear 90 and index 39, which holds "1990".
		mian_wheel_year.setCurrentItem(mnYear - 50 - 1);
		// 月
		mian_wheel_month.setViewAdapter(new ArrayWheelAdapter<String>(context,
				list_month));
		mian_wheel_month.setCurrentItem(mnMonth);
		// 日
		mian_wheel_day.setViewAdapter(new ArrayWheelAdapter<String>(context,
				daysOfMonth()));
		mian_wheel_day.setCurrentItem(mnDay);

		// Shows, for example, （1990.01.01） after the label text.
		mShowText.setText(context.getString(R.string.fit_birthday)
				+ String.format("（%d.%02d.%02d）", mnYear+1900,mnMonth+1, mnDay+1));
	}

	// 点选响应事件
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mian_wheel_year) {
			// Inverse of the index mapping in setShowDate: index 39 gives 90, which is 1990.
			mnYear = mian_wheel_year.getCurrentItem() + 50 + 1;
		}
		if (wheel == mian_wheel_month) {
			mnMonth = mian_wheel_month.getCurrentItem();
		}
		if (wheel == mian_wheel_day) {
			mnDay = mian_wheel_day.getCurrentItem();
		} else {
			// A new year or month offers only its own days; a day beyond them becomes its last.
			List<String> days = daysOfMonth();
			mian_wheel_day.setViewAdapter(new ArrayWheelAdapter<String>(context, days));
			// For example, day index 30 (the 31st) with February 1990 selected (28 days) becomes
			// 27, the 28th.
			mnDay = Math.min(mnDay, days.size() - 1);
		}
		mShowText.setText(context.getString(R.string.fit_birthday)
				+ String.format("（%d.%02d.%02d）", mnYear+1900,mnMonth+1, mnDay+1));
	}

	/**
	 * The days of the chosen year and month, e.g. 01 to 28 for February 1990.
	 */
	private List<String> daysOfMonth() {
		// The month is zero-based, matching mnMonth, and leap years are counted: February 2000
		// gives 29.
		int count = new GregorianCalendar(mnYear + 1900, mnMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		// The sublist is copied so the adapter does not keep a view backed by the shared static
		// list, which initView clears.
		return new ArrayList<String>(list_day.subList(0, count));
	}

	// 点击整个页面时取消对话框，
	// 点击确认按钮后保存所选日期并关闭
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mian_wheel_view_all:
			DateSelDlg.this.cancel();
			break;
		case R.id.mian_wheel_ok:
			// For example, mnYear 90, mnMonth 1 and mnDay 27 give "1990-02-28".
			mStrRet = String.format("%d-%02d-%02d", mnYear+1900,mnMonth+1, mnDay+1);
			DateSelDlg.this.dismiss();
			break;
		default:
			break;
		}
	}

}
