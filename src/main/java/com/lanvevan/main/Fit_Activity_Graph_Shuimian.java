/*
 * Shows a sleep report screen: a bar chart plus total and per-stage hour/minute text fields, for a
 * day, a week or a year of months around the selected date. Tapping a period frame or picking a
 * date sets intReportDateType or selecteddate, and then loadData_thread runs. loadData_thread
 * fills the x labels on the UI thread and starts RecordAsyncTask_Additional. That task queries the
 * sleep service once per label into _listyVals and running sums, and its onPostExecute writes the
 * text views and draws the chart. btnEnabled stays false for the whole load, so clicks are ignored
 * until onPostExecute sets it back to true.
 */
package com.lanvevan.main;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.ShuimianRecordBean;
import com.lanvevan.service.ShuimianRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.LogUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Holds the report state in plain fields that the UI thread and the background task both read and
 * write. intReportDateType picks the period (1 day, 2 week, 3 month buckets), and its starting
 * value of 1 means the first load is a day view.
 */
public class Fit_Activity_Graph_Shuimian extends BaseActivity implements View.OnClickListener {

	private TopTitleBar mTopTitleBar;
	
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
	private TextView txt_avgshen_hour;
	private TextView txt_avgqian_hour;
	
	private TextView txt_avgxing_hour;
	private TextView txt_avgshen_minute;
	private TextView txt_avgqian_minute;
	private TextView txt_avgxing_minute;
	
	private TextView txt_totalshuimian_hour;
	private TextView txt_totalshuimian_minute;
	
	// x轴标签集合
	ArrayList<String> _listXLabels = new ArrayList<String>();
	
	// y轴数据集合
	ArrayList<BarEntry> _listyVals = new ArrayList<BarEntry>();
	
	// 报表显示类型
	private int intReportDateType = 1;
	
	// 当前选中的日期
	private Date selecteddate = new Date();
	
	/**
	 * Makes onResume load only on the first resume; later resumes keep whatever the last load
	 * drew.
	 */
	private boolean isFirstLoad = true;
	/**
	 * False from the start of loadData_thread until onPostExecute; onClick checks it before
	 * opening the date dialog or changing the period.
	 */
	private boolean btnEnabled = true;

	/**
	 * Counts the buckets for which getReportData_total returned a row; onPostExecute checks it for
	 * zero to decide whether the stage fields show "0".
	 */
	private int totaldaycount = 0;
	
