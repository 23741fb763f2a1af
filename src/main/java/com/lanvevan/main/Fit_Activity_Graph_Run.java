/*
 * Shows the user's step totals as a bar chart for a chosen day (twelve two-hour bars), week (seven
 * daily bars) or year (twelve monthly bars), with the grand total beside it. Picking a period type
 * or a date goes through loadData_thread, which locks input, clears the chart and rebuilds the
 * x-axis labels on the UI thread. It then starts a RecordAsyncTask_Additional that queries one
 * range per label in the background. The task fills the shared _listyVals and intSum, and its
 * onPostExecute draws the chart and unlocks input.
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
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.RunRecordService;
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

// 功能	: 运动数据曲线
public class Fit_Activity_Graph_Run extends BaseActivity implements
		View.OnClickListener {

	private TopTitleBar mTopTitleBar;
	private BarChart barchart;
	private Button btn_dateselect;
	private View frame_day, frame_week, frame_month, frame_year;
	private ImageView img_day, img_week, img_month, img_year;
	private TextView txt_date, txt_totalsteps;
	// 报表类型 1 日报 2 周报 3 月报 4 年报
	private int intReportDateType = 1;
	/**
	 * Day that every range query is built from; it changes only when a date is picked in the
	 * dialog.
	 */
	private Date selecteddate = new Date();
	/**
	 * Makes onResume start the first load only once, so coming back to the activity does not query
	 * again.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Rebuilt on the UI thread before each task starts and then read by the background task, so
	 * its size sets how many ranges are queried.
	 */
	ArrayList<String> _listXLabels = new ArrayList<String>();
	/**
	 * Filled by doInBackground and read in onPostExecute and loadData_chart; each entry's x index
	 * is the position of its label.
	 */
	ArrayList<BarEntry> _listyVals = new ArrayList<BarEntry>();
	/**
	 * Cleared while a load runs so taps on the period and date controls are ignored until
	 * onPostExecute sets it again.
	 */
	private boolean btnEnabled = true;

	private Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runservice = null;
	/**
	 * Kept so a new load can cancel the one still running.
	 */
	private RecordAsyncTask_Additional objTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_graph_run);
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
		txt_totalsteps = (TextView) findViewById(R.id.txt_totalsteps);
	}

	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_run);
	}

	@Override
	public void onClick(View v) {
		// Each period case reloads only when the type actually changes, so tapping the type
		// already shown does nothing.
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
		default:
			break;
		}
	}

	/**
	 * 此处增加日期选择功能
	 * 
	 */
	public void showDateDialog() {

		// Opens the picker on selecteddate rather than today, so the dialog shows the day
		// currently charted.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(selecteddate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				Fit_Activity_Graph_Run.this, R.style.AppTheme_AppDate,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months start at zero, so monthOfYear 2 becomes "3" here
						// before the string is parsed back into a Date.
						String date = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						Fit_Activity_Graph_Run.this.selecteddate = DateUtils
								.ConverToDate(date);
						// Reloads with the current report type; the type icons are left as they
						// are because refreshData is not called.
						loadData_thread();
					}

				}, year, month, day);
		datePickerDialog.setMessage(getString(R.string.fit_selectdate));
		datePickerDialog.setCanceledOnTouchOutside(true);
		// 显示DatePickerDialog组件
		datePickerDialog.show();
	}

	/**
	 * Hides all four type icons, shows only the one for intReportDateType, then reloads.
	 */
	private void refreshData() {
		// 图像显示切换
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
		default:
			break;
		}
		// 执行查询操作
		loadData_thread();
	}

	/**
	 * Must run on the UI thread, because getXLabels writes to txt_date and the chart is cleared
	 * here.
	 */
	private void loadData_thread() {
		// 在未加载完成之前禁止操作
		btnEnabled = false;
		barchart.setEnabled(false);
		barchart.clear();
		// A cancelled AsyncTask does not get onPostExecute, so the older load cannot draw over the
		// newer one or unlock the buttons early.
		if (objTask != null) {
			objTask.cancel(true);
		}
		// Labels have to be ready before the task starts, because doInBackground loops over them.
		getXLabels();
		objTask = new RecordAsyncTask_Additional();
		// Each load runs on a newly created cached thread pool, not on the AsyncTask default
		// serial executor.
		objTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Pairs _listXLabels with _listyVals by index; when today's later hours were skipped, the last
	 * labels have no bar.
	 */
	private void loadData_chart() {
		// 组
		BarDataSet barDataSet = new BarDataSet(_listyVals,getString(R.string.fit_unit)+ ": "+ getString(R.string.fit_stepunit));
		barDataSet.setColor(getResources().getColor(R.color.fit_background));
		ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
		barDataSets.add(barDataSet);
		// 准备数据
		BarData bardata = new BarData(_listXLabels, barDataSets);
		// 为图表添加数据
		barchart.setData(bardata);
		// 背景设置
		barchart.setScaleEnabled(false);
		barchart.setBackgroundColor(Color.TRANSPARENT);
		barchart.setDrawGridBackground(false);
		// 图例相关
		barchart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		barchart.getLegend().setForm(Legend.LegendForm.CIRCLE);
		// X轴 相关
		barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		barchart.getXAxis().setDrawGridLines(false);
		barchart.getXAxis().setGridColor(Color.TRANSPARENT);
		barchart.getXAxis().setSpaceBetweenLabels(8);

		// Y轴 相关
		barchart.getAxisRight().setEnabled(false);
		// The y axis starts at zero so a range with no steps draws as an empty bar, not as a
		// negative one.
		barchart.getAxisLeft().setAxisMinValue(0f);
		barchart.getAxisLeft().setDrawGridLines(false);
		// 标题相关
		barchart.setDescription("");
		barchart.setDescriptionTextSize(20f);
		barchart.animateXY(1000, 2000);

	}

	/**
	 * Sets both the x labels and the period text for the current type. Day mode uses the even
	 * hours 2 to 24, and each label marks the end of a two-hour bucket. Week mode puts fit_week7
	 * first, then fit_week1 to fit_week6. Year mode uses months 1 to 12.
	 */
	private void getXLabels() {
		_listXLabels.clear();
		if (intReportDateType == 1) {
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

			// 更新日期区间的描述
			txt_date.setText(DateUtils.ConverTostring2(selecteddate));
		}
		if (intReportDateType == 2) {
			_listXLabels.add(getString(R.string.fit_week7));
			_listXLabels.add(getString(R.string.fit_week1));
			_listXLabels.add(getString(R.string.fit_week2));
			_listXLabels.add(getString(R.string.fit_week3));
			_listXLabels.add(getString(R.string.fit_week4));
			_listXLabels.add(getString(R.string.fit_week5));
			_listXLabels.add(getString(R.string.fit_week6));
			// 更新日期区间的描述
			txt_date.setText(DateUtils
					.getSundayToSaturdayTitleByDate(selecteddate));
		}
		if (intReportDateType == 3) {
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
			// 更新日期区间的描述
			txt_date.setText(DateUtils
					.getJanuaryToDecemberTitleByDate(selecteddate));
		}
	}

	/**
	 * Runs one report query per label in the background and leaves the results in the activity's
	 * _listyVals and in intSum.
	 */
	private class RecordAsyncTask_Additional extends
			AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Sum of all values found in this run, shown as the total in onPostExecute.
		 */
		float intSum = 0;

		public RecordAsyncTask_Additional() {

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			
			// Cleared here rather than on the UI thread, so the list is empty only while this task
			// runs.
			_listyVals.clear();
			intSum = 0;

			ReportDataBean recordbean;
			// Starts at -1 and goes up before any skip, so it always equals the label index,
			// including for skipped buckets.
			int intStart = -1;
			String strStartHour="", strEndHour="";
			String strBegDate = "";
			String strEndDate = "";
			if (intReportDateType == 1) {
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart += 1;
					// The label "10" gives hours "08" and "09", so the range covers 08:00:00 to
					// 09:59:59 on selecteddate.
					strStartHour=String.format("%02d",Integer.parseInt(_listXLabels.get(i)) - 2);
					strEndHour=String.format("%02d",Integer.parseInt(_listXLabels.get(i)) - 1);
					
					strBegDate = DateUtils.ConverTostring(selecteddate) + " "
							+ strStartHour+ ":00:00";
					strEndDate = DateUtils.ConverTostring(selecteddate) + " "
							+ strEndHour + ":59:59";
					// 读取数据库
					// 当天的数据不统计超过当前时间的记录
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// Only when selecteddate is today are buckets still in progress or in the
					// future left out.
					if (sdf.format(selecteddate).equals(sdf.format(new Date()))) {
						// 小时数对比到当前时间了，不再继续统计
						if (Integer.parseInt(strEndHour) >= Calendar
								.getInstance().get(Calendar.HOUR_OF_DAY)) {
							// At 09:30 the current hour is 9, so the "10" bucket (end hour 09) and
							// every later one are skipped with no entry. The "8" bucket (end hour
							// 07) is still counted.
							continue;
						}
					}
					try {
						if (rundao == null) {
							rundao = UtilConstants.dbHelper.getRunDao();
						}
						runservice = new RunRecordService(getApplicationContext());
						recordbean = runservice.getReportData(UtilConstants.REGISTER.getUcode(),strBegDate, strEndDate);
						if (recordbean == null) {
							// A range with no report record is charted as 0 and adds nothing to
							// intSum.
							_listyVals.add(new BarEntry(0, intStart));
						} else {
							_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
							intSum += recordbean.getMeasurevalue();
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}

				}
			}
			if (intReportDateType == 2) {
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart += 1;
					// Offsets 0 to 6 from selecteddate give the seven days whose full 00:00:00 to
					// 23:59:59 ranges are queried.
					String strDay = DateUtils.getDayTitleByDate(selecteddate,
							intStart);
					strBegDate = strDay + " 00:00:00";
					strEndDate = strDay + " 23:59:59";
					// 读取数据库
					recordbean = null;
					try {
						if (rundao == null) {
							rundao = UtilConstants.dbHelper.getRunDao();
						}
						runservice = new RunRecordService(getApplicationContext());
						recordbean = runservice.getReportData(UtilConstants.REGISTER.getUcode(),strBegDate, strEndDate);

					} catch (SQLException e) {
					}
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0, intStart));
					} else {
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
						intSum += recordbean.getMeasurevalue();
					}

				}
			}
			if (intReportDateType == 3) {
				for (int i = 0; i <= _listXLabels.size() - 1; i++) {
					intStart += 1;
					// Index 0 to 11 picks the month; each range runs from the month's first day at
					// 00:00:00 to its last day at 23:59:59.
					strBegDate = DateUtils.getDayTitleByDate_MonthStart(
							selecteddate, intStart) + " 00:00:00";
					strEndDate = DateUtils.getDayTitleByDate_MonthEnd(
							selecteddate, intStart) + " 23:59:59";
					// 读取数据库
					recordbean = null;
					try {
						if (rundao == null) {
							rundao = UtilConstants.dbHelper.getRunDao();
						}
						runservice = new RunRecordService(getApplicationContext());
						recordbean = runservice.getReportData(UtilConstants.REGISTER.getUcode(),strBegDate, strEndDate);

					} catch (SQLException e) {
					}
					if (recordbean == null) {
						_listyVals.add(new BarEntry(0, intStart));
					} else {
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
						intSum += recordbean.getMeasurevalue();
					}

				}

			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// When no entry was made, only "0" is shown and the chart stays as loadData_thread
			// cleared it.
			if(_listyVals == null || _listyVals.size()<=0){
				txt_totalsteps.setText("0");
			}else{
			// 执行加载动作
				txt_totalsteps.setText(StringUtils.formatedstring(intSum));
				loadData_chart();
			}
			// 加载完成以后可以操作
			barchart.setEnabled(true);
			// Unlocked only here, so period or date taps made during loading are dropped, not
			// queued.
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
