/*
 * Builds a report screen for shuimian records over a day, week or month period. Clicks and the
 * date dialog set intReportDateType and selecteddate, then loadData_thread rebuilds the x labels
 * and starts a background task. The labels decide how many query slots there are and what time
 * range each slot covers. The task's background step fills the shared _listyVals list and its sum
 * fields through ShuimianRecordService. Its UI-thread completion writes the summary text views,
 * draws the line chart and sets btnEnabled back to true, which lets clicks through again.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Loads data only once on first resume; afterwards only the period frames and the date dialog
 * trigger a reload, each going through loadData_thread.
 */
public class Fit_Activity_Blood_Shuimian extends BaseActivity implements
		View.OnClickListener{
	private TopTitleBar mTopTitleBar;

	private LineChart barchart;
	private Button btn_dateselect;
	private View frame_day;
	private View frame_month;
	private View frame_week;
	private View frame_year;
	private ImageView img_day;
	private ImageView img_month;
	private ImageView img_week;
	private ImageView img_year;

	/**
	 * Rebuilt by getXLabels before each load; the background task reads its size as the slot count
	 * and, in day mode, parses each label as an hour number.
	 */
	ArrayList<String> _listXLabels = new ArrayList<String>();
	/**
	 * Filled on the background thread with one entry per queried slot, using the slot index as x
	 * so each point lines up with its label; read afterwards in onPostExecute and loadData_chart.
	 */
	ArrayList<BarEntry> _listyVals = new ArrayList<BarEntry>();
	/**
	 * 1 selects day, 2 week, 3 month; refreshData also shows an indicator for 4.
	 */
	private int intReportDateType = 1;
	private Date selecteddate = new Date();
	private TextView txt_date;
	private TextView txt_avgqian_hour;
	private TextView txt_avgshen_hour;
	private TextView txt_avgxing_hour;
	private TextView txt_avgqian_minute;
	private TextView txt_avgshen_minute;
	private TextView txt_avgxing_minute;
	private TextView txt_totalshuimian_hour;
	private TextView txt_totalshuimian_minute;
	/**
	 * Keeps onResume from reloading every time the screen returns to the foreground.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set false while a load runs and true in onPostExecute, so the date button and period frames
	 * ignore clicks until the current result is shown.
	 */
	private boolean btnEnabled = true;

	/**
	 * Counts slots whose total query returned a record; onPostExecute shows zeros for the shen,
	 * qian and wake fields when it is 0.
	 */
	private int totaldaycount = 0;
	/**
	 * Fetched lazily from UtilConstants.dbHelper on the first query and then kept for later slots
	 * and loads.
	 */
	private Dao<ShuimianRecordBean, Integer> shuimiandao = null;
	private ShuimianRecordService shuimianservice = null;
	/**
	 * Kept so a new load can cancel the previous task; a task cancelled before it finishes does
	 * not run onPostExecute.
	 */
	private RecordAsyncTask_Additional objTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_graph_bound);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstLoad) {
			isFirstLoad = false;
			loadData_thread();
		}
	}

	private void initView() {
		initTopTitleBar();
		 barchart = (LineChart) findViewById(R.id.barchart);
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

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_shuimian);
	}

	/**
	 * Switching period only reloads when the chosen type differs from the current one, so tapping
	 * the active period does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dateselect:
			if (btnEnabled) {
				showDateDialog();
			}
			break;
		case R.id.frame_day:
			if (btnEnabled) {
				if (intReportDateType != 1) {
					intReportDateType = 1;
					refreshData();
				}
			}
			break;
		case R.id.frame_week:
			if (btnEnabled) {
				if (intReportDateType != 2) {
					intReportDateType = 2;
					refreshData();
				}
			}
			break;
		case R.id.frame_month:
			if (btnEnabled) {
				if (intReportDateType != 3) {
					intReportDateType = 3;
					refreshData();
				}
			}
			break;
		
		
		}
	}

	/**
	 * Opens the picker on the currently selected date; Calendar months are zero-based, which is
	 * why month goes in unchanged here and onDateSet adds 1.
	 */
	public void showDateDialog() {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		d.setTime(selecteddate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this,R.style.AppTheme_AppDate, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Builds an unpadded year-month-day string, e.g. monthOfYear 2 and
						// dayOfMonth 5 give "…-3-5", which DateUtils.ConverToDate parses back into
						// selecteddate.
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						selecteddate = DateUtils.ConverToDate(date);
						// Reloads under the current period type; the type itself is not changed by
						// picking a date.
						loadData_thread();
					}
				}, year, month, day);
		datePickerDialog.setMessage(getString(R.string.fit_selectdate));
		datePickerDialog.setCanceledOnTouchOutside(true);
		datePickerDialog.show();
	}

	/**
	 * Hides every period indicator first so exactly one stays visible for types 1 to 4, then
	 * reloads the data.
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

	/**
	 * Clears the chart and cancels any running task before getXLabels, because the new task reads
	 * _listXLabels as soon as it starts.
	 */
	private void loadData_thread() {
		btnEnabled = false;
		barchart.clear();
		if (objTask != null)
			objTask.cancel(true);
		getXLabels();
		objTask = new RecordAsyncTask_Additional();
		// Each load runs on a newly created cached thread pool rather than AsyncTask's shared
		// serial executor.
		objTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Runs on the UI thread from onPostExecute, only when _listyVals is non-empty.
	 */
	private void loadData_chart() {
		// bar set
		BarDataSet barDataSet = new BarDataSet(_listyVals, getString(R.string.fit_unit)+": "
				+ getString(R.string.fit_shuimianunit));
		barDataSet.setColor(getResources().getColor(R.color.fit_background));
		ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
		barDataSets.add(barDataSet);

		BarData bardata = new BarData(_listXLabels, barDataSets);

		ArrayList<Entry> values1 = new ArrayList<Entry>();
		ArrayList<Entry> values2 = new ArrayList<Entry>();

		values1.add(new Entry(4, 10));
		values1.add(new Entry(6, 15));
		values1.add(new Entry(9, 20));
		values1.add(new Entry(12, 5));
		values1.add(new Entry(15, 30));

		values2.add(new Entry(3, 110));
		values2.add(new Entry(6, 115));
		values2.add(new Entry(9, 130));
		values2.add(new Entry(12, 85));
		values2.add(new Entry(15, 90));

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(values1, "测试数据1");
		set1.setColor(Color.BLACK);
		set1.setCircleColor(Color.BLACK);
		set1.setLineWidth(1f);
		set1.setCubicIntensity(3f);
		set1.setHighlightLineWidth(2f);
		set1.setHighlightEnabled(true);
		set1.setHighLightColor(Color.RED);
		set1.setValueTextSize(9f);
		set1.setDrawFilled(false);

		// create a dataset and give it a type
		LineDataSet set2 = new LineDataSet(values2, "测试数据2");
		set2.setColor(Color.GRAY);
		set2.setCircleColor(Color.GRAY);
		set2.setLineWidth(1f);
		set2.setCircleSize(3f);
		set2.setValueTextSize(10f);

		List<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);
		dataSets.add(set2);

		// fixed x labels, no longer given to the chart
		List<String> datas = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			datas.add(String.valueOf((i + 1) * 10));
		}

		// The chart is a line chart, so the queried values go to it as one line under the
		// report's labels.
		LineDataSet sleepSet = new LineDataSet(new ArrayList<Entry>(_listyVals), barDataSet.getLabel());
		sleepSet.setColor(barDataSet.getColor());
		ArrayList<LineDataSet> sleepSets = new ArrayList<LineDataSet>();
		sleepSets.add(sleepSet);
		LineData data = new LineData(_listXLabels, sleepSets);
		barchart.setData(data);

		// 禁止缩放
		barchart.setScaleEnabled(false);

		barchart.setBackgroundColor(Color.TRANSPARENT);// 背景色
		barchart.setDrawGridBackground(false);// 背景面板填充色(不设置颜色的话,遮盖背景)
		
		// 图例左下角说明的显示(包括位置和样式)
		barchart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		// 图例的样式，就是显示图例使用什么图形(圆形)
		barchart.getLegend().setForm(Legend.LegendForm.CIRCLE);

		// x轴的样式
		barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);// 底部显示
		barchart.getXAxis().setDrawGridLines(false);
		barchart.getXAxis().setGridColor(Color.TRANSPARENT);
		barchart.getXAxis().setSpaceBetweenLabels(8);// 间隔多少个柱形显示X轴数据

		// 因为y轴有左右轴，y轴数据分为左右显示，如果我们只实用左轴
		// 右边可不显示
		barchart.getAxisRight().setEnabled(false);
		// Pinning the left axis at 0 keeps slots with no record on the baseline instead of letting
		// the axis start at the smallest value.
		barchart.getAxisLeft().setAxisMinValue(0);

		// Y轴不显示网格线
		barchart.getAxisLeft().setDrawGridLines(false);

		barchart.setDescription("");//图表描述
		barchart.setDescriptionTextSize(20.f);
		
		barchart.animateXY(1000, 2000);
	}

	/**
	 * Must run on the UI thread because it also writes txt_date; day mode yields 12 two-hour
	 * labels, week mode 7 labels starting with fit_week7, month mode 12 labels.
	 */
	private void getXLabels() {
		_listXLabels.clear();
		if (intReportDateType == 1) {
			// Each label is the hour that ends its slot: doInBackground turns "2" into 00:00:00 to
			// 01:59:59 and "24" into 22:00:00 to 23:59:59.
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
		if (intReportDateType == 2) {
			// Order starts with fit_week7 to match the Sunday-to-Saturday title, and slot index 0
			// to 6 is what the task passes to DateUtils.getDayTitleByDate.
			_listXLabels.add(getString(R.string.fit_week7));
			_listXLabels.add(getString(R.string.fit_week1));
			_listXLabels.add(getString(R.string.fit_week2));
			_listXLabels.add(getString(R.string.fit_week3));
			_listXLabels.add(getString(R.string.fit_week4));
			_listXLabels.add(getString(R.string.fit_week5));
			_listXLabels.add(getString(R.string.fit_week6));
			txt_date.setText(DateUtils
					.getSundayToSaturdayTitleByDate(selecteddate));
		}
		if (intReportDateType == 3) {
			// Labels only number the 12 slots; the task passes each index 0 to 11 to DateUtils for
			// the slot's start and end day.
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
			txt_date.setText(DateUtils
					.getJanuaryToDecemberTitleByDate(selecteddate));
		}
		
	}

	/**
	 * Each instance keeps its own sums, reset at the start of doInBackground, while totaldaycount
	 * and _listyVals belong to the activity and are shared with whichever task runs.
	 */
	private class RecordAsyncTask_Additional extends
			AsyncTask<Integer, Integer, Boolean> {

		public RecordAsyncTask_Additional() {

		}

		float intSum = 0;
		float intSum_shen = 0;
		float intSum_qian = 0;
		float intSum_wake= 0;

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Reset first so a reload never adds onto the previous period's count, entries or
			// sums.
			totaldaycount = 0;
			_listyVals.clear();
			intSum = 0;
			intSum_shen = 0;
			intSum_qian = 0;
			intSum_wake= 0;
			if (intReportDateType == 1) {
				int intStart = -1;
				// intStart runs in step with i and becomes the x index of each entry.
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart = intStart + 1;
					// %02d pads the hours so the query strings read like "06:00:00"; label "8"
					// gives start "06" and end "07".
					String strStartHour = String.format("%02d",
							Integer.parseInt(_listXLabels.get(i)) - 2);
					String strEndHour = String.format("%02d",
							Integer.parseInt(_listXLabels.get(i)) - 1);
					String strBegDate = DateUtils.ConverTostring(selecteddate)
							+ " " + strStartHour + ":00:00";
					String strEndDate = DateUtils.ConverTostring(selecteddate)
							+ " " + strEndHour + ":59:59";
					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					ReportDataBean recordbean_wake = null;
					//-- 判断所选日期是否为今天，如果是，尚未结束的时段不查询任何数据 --
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					LogUtils.i("tag", dateFormat.format(selecteddate)+"  --  "+dateFormat.format(new Date()));
					// Compares only the yyyy-MM-dd text, so any time on the same calendar day
					// counts as today.
					if(dateFormat.format(selecteddate).equals(dateFormat.format(new Date()))){
						//--判断结束查询时间是否大于当前时间 --
						if(Integer.parseInt(strEndHour) >= Calendar.getInstance().get(Calendar.HOUR_OF_DAY)){
							continue;
						}
						try {
							if (shuimiandao == null) {
								shuimiandao = UtilConstants.dbHelper.getShuimianDao();
							}
							// The service is created anew for each slot and queried four times
							// with the same user code and range.
							shuimianservice = new ShuimianRecordService(getApplicationContext());
							recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate,
									strEndDate);
							recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate,
									strEndDate);
							recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate,
									strEndDate);
							recordbean_wake = shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate,
									strEndDate);
							// A missing total still adds a 0 entry at this index, so the chart
							// keeps a point, but totaldaycount and intSum do not change.
							if (recordbean == null) {
								_listyVals.add(new BarEntry(0f, intStart));
							} else {
								_listyVals.add(new BarEntry((float) recordbean
										.getMeasurevalue(), intStart));
								totaldaycount = totaldaycount + 1;
								intSum = intSum + recordbean.getMeasurevalue();
							}
							if (recordbean_shen != null) {
								intSum_shen = intSum_shen
										+ recordbean_shen.getMeasurevalue();
							}
							if (recordbean_qian != null) {
								intSum_qian = intSum_qian
										+ recordbean_qian.getMeasurevalue();
							}
							// 醒来时间如果不等于0 添加到3线上去
							if (recordbean_wake != null) {
								intSum_wake = intSum_wake + 
										recordbean_wake.getMeasurevalue();
							}
						} catch (SQLException e) {
						}
					}else{
						if (shuimiandao == null) {
							try {
								shuimiandao = UtilConstants.dbHelper.getShuimianDao();
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						shuimianservice = new ShuimianRecordService(getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_wake = shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						if (recordbean == null) {
							_listyVals.add(new BarEntry(0f, intStart));
						} else {
							_listyVals.add(new BarEntry((float) recordbean
									.getMeasurevalue(), intStart));
							totaldaycount = totaldaycount + 1;
							intSum = intSum + recordbean.getMeasurevalue();
						}
						if (recordbean_shen != null) {
							intSum_shen = intSum_shen
									+ recordbean_shen.getMeasurevalue();
						}
						if (recordbean_qian != null) {
							intSum_qian = intSum_qian
									+ recordbean_qian.getMeasurevalue();
						}
						// 醒来时间如果不等于0 添加到3线上去
						if (recordbean_wake != null) {
							intSum_wake = intSum_wake + 
									recordbean_wake.getMeasurevalue();
						}
						
					}
					
				}
			}

			if (intReportDateType == 2) {
				int intStart = -1;
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart = intStart + 1;
					String strDay = DateUtils.getDayTitleByDate(selecteddate,
							intStart);
					String strBegDate = strDay + " 00:00:00";
					String strEndDate = strDay + " 23:59:59";
					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					ReportDataBean recordbean_wake = null;
					// Week slots cover a whole day each, from 00:00:00 to 23:59:59 of the day
					// DateUtils returns for the index.
					try {
						if (shuimiandao == null) {
							shuimiandao = UtilConstants.dbHelper
									.getShuimianDao();
						}
						shuimianservice = new ShuimianRecordService(
								getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_wake = shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
					
					} catch (SQLException e) {
					}
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0f, intStart));
					} else {
						_listyVals.add(new BarEntry((float) recordbean
								.getMeasurevalue(), intStart));
						totaldaycount = totaldaycount + 1;
						intSum = intSum + recordbean.getMeasurevalue();
					}
					if (recordbean_shen != null) {
						intSum_shen = intSum_shen
								+ recordbean_shen.getMeasurevalue();
					}
					if (recordbean_qian != null) {
						intSum_qian = intSum_qian
								+ recordbean_qian.getMeasurevalue();
					}
					// 醒来时间如果不等于0 添加到3线上去
					if (recordbean_wake != null) {
						intSum_wake = intSum_wake + 
								recordbean_wake.getMeasurevalue();
					}

				}
			}

			if (intReportDateType == 3) {
				int intStart = -1;
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart = intStart + 1;
					// Slot bounds come from DateUtils' start and end day for each index, with
					// 00:00:00 and 23:59:59 added.
					String strBegDate = DateUtils.getDayTitleByDate_MonthStart(
							selecteddate, intStart) + " 00:00:00";
					String strEndDate = DateUtils.getDayTitleByDate_MonthEnd(
							selecteddate, intStart) + " 23:59:59";
					ReportDataBean recordbean = null;
					ReportDataBean recordbean_shen = null;
					ReportDataBean recordbean_qian = null;
					ReportDataBean recordbean_wake = null;
					try {
						if (shuimiandao == null) {
							shuimiandao = UtilConstants.dbHelper
									.getShuimianDao();
						}
						shuimianservice = new ShuimianRecordService(
								getApplicationContext());
						recordbean = shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_shen = shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_qian = shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						recordbean_wake = shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate,
								strEndDate);
						
					} catch (SQLException e) {
					}
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0f, intStart));
					} else {
						_listyVals.add(new BarEntry((float) recordbean
								.getMeasurevalue(), intStart));
						totaldaycount = totaldaycount + 1;
						intSum = intSum + recordbean.getMeasurevalue();
					}
					if (recordbean_shen != null) {
						intSum_shen = intSum_shen
								+ recordbean_shen.getMeasurevalue();
					}
					if (recordbean_qian != null) {
						intSum_qian = intSum_qian
								+ recordbean_qian.getMeasurevalue();
					}
					// 醒来时间如果不等于0 添加到3线上去
					if (recordbean_wake != null) {
						intSum_wake = intSum_wake + 
								recordbean_wake.getMeasurevalue();
					}

				}
			}
			// Always true; onPostExecute decides what to show from _listyVals and the sums
			// instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// In week and month mode there are always 7 or 12 entries, so the zero branch is
			// reached only when day mode adds none.
			if (_listyVals != null && _listyVals.size() > 0) {
				// The sums are read as minutes and split into hours and remainder: intSum 135
				// gives hour 2 and minute 135 - 2*60 = 15; a fractional sum such as 135.5 leaves
				// 15.5 for formatedstring.
				txt_totalshuimian_hour.setText(StringUtils
						.formatedstring((int) (intSum / 60)));
				txt_totalshuimian_minute.setText(StringUtils
						.formatedstring(intSum - (int) (intSum / 60f)
								* 60));
				// totaldaycount only chooses between zeros and values; the hours and minutes shown
				// are taken from the summed shen minutes split by 60.
				if (totaldaycount == 0) {
					txt_avgshen_hour.setText("0");
					txt_avgshen_minute.setText("0");
				} else {
					txt_avgshen_hour.setText(StringUtils
							.formatedstring((int) (intSum_shen / 60f)));
					txt_avgshen_minute
							.setText(StringUtils
									.formatedstring(intSum_shen - (int) (intSum_shen / 60f)
											* 60));
				}
				if (totaldaycount == 0) {
					txt_avgqian_hour.setText("0");
					txt_avgqian_minute.setText("0");
				} else {
					txt_avgqian_hour.setText(StringUtils
							.formatedstring((int) (intSum_qian / 60f)));
					txt_avgqian_minute
							.setText(StringUtils
									.formatedstring(intSum_qian - (int) (intSum_qian / 60f)
											* 60));
				}
				if (totaldaycount == 0) {
					txt_avgxing_hour.setText("0");
					txt_avgxing_minute.setText("0");
				} else {
					txt_avgxing_hour.setText(StringUtils
							.formatedstring((int) (intSum_wake / 60f)));
					txt_avgxing_minute
							.setText(StringUtils
									.formatedstring(intSum_wake - (int) (intSum_wake / 60f)
											* 60));
				}
				// The chart is drawn only here, after the text views are set, since loadData_chart
				// reads the freshly filled _listyVals and _listXLabels.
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
			// Re-enabled in both branches; a task cancelled before finishing never gets here, so
			// input waits for the replacing task's completion.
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