	/**
	 * Fetched lazily from UtilConstants.dbHelper inside the task and then kept for later loads.
	 */
	private Dao<ShuimianRecordBean, Integer> shuimiandao = null;
	private ShuimianRecordService shuimianservice = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_graph_shuimian);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the layout and views from initView already
		// exist when loadData_thread clears the chart.
		if(isFirstLoad){
			isFirstLoad = false;
			loadData_thread();
		}
	}
	
	private void initView(){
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
		
		txt_avgshen_hour = (TextView) findViewById(R.id.txt_avgshen_hour);
		txt_avgqian_hour = (TextView) findViewById(R.id.txt_avgqian_hour);
		txt_avgxing_hour = (TextView) findViewById(R.id.txt_avgxing_hour);
		txt_avgshen_minute = (TextView) findViewById(R.id.txt_avgshen_minute);
		txt_avgqian_minute = (TextView) findViewById(R.id.txt_avgqian_minute);
		txt_avgxing_minute = (TextView) findViewById(R.id.txt_avgxing_minute);
		
		txt_totalshuimian_hour = (TextView) findViewById(R.id.txt_totalshuimian_hour);
		txt_totalshuimian_minute = (TextView) findViewById(R.id.txt_totalshuimian_minute);
		
	}
	
	/**
	 * 顶部标题类
	 */
	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_shuimian);
	}

	@Override
	public void onClick(View v) {
		
		// A click on an already active period is ignored because of the intReportDateType check,
		// so the same report is not reloaded. The img_* views also get this listener, but their
		// ids fall through the switch unchanged.
		switch (v.getId()) {
		
		case R.id.btn_dateselect:
			if(btnEnabled){
				showDateDialog();
			}
			break;
			
		case R.id.frame_day:
			if(btnEnabled && intReportDateType != 1){
				intReportDateType = 1;
				refreshData();
			}
			break;
		
		case R.id.frame_week:
			if(btnEnabled && intReportDateType != 2){
				intReportDateType = 2;
				refreshData();
			}
			break;
			
		case R.id.frame_month:
			if(btnEnabled && intReportDateType != 3){
				intReportDateType = 3;
				refreshData();
			}
			break;
		}
	}

	/**
	 * 更新当前选中的日期
	 */
	public void showDateDialog() {

		// Seeds the picker with the currently selected date, so reopening the dialog starts where
		// the last choice left off.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(selecteddate);

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(this, R.style.AppTheme_AppDate,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// DatePicker months are zero-based, so a pick of month 0 becomes "1" here.
						// The resulting string has no zero padding, for example year-1-5, and
						// DateUtils.ConverToDate must accept that form.
						String strdate = year + "-" + (month+1) + "-" + dayOfMonth;
						selecteddate = DateUtils.ConverToDate(strdate);
						loadData_thread();
					}
				}, year, month, day);

		dialog.setMessage(getString(R.string.fit_selectdate));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Shows the marker image of the active period only: all four are hidden first, then the one
	 * matching intReportDateType is made visible, and then the data reloads.
	 */
	private void refreshData() {

		img_day.setVisibility(View.GONE);
		img_week.setVisibility(View.GONE);
		img_month.setVisibility(View.GONE);
		img_year.setVisibility(View.GONE);
		
		switch (intReportDateType) {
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
	
	private RecordAsyncTask_Additional objTask = null; 
	private void loadData_thread() {
		// Set before anything else so that a second tap during loading cannot start another load.
		btnEnabled = false;
		// Clears the old chart at once; if the new load yields no bars, onPostExecute never calls
		// loadData_chart, so the chart stays empty.
		barchart.clear();
		// A task still running from an earlier request is cancelled. AsyncTask then calls
		// onCancelled instead of onPostExecute for it, so the older task does not write to the
		// views.
		if(objTask != null){
			objTask.cancel(true);
		}
		// Must run before the task starts because doInBackground loops over _listXLabels and
		// parses its entries; it also updates txt_date on the UI thread.
		getXLabels();
		objTask = new RecordAsyncTask_Additional();
		// Uses a cached thread pool rather than the default serial executor, so the new task does
		// not wait behind a cancelled one.
		objTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * 重新加载数据
	 */
	private void loadData_chart() {
		
		// Wraps the bars built by the task in one data set whose legend text is the unit label; it
		// is called only from onPostExecute, after _listyVals is complete.
		BarDataSet bardata1 = new BarDataSet(_listyVals,  getString(R.string.fit_unit) + ": " + getString(R.string.fit_shuimianunit));
        bardata1.setColor(getResources().getColor(R.color.fit_background));

        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(bardata1);
        
        // Each BarEntry's x index refers to a position in _listXLabels, so entry index 3 is drawn
        // under the fourth label.
        BarData bardata = new BarData(_listXLabels, barDataSets);

        barchart.setData(bardata);
        
        barchart.setScaleEnabled(false);
        barchart.setBackgroundColor(Color.TRANSPARENT); // 设置背景颜色
        barchart.setDrawGridBackground(false); //是否绘制背景颜色
        barchart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT); //设置图例的位置
        barchart.getLegend().setForm(Legend.LegendForm.CIRCLE); //设置图例形状
        
        barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); //x轴位置
        barchart.getXAxis().setDrawGridLines(false); //是否绘制表格与x轴垂直的线
        barchart.getXAxis().setGridColor(Color.TRANSPARENT); //表格颜色
        barchart.getXAxis().setSpaceBetweenLabels(8);
        
        barchart.getAxisRight().setEnabled(false); // 不显示右Y轴
        // Fixes the y axis at zero, so empty buckets (stored as 0f) sit on the baseline.
        barchart.getAxisLeft().setAxisMinValue(0f);  // 最小值为0
        barchart.getAxisLeft().setDrawGridLines(false);
        
        barchart.setDescription("");  // 去掉表的描述
        barchart.setDescriptionTextSize(20);
         
        barchart.animateXY(1000, 2000); //设置动画展示
        
	}

	private void getXLabels(){
		
		// Cleared and rebuilt on each load; the label count sets how many buckets doInBackground
		// queries (12 for day, 7 for week, 12 for month).
		_listXLabels.clear();
		
		// Day labels are the even hours 2 to 24, and each one marks the end of a two-hour bucket;
		// doInBackground parses them back into integers.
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
			this.txt_date.setText(DateUtils.ConverTostring2(selecteddate));
		}
		
		// The week starts with fit_week7, then fit_week1 to fit_week6, and the title shows the
		// Sunday-to-Saturday range from DateUtils; bucket index 0 therefore pairs with the first
		// label.
		if(intReportDateType == 2){
			_listXLabels.add(this.getString(R.string.fit_week7));
			_listXLabels.add(this.getString(R.string.fit_week1));
			_listXLabels.add(this.getString(R.string.fit_week2));
			_listXLabels.add(this.getString(R.string.fit_week3));
			_listXLabels.add(this.getString(R.string.fit_week4));
			_listXLabels.add(this.getString(R.string.fit_week5));
			_listXLabels.add(this.getString(R.string.fit_week6));
			this.txt_date.setText(DateUtils.getSundayToSaturdayTitleByDate(selecteddate));
		}
		
		// Month labels 1 to 12 are plain numbers; doInBackground uses only their index, passing it
		// to the DateUtils month-start and month-end helpers.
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
			this.txt_date.setText(DateUtils.getJanuaryToDecemberTitleByDate(selecteddate));
		}
		
	}
	
	/**
	 * 获取报表数据都是直接从本地数据库获取，不用联网了
	 */
	private class RecordAsyncTask_Additional extends AsyncTask<Integer, Integer, Boolean>{

		/**
		 * Running sums for the current load. The task reads them in onPostExecute, which splits
		 * each sum into an hour part and a remainder by dividing by 60.
		 */
		float intSum = 0f;
		float intSum_shen = 0f;
		float intSum_qian = 0f;
		float intSum_wake = 0f;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			
			// The shared outputs are reset at the start of each run, so a reused activity never
			// adds onto a previous report's bars or counts.
			totaldaycount = 0;

			/**
			 * 清空y轴数据集合
			 */
			_listyVals.clear();

			intSum = 0f;
			intSum_shen = 0f;
			intSum_qian = 0f;
			intSum_wake = 0f;
			
			/**
			 * 按天显示
			 */
			if (intReportDateType == 1) {
				
				int intforrunt = -1;

				/**
				 * 循环报表
				 */
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intforrunt = intforrunt + 1;
					
					// Each label becomes a two-hour window. For label "4" the begin hour is 4-2 =
					// 02 and the end hour is 4-1 = 03, which gives the range 02:00:00 to 03:59:59;
					// for label "24" the range is 22:00:00 to 23:59:59.
					String strBegHour = String.format("%02d", Integer.parseInt(_listXLabels.get(i)) - 2);
					String strEndHour = String.format("%02d", Integer.parseInt(_listXLabels.get(i)) - 1);
					
					String strBegDate = DateUtils.ConverTostring(selecteddate) + " " + strBegHour + ":00:00";
					String strEndDate = DateUtils.ConverTostring(selecteddate) + " " + strEndHour + ":59:59";
					
					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					boolean isWake = false;
					ReportDataBean recordbean_wake = null;

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");   
					LogUtils.i("tag", dateFormat.format(selecteddate) + "  --  " + dateFormat.format(new Date()));
					
					// When the selected date is today, a bucket is queried only if its end hour is
					// earlier than the current hour. At 15:xx, label "16" (end hour 15) is skipped
					// and gets no bar at all, so the list holds fewer entries than there are
					// labels. At 00:xx no bucket passes, and the list stays empty.
					if(dateFormat.format(selecteddate).equals(dateFormat.format(new Date()))){
						if(Integer.parseInt(strEndHour) < Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
							try {
								
								if (shuimiandao == null) {
									shuimiandao = UtilConstants.dbHelper.getShuimianDao();
								}
								// A new service is built for every bucket, and three queries run
								// per bucket with the same user code and time range: the total,
								// then two stage values.
								shuimianservice = new ShuimianRecordService(getApplicationContext());
								recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								
								// A missing total still adds a 0f bar, so bar indexes stay aligned
								// with the labels; only buckets that do have data raise
								// totaldaycount and intSum.
								if (recordbean == null) {
									_listyVals.add(new BarEntry(0f, intforrunt));
								} else {
									_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intforrunt));
									totaldaycount = totaldaycount + 1;
									intSum += recordbean.getMeasurevalue();
								}
								
								if(recordbean_shen != null){
									intSum_shen += recordbean_shen.getMeasurevalue();
								}
								
								if(recordbean_qian != null){
									intSum_qian += recordbean_qian.getMeasurevalue();
								}
								
								if(isWake){
									intSum_wake += recordbean_wake.getMeasurevalue();
								}
								
							} catch (SQLException e) {
							}
						}
					}else{
						// For any date other than today, every bucket is queried regardless of the
						// clock; a failure to fetch the DAO is only printed, and the queries below
						// run anyway.
						if (shuimiandao == null) {
							try {
								shuimiandao = UtilConstants.dbHelper.getShuimianDao();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						shuimianservice = new ShuimianRecordService(getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						
						if (recordbean == null) {
							_listyVals.add(new BarEntry(0f, intforrunt));
						} else {
							_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intforrunt));
							totaldaycount = totaldaycount + 1;
							intSum += recordbean.getMeasurevalue();
						}
						
						if(recordbean_shen != null){
							intSum_shen += recordbean_shen.getMeasurevalue();
						}
						
						if(recordbean_qian != null){
							intSum_qian += recordbean_qian.getMeasurevalue();
						}
						
						if(isWake){
							intSum_wake += recordbean_wake.getMeasurevalue();
						}
					}
				}
			}
			
			/**
			 * 按周显示
			 */
			if (intReportDateType == 2) {
				
				int intforrunt = -1;
				
				/**
				 * 循环报表
				 */
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intforrunt = intforrunt + 1;
					
					// The week index 0 to 6 is handed to DateUtils to get that day's date string,
					// and the query then covers the whole day from 00:00:00 to 23:59:59.
					String strDate = DateUtils.getDayTitleByDate(selecteddate, intforrunt);
					String strBegDate = strDate + " 00:00:00";
					String strEndDate = strDate + " 23:59:59";

					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					boolean isWake = false;
					ReportDataBean recordbean_wake = null;
					
					try {
						
						if (shuimiandao == null) {
							shuimiandao = UtilConstants.dbHelper.getShuimianDao();
						}
						shuimianservice = new ShuimianRecordService(getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						
					} catch (SQLException e) {
					}
					
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0f, intforrunt));
					} else {
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intforrunt));
						totaldaycount = totaldaycount + 1;
						intSum += recordbean.getMeasurevalue();
					}
					
					if(recordbean_shen != null){
						intSum_shen += recordbean_shen.getMeasurevalue();
					}
					
					if(recordbean_qian != null){
						intSum_qian += recordbean_qian.getMeasurevalue();
					}
					
					if(isWake){
						intSum_wake += recordbean_wake.getMeasurevalue();
					}
					
				}
			}
			
			/**
			 * 按月显示
			 */
			if (intReportDateType == 3) {
				
				int intforrunt = -1;

				/**
				 * 循环报表
				 */
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intforrunt = intforrunt + 1;
					
					// The month range comes from DateUtils using the selected date and the month
					// index, with the first day starting at 00:00:00 and the last day ending at
					// 23:59:59.
					String strBegDate = DateUtils.getDayTitleByDate_MonthStart(selecteddate, intforrunt) + " 00:00:00";
					String strEndDate = DateUtils.getDayTitleByDate_MonthEnd(selecteddate, intforrunt) + " 23:59:59";

					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					boolean isWake = false;
					ReportDataBean recordbean_wake = null;

					try {
						if (shuimiandao == null) {
							shuimiandao = UtilConstants.dbHelper.getShuimianDao();
						}
						shuimianservice = new ShuimianRecordService(getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					} catch (SQLException e) {
					}
					
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0f, intforrunt));
					} else {
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intforrunt));
						totaldaycount = totaldaycount + 1;
						intSum += recordbean.getMeasurevalue();
					}
					
					if(recordbean_shen != null){
						intSum_shen += recordbean_shen.getMeasurevalue();
					}
					
					if(recordbean_qian != null){
						intSum_qian += recordbean_qian.getMeasurevalue();
					}
					
					if(isWake){
						intSum_wake += recordbean_wake.getMeasurevalue();
					}
					
				}
			}
			
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The list is empty only when no bucket was queried, which can happen only in the day
			// view for today before 01:00. In that case every field is set to "0" and the chart is
			// not drawn.
			if (_listyVals != null && _listyVals.size() > 0) {
				
				txt_totalshuimian_hour.setText(StringUtils.formatedstring((int)intSum / 60));
				txt_totalshuimian_minute.setText(StringUtils.formatedstring(intSum - ((int)(intSum / 60f)) * 60));
				
				// With no bucket holding a total, each stage pair is forced to "0" even if stage
				// sums exist. Otherwise each stage sum is split the same way as the total: for
				// intSum_shen = 95 that gives 1 hour and 35 minutes.
				if(totaldaycount == 0){
					txt_avgshen_hour.setText("0");
					txt_avgshen_minute.setText("0");
				}else{
					txt_avgshen_hour.setText(StringUtils.formatedstring((int)(intSum_shen / 60f)));
					txt_avgshen_minute.setText(StringUtils.formatedstring(intSum_shen - ((int)(intSum_shen / 60f)) * 60));
				}
				
				if(totaldaycount == 0){
					txt_avgqian_hour.setText("0");
					txt_avgqian_minute.setText("0");
				}else{
					txt_avgqian_hour.setText(StringUtils.formatedstring((int)(intSum_qian / 60f)));
					txt_avgqian_minute.setText(StringUtils.formatedstring(intSum_qian - ((int)(intSum_qian / 60f)) * 60));
				}
				
				if(totaldaycount == 0){
					txt_avgxing_hour.setText("0");
					txt_avgxing_minute.setText("0");
				}else{
					txt_avgxing_hour.setText(StringUtils.formatedstring((int)(intSum_wake / 60f)));
					txt_avgxing_minute.setText(StringUtils.formatedstring(intSum_wake - ((int)(intSum_wake / 60f)) * 60));
				}
				
				// Drawn last, after all text fields are written, so the chart animation starts
				// with the final data set.
				loadData_chart();
			} else {
				txt_totalshuimian_hour.setText("0");
				txt_totalshuimian_minute.setText("0");
				txt_avgshen_hour.setText("0");
				txt_avgqian_hour.setText("0");
				txt_avgxing_hour.setText("0");
				txt_avgshen_minute.setText("0");
				txt_avgqian_minute.setText("0");
				txt_avgxing_minute.setText("0");
			}
			// Re-enables the date button and period frames only once the views are filled, which
			// ends the lock set in loadData_thread.
			btnEnabled = true;
		}
	}
}
