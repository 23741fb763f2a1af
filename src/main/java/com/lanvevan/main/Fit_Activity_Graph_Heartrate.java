/*
 * Shows the user's heart-rate history as a bar chart, one bar per two-hour slot of a day, per day
 * of a week or per month of a year, along with the lowest and highest value found. Every reload
 * goes through loadData_thread: it locks the controls, rebuilds the x labels and the date title on
 * the UI thread, and starts a background task. That task queries one value per label and fills the
 * shared bar list, then draws the chart and the min/max texts back on the UI thread. The report
 * type and selected date are fields read by both threads.
 */
package com.lanvevan.main;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class Fit_Activity_Graph_Heartrate extends BaseActivity implements OnClickListener{

	private TopTitleBar mTopTitleBar;// 顶部标题
	private int intReportDateType = 1;// 1日报 2周报 3月报 4年报
	
	private BarChart barchart;
	private Button btn_dateselect;
	private View frame_day;
	private View frame_week;
	private View frame_month;
	private View frame_year;
	private ImageView img_day;
	private ImageView img_week;
	private ImageView img_month;
	private ImageView img_year;
	private TextView txt_date;
	private TextView txt_minheartrate;
	private TextView txt_maxheartrate;
	private TextView txt_heartrate;
	private Date selecteddate = new Date();// 用于改变天、周、月、年时记录选中时间，进行报表运算时使用
	/**
	 * Makes onResume start the first load only once, so returning to the screen later keeps the
	 * chart on screen and does not query again.
	 */
	private boolean isFirstLoad = true;
	/**
	 * The most recent background load; loadData_thread cancels it before starting another so that
	 * only one load is in progress at a time.
	 */
	private RecordAsyncTask_Additional objTask;
	
	/**
	 * X-axis labels for the current report type, rebuilt by getXLabels on the UI thread before
	 * each task starts; the task's loops use its size, and in day mode its text, to define the
	 * time buckets.
	 */
	ArrayList<String> _listXLabels = new ArrayList<String>();
	/**
	 * Bar values filled by the background task and handed to the chart in onPostExecute; each
	 * entry's x index points into _listXLabels.
	 */
	ArrayList<BarEntry> _listyVals = new ArrayList<BarEntry>();
	/**
	 * Cleared when a load starts and set again in onPostExecute, so clicks during a load are
	 * ignored and the date or type cannot change while the task reads them.
	 */
	private boolean btnEnabled = true;
	
	private HeartrateRecordService heartrateservice = null;
	public Dao<HeartrateRecordBean, Integer> heartratedao = null;

	/**
	 * The layout must be set before initView looks up its views; loading is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_graph_heartrate);
		objTask = null;
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstLoad){
			isFirstLoad = false;
			loadData_thread();
		}
	}
	
	/**
	 * Binds the chart, the date button and the type tabs to this click handler. It also shows the
	 * registered user's stored heart rate, rounded to zero decimals and cast to int.
	 */
	private void initView() {
		initTopTitleBar();
		barchart = (BarChart) findViewById(R.id.barchart);
		btn_dateselect = (Button) findViewById(R.id.btn_dateselect);
		btn_dateselect.setOnClickListener(this);
		frame_day = findViewById(R.id.frame_day);
		frame_day.setOnClickListener(this);
		frame_week = findViewById(R.id.frame_week);
		frame_week.setOnClickListener(this);
		frame_month = findViewById(R.id.frame_month);
		frame_month.setOnClickListener(this);
		frame_year = findViewById(R.id.frame_year);
		frame_year.setOnClickListener(this);
		img_day = (ImageView) findViewById(R.id.img_day);
		img_day.setOnClickListener(this);
		img_week = (ImageView) findViewById(R.id.img_week);
		img_week.setOnClickListener(this);
		img_month = (ImageView) findViewById(R.id.img_month);
		img_month.setOnClickListener(this);
		img_year = (ImageView) findViewById(R.id.img_year);
		img_year.setOnClickListener(this);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_minheartrate = (TextView) findViewById(R.id.txt_minheartrate);
		txt_maxheartrate = (TextView) findViewById(R.id.txt_maxheartrate);
		txt_heartrate = (TextView) findViewById(R.id.txt_heartrate);
		txt_heartrate.setText(""+(int)StringUtils.changeOnePoint(UtilConstants.REGISTER.getHeartrate(),0));
	}
	
	// 加载顶部
	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_graph_heartrate);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dateselect:
			if(btnEnabled) {
				 showDateDialog();
			}
			break;
		case R.id.frame_day:
			if(btnEnabled && intReportDateType != 1) {
				intReportDateType = 1;
				refreshData();
			}
			break;
		case R.id.frame_week:
			if(btnEnabled && intReportDateType != 2) {
				intReportDateType = 2;
				refreshData();
			}
			break;
		case R.id.frame_month:
			if(btnEnabled && intReportDateType != 3) {
				intReportDateType = 3;
				refreshData();
			}
			break;
		default:
		    break;
		}
	}
	
	/**
	 * 用日期控件选择日期，选中后重新加载数据.
	 */
	public void showDateDialog() {
		// The calendar is seeded from selecteddate so the picker opens on the date currently
		// shown.
		Calendar now = Calendar.getInstance(Locale.CHINA);
		now.setTime(selecteddate);
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				R.style.AppTheme_AppDate, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so choosing the third month gives
						// monthOfYear 2, which is written as 3 before the string is parsed back
						// into a Date.
						String date = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						selecteddate = DateUtils.ConverToDate(date);
						// Reloads with the current report type; only the date changes.
						loadData_thread();
					}
				}, year, month, day);
		datePickerDialog.setMessage(getString(R.string.fit_selectdate));
		datePickerDialog.setCanceledOnTouchOutside(true);
		datePickerDialog.show();
	}
	
	/**
	 * Hides all four indicator images, then shows only the one for the active type, and reloads.
	 */
	private void refreshData() {
		img_day.setVisibility(View.GONE);
		img_week.setVisibility(View.GONE);
		img_month.setVisibility(View.GONE);
		img_year.setVisibility(View.GONE);
		switch(intReportDateType) {
		case 1:
			img_day.setVisibility(View.VISIBLE);
			break;
		case 2:
			img_week.setVisibility(View.VISIBLE);
			break;
		case 3:
			img_month.setVisibility(View.VISIBLE);
			break;
		case 4:
			img_year.setVisibility(View.VISIBLE);
			break;
		}
		loadData_thread();
	}
	
	// 加载数据
	private void loadData_thread() {
		btnEnabled = false;
		barchart.clear();
		if(objTask != null){
			objTask.cancel(true);
		}
		getXLabels();
		objTask = new RecordAsyncTask_Additional();
		objTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * Wraps _listyVals in a single data set named with the unit text and pairs it with
	 * _listXLabels by index, then styles the chart.
	 */
	private void loadData_chart() {
		BarDataSet barDataSet = new BarDataSet(_listyVals,getString(R.string.fit_unit)+": "+getString(R.string.fit_hearateunit));
		  barDataSet.setColor(getResources().getColor(R.color.fit_background));
		  ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
		  barDataSets.add(barDataSet);
		  BarData bardata = new BarData(_listXLabels, barDataSets);
		  barchart.setData(bardata);
		  
		  //缩放
		  barchart.setScaleEnabled(false);
		  //背景颜色
			barchart.setBackgroundColor(Color.TRANSPARENT);
		  //去除网格背景
			barchart.setDrawGridBackground(false);
		    //设置样式
	        barchart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
	        //设置标示，就是那个一组y的value的
	        barchart.getLegend().setForm(Legend.LegendForm.CIRCLE);

	        //x坐标轴方向向下，默认为向上
	        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
	        //去除x轴网格线
	        barchart.getXAxis().setDrawGridLines(false);
	        //x坐标轴网格主要线条颜色
	        barchart.getXAxis().setGridColor(Color.TRANSPARENT);
	        //x轴间隔
	        barchart.getXAxis().setSpaceBetweenLabels(8);
	        //右侧y坐标轴是否启用
	        barchart.getAxisRight().setEnabled(false);
			// The y axis starts at zero, so empty buckets written as 0 show as no bar and bar
			// heights compare from a common base.
			barchart.getAxisLeft().setAxisMinValue(0f);
	        barchart.getAxisLeft().setDrawGridLines(false);
	        barchart.setDescription("");
	        barchart.setDescriptionTextSize( 20f );

	        // Animates both axes over one and two seconds each time new data is set.
	        barchart.animateXY(1000, 2000);
	}
	
	/**
	 * Sets the labels and the date title for the report type. Day labels are the even hours 2 to
	 * 24, and each one marks the end of a two-hour slot. Week labels start with fit_week7.
	 * Month-mode labels are the numbers 1 to 12.
	 */
	private void getXLabels() {
		_listXLabels.clear();
		if(intReportDateType == 1){
			_listXLabels.add("2");
			_listXLabels.add("4");
			_listXLabels.add("6");
			_listXLabels.add("8");
			_listXLabels.add("10");
			_listXLabels.add("12");
			_listXLabels.add("14");
			_listXLabels.add("16");
			_listXLabels.add("18");
			_listXLabels.add("20");
			_listXLabels.add("22");
			_listXLabels.add("24");
			txt_date.setText(DateUtils.ConverTostring2(selecteddate));
		}
		if(intReportDateType == 2){
			_listXLabels.add(getString(R.string.fit_week7));
			_listXLabels.add(getString(R.string.fit_week1));
			_listXLabels.add(getString(R.string.fit_week2));
			_listXLabels.add(getString(R.string.fit_week3));
			_listXLabels.add(getString(R.string.fit_week4));
			_listXLabels.add(getString(R.string.fit_week5));
			_listXLabels.add(getString(R.string.fit_week6));
			txt_date.setText(DateUtils.getSundayToSaturdayTitleByDate(selecteddate));
		}
		if(intReportDateType == 3){
			_listXLabels.add("1");
			_listXLabels.add("2");
			_listXLabels.add("3");
			_listXLabels.add("4");
			_listXLabels.add("5");
			_listXLabels.add("6");
			_listXLabels.add("7");
			_listXLabels.add("8");
			_listXLabels.add("9");
			_listXLabels.add("10");
			_listXLabels.add("11");
			_listXLabels.add("12");
			txt_date.setText(DateUtils.getJanuaryToDecemberTitleByDate(selecteddate));
		}
	}
	
	/**
	 * Runs the database queries off the UI thread. intMin and intMax start at -1, meaning nothing
	 * has been found yet; the first value found replaces -1 and later values move them down or up.
	 */
	private class RecordAsyncTask_Additional extends AsyncTask<Integer, Integer, Boolean> {
		float intMin = 0;
		float intMax = 0;
		protected Boolean doInBackground(Integer... integers) {
			_listyVals.clear();
			intMin = -1;
			intMax = -1;
			int intStart = 0;
			// In day mode, label L covers hours L-2 to L-1. For label "2" that is selecteddate
			// 00:00:00 to 01:59:59, and for "24" it is 22:00:00 to 23:59:59.
			if(intReportDateType == 1){
				intStart = -1;
				for(int i=0;i<=_listXLabels.size()-1;i++){
					intStart = intStart +1;
					String strStartHour = String.format("%02d", Integer.parseInt(_listXLabels.get(i))-2);
					String strEndHour = String.format("%02d", Integer.parseInt(_listXLabels.get(i))-1);
					String strBegDate = DateUtils.ConverTostring(selecteddate)+" "+strStartHour+":00:00";
					String strEndDate = DateUtils.ConverTostring(selecteddate)+" "+strEndHour+":59:59";
					ReportDataBean recordbean;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					// 当天只统计已经过去的时段
					if(dateFormat.format(selecteddate).equals(dateFormat.format(new Date()))){
						if(Integer.parseInt(strEndHour)<Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
							try {
								if(heartratedao==null){
									heartratedao = UtilConstants.dbHelper.getHeartrateDao();
								}
								heartrateservice = new HeartrateRecordService(getApplicationContext());
								// A slot with no record gets a zero bar at its index and does not
								// affect min or max. If the query throws SQLException, the
								// exception is swallowed and that slot gets no entry.
								recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								if(recordbean == null){
									_listyVals.add(new BarEntry(0, intStart));
								} else {
									_listyVals.add(new BarEntry((float) recordbean.getMeasurevalue(), intStart));
									if(intMin == -1){
										intMin = recordbean.getMeasurevalue();
									}else if(recordbean.getMeasurevalue()<intMin){
										intMin = recordbean.getMeasurevalue();
									}
									if(intMax == -1){
										intMax = recordbean.getMeasurevalue();
									}else if(recordbean.getMeasurevalue()>intMax){
										intMax = recordbean.getMeasurevalue();
									}
								}
							} catch (SQLException e) {
							}
						}
					} else {
						try {
							if(heartratedao==null){
								heartratedao = UtilConstants.dbHelper.getHeartrateDao();
							}
							heartrateservice = new HeartrateRecordService(getApplicationContext());
							recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
							if(recordbean == null){
								_listyVals.add(new BarEntry(0, intStart));
							} else {
								_listyVals.add(new BarEntry((float) recordbean.getMeasurevalue(), intStart));
								if(intMin == -1){
									intMin = recordbean.getMeasurevalue();
								}else if(recordbean.getMeasurevalue()<intMin){
									intMin = recordbean.getMeasurevalue();
								}
								if(intMax == -1){
									intMax = recordbean.getMeasurevalue();
								}else if(recordbean.getMeasurevalue()>intMax){
									intMax = recordbean.getMeasurevalue();
								}
							}
						} catch (SQLException e) {
						}
					}
				}
			}
			// In week mode, index 0 to 6 is passed to getDayTitleByDate, and each day is queried
			// from 00:00:00 to 23:59:59.
			if(intReportDateType == 2){
				intStart = -1;
				for(int i=0;i<=_listXLabels.size()-1;i++){
					intStart = intStart +1;
					String strDay = DateUtils.getDayTitleByDate(selecteddate,intStart);
					String strBegDate = strDay+" 00:00:00";
					String strEndDate = strDay+" 23:59:59";
					ReportDataBean recordbean = null;
					try {
						if(heartratedao==null){
							heartratedao = UtilConstants.dbHelper.getHeartrateDao();
						}
						heartrateservice = new HeartrateRecordService(getApplicationContext());
						recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					} catch (SQLException e) {
					}
					// Unlike day mode, a query that threw also leaves recordbean null here, so
					// that day still gets a zero bar.
					if(recordbean == null){
						_listyVals.add(new BarEntry(0, intStart));
					} else {
						_listyVals.add(new BarEntry((float) recordbean.getMeasurevalue(), intStart));
						if(intMin == -1){
							intMin = recordbean.getMeasurevalue();
						}else if(recordbean.getMeasurevalue()<intMin){
							intMin = recordbean.getMeasurevalue();
						}
						if(intMax == -1){
							intMax = recordbean.getMeasurevalue();
						}else if(recordbean.getMeasurevalue()>intMax){
							intMax = recordbean.getMeasurevalue();
						}
					}
				}
			}
			// In month mode, the twelve buckets run from the MonthStart date to the MonthEnd date
			// that DateUtils returns for each index, 00:00:00 through 23:59:59.
			if(intReportDateType == 3){
				intStart = -1;
				for(int i=0;i<=_listXLabels.size()-1;i++){
					intStart = intStart +1;
					String strBegDate = DateUtils.getDayTitleByDate_MonthStart(selecteddate,intStart)+" 00:00:00";
					String strEndDate = DateUtils.getDayTitleByDate_MonthEnd(selecteddate,intStart)+" 23:59:59";
					ReportDataBean recordbean = null;
					try {
						if(heartratedao==null){
							heartratedao = UtilConstants.dbHelper.getHeartrateDao();
						}
						heartrateservice = new HeartrateRecordService(getApplicationContext());
						recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					} catch (SQLException e) {
					}
					if(recordbean == null){
						_listyVals.add(new BarEntry(0, intStart));
					} else {
						_listyVals.add(new BarEntry((float) recordbean.getMeasurevalue(), intStart));
						if(intMin == -1){
							intMin = recordbean.getMeasurevalue();
						}else if(recordbean.getMeasurevalue()<intMin){
							intMin = recordbean.getMeasurevalue();
						}
						if(intMax == -1){
							intMax = recordbean.getMeasurevalue();
						}else if(recordbean.getMeasurevalue()>intMax){
							intMax = recordbean.getMeasurevalue();
						}
					}
				}
			}
			
			// Always returns true; onPostExecute decides what to show from whether _listyVals has
			// entries.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When bars exist but every one is zero, min and max are still -1 and are shown as 0.
			// When the list is empty, as for today before 02:00, only the texts are set to "0" and
			// the chart stays cleared.
			if(_listyVals != null && _listyVals.size()>0){
				if(intMin == -1){
					txt_minheartrate.setText(""+(int)StringUtils.changeOnePoint(0,0));
				}else{
					txt_minheartrate.setText(""+(int)StringUtils.changeOnePoint(intMin,0));
				}
				if(intMax == -1){
					txt_maxheartrate.setText(""+(int)StringUtils.changeOnePoint(0,0));
				}else{
					txt_maxheartrate.setText(""+(int)StringUtils.changeOnePoint(intMax,0));
				}
				loadData_chart();
			} else {
				txt_minheartrate.setText("0");
				txt_maxheartrate.setText("0");
			}
			// Re-enabled only here, so the tabs and the date button stay locked until a load has
			// finished and been drawn.
			btnEnabled = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
