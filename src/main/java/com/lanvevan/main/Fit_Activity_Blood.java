/*
 * Shows a sleep report for the registered user as a line chart plus hour and minute totals, for a
 * day, a week or a year picked by the date dialog and the period frames. Each reload runs
 * loadData_thread, which clears the chart, cancels any running task, fills the x labels for the
 * current period and starts RecordAsyncTask_Additional. The task builds one time window per label,
 * sums total, deep, light and wake values from ShuimianRecordService into chart entries and
 * running sums. onPostExecute writes the sums to the text views, draws the chart and re-enables
 * the controls. Labels, entries and counters are activity fields shared between the UI thread and
 * the task.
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
 * Period taps, the date dialog and the first resume all end in loadData_thread, so every reload
 * follows the same path.
 */
public class Fit_Activity_Blood extends BaseActivity implements View.OnClickListener {
	//--------------------------------------------------------------------------------
	//定义控件属性
	private TopTitleBar mTopTitleBar;
	//--------------------------------------------------------------------------------
	private TextView txt_date;
	/**
	 * X-axis labels for the current period; getXLabels rebuilds them on the UI thread before each
	 * task starts, and the task derives one query window from each label.
	 */
	ArrayList<String> _listXLabels = new ArrayList<String>();
	/**
	 * Chart entries written by the background task, one per queried window with the label position
	 * as x index, then read by onPostExecute and loadData_chart.
	 */
	ArrayList<BarEntry> _listyVals = new ArrayList<BarEntry>();
	/**
	 * Holds a LineChart, which loadData_chart fills with a single line data set.
	 */
	private LineChart barchart;
	/**
	 * Tap targets for the period choices; onClick handles the day, week and month frames.
	 */
	private View frame_day,frame_week,frame_month,frame_year;
	/**
	 * Marks for the chosen period; refreshData shows only the one matching intReportDateType.
	 */
	private ImageView img_day,img_week,img_month,img_year;

	private Button btn_dateselect;
	//报表类型：1-日；2-周；3-月；4-年
	private int intReportDateType=1;
	/**
	 * Date the report is built around; starts at the current moment and is replaced by the date
	 * dialog.
	 */
	private Date selecteddate=new Date();
	/**
	 * Lets onResume start a load only once, so later resumes keep the data already shown.
	 */
	private boolean isFirstLoad=true;
	/**
	 * Cleared when a load starts and set again in onPostExecute, so period taps and the date
	 * dialog are ignored while a load is running.
	 */
	private boolean btnEnabled=true;
	/**
	 * Number of windows in the latest load whose total query returned a row; zero makes
	 * onPostExecute show 0 for the deep, light and wake figures.
	 */
	private int totaldaycount=0;
	//--------------------------------------------------------------------------------
	//睡眠记录表dao接口
	private Dao<ShuimianRecordBean, Integer> shuimiandao=null;
	private ShuimianRecordService shuimianservice=null;
	/**
	 * Latest load task, kept so a new load can cancel it first.
	 */
	private RecordAsyncTask_Additional objTask=null;
	/**
	 * Show the summed deep, light and wake values split into hours and leftover minutes.
	 */
	private TextView txt_avgshen_hour,txt_avgqian_hour,txt_avgxing_hour;
	private TextView txt_avgshen_minute,txt_avgqian_minute,txt_avgxing_minute;
	
	/**
	 * Show the summed total value split into hours and leftover minutes.
	 */
	private TextView txt_totalshuimian_hour,txt_totalshuimian_minute;
	//--------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fit_activity_graph_bound);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the load starts, so a second onResume does not start another
		// one.
		if(isFirstLoad){
			isFirstLoad=false;
			loadData_thread();
		}
	}
	//--------------------------------------------------------------------------------
	private void initView() {
		initTopTitleBar();
		
		barchart=(LineChart) findViewById(R.id.barchart);
		btn_dateselect=(Button) findViewById(R.id.btn_dateselect);
		btn_dateselect.setOnClickListener(this);
		
		//频度：日、周、月、年按钮
		frame_day= findViewById(R.id.frame_day);
		frame_day.setOnClickListener(this);
		frame_week= findViewById(R.id.frame_week);
		frame_week.setOnClickListener(this);
		frame_month= findViewById(R.id.frame_month);
		frame_month.setOnClickListener(this);
		frame_year= findViewById(R.id.frame_year);
		frame_year.setOnClickListener(this);
		
		img_day=(ImageView) findViewById(R.id.img_day);
		img_day.setOnClickListener(this);
		img_week=(ImageView) findViewById(R.id.img_week);
		img_week.setOnClickListener(this);
		img_month=(ImageView) findViewById(R.id.img_month);
		img_month.setOnClickListener(this);
		img_year=(ImageView) findViewById(R.id.img_year);
		img_year.setOnClickListener(this);
		
		txt_date=(TextView) findViewById(R.id.txt_date);
		txt_avgshen_hour=(TextView) findViewById(R.id.txt_avgshen_hour);
		txt_avgqian_hour=(TextView) findViewById(R.id.txt_avgqian_hour);
		txt_avgxing_hour=(TextView) findViewById(R.id.txt_avgxing_hour);
		txt_avgshen_minute=(TextView) findViewById(R.id.txt_avgshen_minute);
		txt_avgqian_minute=(TextView) findViewById(R.id.txt_avgqian_minute);
		txt_avgxing_minute=(TextView) findViewById(R.id.txt_avgxing_minute);
		txt_totalshuimian_hour=(TextView) findViewById(R.id.txt_totalshuimian_hour);
		txt_totalshuimian_minute=(TextView) findViewById(R.id.txt_totalshuimian_minute);
	}
	private void initTopTitleBar() {
		mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle(R.string.fit_shuimian);
	}
	@Override
	public void onClick(View v) {
		// Each period case runs only when no load is active and the period actually changes, so
		// tapping the current period does not reload.
		switch(v.getId()){
			case R.id.btn_dateselect:
				if(btnEnabled){
					showDateDialog();
				}
				break;
			case R.id.frame_day:
				if(btnEnabled && intReportDateType!=1){
					intReportDateType=1;
					refreshData();
				}
				break;
			case R.id.frame_week:
				if(btnEnabled && intReportDateType!=2){
					intReportDateType=2;
					refreshData();
				}
				break;
			case R.id.frame_month:
				if(btnEnabled && intReportDateType!=3){
					intReportDateType=3;
					refreshData();
				}
				break;
		}
	}
	/**
	 * 显示日期选择对话框
	 */
	public void showDateDialog() {
		// Starts the dialog at the currently selected date; Calendar months are zero-based, which
		// matches what DatePickerDialog expects.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(selecteddate);
		int mYear = c.get(Calendar.YEAR); // 选定日期的年份
		int mMonth = c.get(Calendar.MONTH);// 选定日期的月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 选定日期的日期号码
		
		DatePickerDialog datePickerDialog=new DatePickerDialog(
			    this, 
			    R.style.AppTheme_AppDate,
			    new DatePickerDialog.OnDateSetListener() {
		        	@Override
		        	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        		/**
		        		 * 注意，monthOfYear是从0开始算的，比如月份是7月的时候，获取的这个月份数字是6
		        		 */
		        		String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		        		// The string is built without zero padding, e.g. 2024-3-5, and
		        		// DateUtils.ConverToDate turns it back into a Date.
		        		selecteddate= DateUtils.ConverToDate(date);
		        		// Reloads with the current period kept; only the anchor date changes.
		        		loadData_thread();
		        	}
		    	},
		    mYear,
		    mMonth,
		    mDay);
		//弹出对话框，给用户选择日期
		datePickerDialog.setMessage(this.getString(R.string.fit_selectdate));
		datePickerDialog.setCanceledOnTouchOutside(true);
		datePickerDialog.show();
    }
	//--------------------------------------------------------------------------------
	private void refreshData() {
		// Hides all four marks first, so exactly one is visible after the switch when the type is
		// 1 to 4.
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
	//--------------------------------------------------------------------------------
	//转入线程加载数据
	private void loadData_thread() {
		// Set before anything else, so taps that arrive during the load are dropped until
		// onPostExecute sets the flag back.
		btnEnabled=false;
		barchart.clear();
		// cancel(true) asks the earlier task to stop; AsyncTask then skips its onPostExecute, so
		// only the newest task writes results to the views.
		if(objTask!=null){
			objTask.cancel(true);
		}
		// Labels must be ready before the task starts, because doInBackground loops over them to
		// build its query windows.
		getXLabels();
		objTask=new RecordAsyncTask_Additional();
		// Each load creates its own cached thread pool, so the task does not wait behind other
		// AsyncTasks on the default serial executor.
		objTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	private void loadData_chart() {
		// The legend label is the unit text and the colour is fit_background; both are copied to
		// the line set below.
		BarDataSet barDataSet=new BarDataSet(_listyVals, getString(R.string.fit_unit)+": "+getString(R.string.fit_shuimianunit));
		barDataSet.setColor(getResources().getColor(R.color.fit_background));
		
		ArrayList<BarDataSet> barDataSets=new ArrayList<BarDataSet>();
		barDataSets.add(barDataSet);

		BarData barData=new BarData(_listXLabels,barDataSets);
		
		  ArrayList<Entry> values1 = new ArrayList<Entry>();
		  ArrayList<Entry> values2 = new ArrayList<Entry>();

		        values1.add(new Entry(4f, 10));
		        values1.add(new Entry(6f, 15));
		        values1.add(new Entry(9f, 20));
		        values1.add(new Entry(12f, 5));
		        values1.add(new Entry(15f, 30));

		        values2.add(new Entry(3f, 110));
		        values2.add(new Entry(6f, 115));
		        values2.add(new Entry(9f, 130));
		        values2.add(new Entry(12f, 85));
		        values2.add(new Entry(15f, 90));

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

		        LineDataSet set2 = new LineDataSet(values2, "测试数据2");
		        set2.setColor(Color.GRAY);
		        set2.setCircleColor(Color.GRAY);
		        set2.setLineWidth(1f);
		        set2.setCircleSize(3f);
		        set2.setValueTextSize(10f);


		        List<DataSet> dataSets = new ArrayList<>();
		        dataSets.add(set1);
		        dataSets.add(set2);

		        List<String> datas = new ArrayList<>();
		        for (int i = 0; i < 10; i++) {
		            datas.add(String.valueOf((i+1)*10));
		        }

		        // The chart is a line chart, so the queried values go to it as one line under the
		        // report's labels.
		        LineDataSet sleepSet = new LineDataSet(new ArrayList<Entry>(_listyVals), barDataSet.getLabel());
		        // Entries are copied into a new list, so the chart does not hold the _listyVals
		        // list that the next task clears and refills.
		        sleepSet.setColor(barDataSet.getColor());
		        ArrayList<LineDataSet> sleepSets = new ArrayList<LineDataSet>();
		        sleepSets.add(sleepSet);
		        // X indexes in the entries refer to positions in _listXLabels, so an entry with
		        // index 3 is drawn under the fourth label.
		        LineData data = new LineData(_listXLabels, sleepSets);

		        barchart.setData(data);
		// Fixed scale and no grid background, so the chart stays at its laid-out size with the
		// layout background showing through.
		barchart.setScaleEnabled(false);
		barchart.setBackgroundColor(Color.TRANSPARENT);
		barchart.setDrawGridBackground(false);//不绘制网格背景
		
		// Legend sits below the chart on the left and uses circles for the series marker.
		barchart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		barchart.getLegend().setForm(Legend.LegendForm.CIRCLE);
		
		barchart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		barchart.getXAxis().setDrawGridLines(false);
		
		//每个XAxis标签的间距为8个
		barchart.getXAxis().setGridColor(Color.TRANSPARENT);
		// Leaves room of eight label widths between x labels, so not every label is drawn when
		// there are many.
		barchart.getXAxis().setSpaceBetweenLabels(8);
		
		//设置Y轴
		barchart.getAxisRight().setEnabled(false);
		// The left axis starts at zero, so windows with no data show as 0 and the line is not cut
		// off at the bottom.
		barchart.getAxisLeft().setAxisMinValue(0f);
		barchart.getAxisLeft().setDrawGridLines(false);
		//设置描述
		barchart.setDescription("");
		// The description is empty, so its text size has no visible effect.
		barchart.setDescriptionTextSize(20.0f);
		//设置动画
		barchart.animateXY(1000, 2000);
	}
	private void getXLabels() {
		// Cleared first so a period switch never leaves labels from the previous period in place.
		_listXLabels.clear();
		// Day labels are even hours 2 to 24; each one stands for the two hours before it, e.g.
		// label 2 covers 00:00:00 to 01:59:59.
		if(intReportDateType==1){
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
		// Week labels start with fit_week7 followed by fit_week1 to fit_week6, matching the
		// Sunday-to-Saturday title and the offsets 0 to 6 used by the task.
		if(intReportDateType==2){
			_listXLabels.add(this.getString(R.string.fit_week7));
			_listXLabels.add(this.getString(R.string.fit_week1));
			_listXLabels.add(this.getString(R.string.fit_week2));
			_listXLabels.add(this.getString(R.string.fit_week3));
			_listXLabels.add(this.getString(R.string.fit_week4));
			_listXLabels.add(this.getString(R.string.fit_week5));
			_listXLabels.add(this.getString(R.string.fit_week6));
			txt_date.setText(DateUtils.getSundayToSaturdayTitleByDate(selecteddate));
		}
		// Month labels 1 to 12; the task treats position n as the nth month of the year of
		// selecteddate.
		if(intReportDateType==3){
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
	//--------------------------------------------------------------------------------
	private class RecordAsyncTask_Additional extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Running sums for the total, deep, light and wake values over all windows of one load;
		 * reset at the start of doInBackground.
		 */
		float intSum=0f;
		
		float intSum_shen=0f;
		float intSum_qian=0f;
		float intSum_wake=0f;
		
		public RecordAsyncTask_Additional() {
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Shared results are reset here, so a task that produces no entries leaves an empty
			// list and onPostExecute shows zeros.
			totaldaycount=0;
			_listyVals.clear();
			intSum=0f;
			intSum_shen=0f;
			intSum_qian=0f;
			intSum_wake=0f;

			int intStart=0;
			int index=0;
			String strStartHour="";
			String strEndHour="";
			String strBegDate="";
			String strEndDate="";
			String strDay="";
			//-------------------------------------------------------------------------
			//1、日数据，每日24小时打印数据
			if(intReportDateType==1){
				// Starts at -1 and is raised at the top of each pass, so it equals the label
				// position and becomes the x index of that window's entry.
				intStart=-1;
				
				//在1~24小时间循环
			    for(index=0;index<=_listXLabels.size()-1;index++){
			    	intStart++;
			    	// Start hour is the label minus 2 and end hour the label minus 1, zero-padded,
			    	// e.g. label 24 gives 22:00:00 to 23:59:59.
			    	strStartHour=String.format("%02d", Integer.parseInt(_listXLabels.get(index))-2);

			    	strEndHour=String.format("%02d", Integer.parseInt(_listXLabels.get(index))-1);
			    	
			    	strBegDate=DateUtils.ConverTostring(selecteddate)+" "+strStartHour+":00:00";
			    	strEndDate=DateUtils.ConverTostring(selecteddate)+" "+strEndHour+":59:59";
					ReportDataBean recordbean=null;
					ReportDataBean recordbean_shen=null;
					ReportDataBean recordbean_qian=null;
					int wakeflag=0;
					ReportDataBean recordbean_wake=null;

			    	//获取选定日期的选定起止时间的总睡眠、深睡、浅睡数据
			    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			    	LogUtils.i("tag", sdf.format(selecteddate)+"  --  "+sdf.format(new Date()));
			    	// Dates are compared as yyyy-MM-dd strings, so the time of day in selecteddate
			    	// does not matter.
			    	if(sdf.format(selecteddate).equals(sdf.format(new Date()))){
			    		//当天只统计已经过去的时段
			    		Calendar now=Calendar.getInstance();
			    		// On the current day a window is queried only when its end hour is below
			    		// the current hour, e.g. at 09:30 only the windows ending at hours 1, 3, 5
			    		// and 7; later windows get no entry at all, so the list is shorter.
			    		if(Integer.parseInt(strEndHour)<now.get(Calendar.HOUR_OF_DAY)){
							try {
								// The DAO is fetched once and kept in the field; an SQLException
								// here skips every query for this window, so no entry is added.
								if(shuimiandao==null)shuimiandao=UtilConstants.dbHelper.getShuimianDao();
								shuimianservice=new ShuimianRecordService(getApplicationContext());
								
								recordbean=shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								recordbean_shen=shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								recordbean_qian=shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								recordbean_wake=shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
								// A window without a total row still gets a 0 entry at its index,
								// so the line has a point for each queried window.
								if(recordbean==null){
									_listyVals.add(new BarEntry(0, intStart));
								}else{
									_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
									// Counted only for windows with a total row, and the total
									// value is added to intSum at the same time.
									totaldaycount++;
									intSum+=+recordbean.getMeasurevalue();
								}
								if(recordbean_shen!=null){
									intSum_shen+=+recordbean_shen.getMeasurevalue();
								}
								if(recordbean_qian!=null){
									intSum_qian+=+recordbean_qian.getMeasurevalue();
								}
								if (recordbean_wake != null) {
									intSum_wake+=recordbean_wake.getMeasurevalue();
								}
							} catch (SQLException e) {
							}
			    		}
			    	}else{
			    		// Past or future dates query every one of the twelve windows; only the DAO
			    		// lookup is inside a try here.
			    		if(shuimiandao==null){
			    			try {
								shuimiandao=UtilConstants.dbHelper.getShuimianDao();
							} catch (SQLException e) {
								e.printStackTrace();
							}
			    		}
						shuimianservice=new ShuimianRecordService(getApplicationContext());
						
						recordbean=shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen=shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian=shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_wake=shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						
						if(recordbean==null){
							_listyVals.add(new BarEntry(0, intStart));
						}else{
							_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
							totaldaycount++;
							intSum+=+recordbean.getMeasurevalue();
						}
						if(recordbean_shen!=null){
							intSum_shen+=+recordbean_shen.getMeasurevalue();
						}
						if(recordbean_qian!=null){
							intSum_qian+=+recordbean_qian.getMeasurevalue();
						}
						if (recordbean_wake != null) {
							intSum_wake+=recordbean_wake.getMeasurevalue();
						}
			    	}
			    }
			}
			//-------------------------------------------------------------------------
			//2、周数据，每周7天打印数据：周日、周一、周二、周三、周四、周五、周六
			if(intReportDateType==2){
				// Week windows are whole days; getDayTitleByDate with offset 0 to 6 gives the date
				// string for each label position.
				intStart=-1;

				//在星期天至星期六间循环
			    for(index=0;index<=_listXLabels.size()-1;index++){
			    	intStart++;
			    	//星期天~星期六的日期字符串
			    	strDay=DateUtils.getDayTitleByDate(selecteddate,intStart);
			    	
			    	// The day string gets the first and last second of the day, so one window
			    	// covers the whole date.
			    	strBegDate=strDay+" 00:00:00";
			    	strEndDate=strDay+" 23:59:59";

					ReportDataBean recordbean=null;
					ReportDataBean recordbean_shen=null;
					ReportDataBean recordbean_qian=null;
					int wakeflag=0;
					ReportDataBean recordbean_wake=null;
			    	//获取选定日期的选定起止时间的总睡眠、深睡、浅睡数据
					try {
						if(shuimiandao==null)shuimiandao=UtilConstants.dbHelper.getShuimianDao();
						shuimianservice=new ShuimianRecordService(getApplicationContext());
						
						recordbean=shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen=shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian=shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_wake=shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					} catch (SQLException e) {
					}
					// Query failures are caught above and leave the beans null, so the day still
					// gets a 0 entry.
					if(recordbean==null){
						_listyVals.add(new BarEntry(0, intStart));
					}else{
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
						totaldaycount++;
						intSum+=+recordbean.getMeasurevalue();
					}
					if(recordbean_shen!=null){
						intSum_shen+=+recordbean_shen.getMeasurevalue();
					}
					if(recordbean_qian!=null){
						intSum_qian+=+recordbean_qian.getMeasurevalue();
					}
					if (recordbean_wake != null) {
						intSum_wake+=recordbean_wake.getMeasurevalue();
					}
			    }
			}
			//-------------------------------------------------------------------------
			//3、月数据，按12个月打印数据
			if(intReportDateType==3){
				// Month windows run from the first day at 00:00:00 to the last day at 23:59:59 of
				// each of the twelve months.
				intStart=-1;
				
				//在1~12月间循环
			    for(index=0;index<=_listXLabels.size()-1;index++){
			    	intStart++;
			    	//当前循环月份的第一天的零点
			    	strDay=DateUtils.getDayTitleByDate_MonthStart(selecteddate,intStart);
			    	strBegDate=strDay+" 00:00:00";

			    	//当前循环月份的最后一天的末尾时间
			    	strDay=DateUtils.getDayTitleByDate_MonthEnd(selecteddate,intStart);
			    	strEndDate=strDay+" 23:59:59";
					ReportDataBean recordbean=null;
					ReportDataBean recordbean_shen=null;
					ReportDataBean recordbean_qian=null;
					int wakeflag=0;
					ReportDataBean recordbean_wake=null;
			    	//获取选定日期的选定起止时间的总睡眠、深睡、浅睡数据
					try {
						if(shuimiandao==null)shuimiandao=UtilConstants.dbHelper.getShuimianDao();
						shuimianservice=new ShuimianRecordService(getApplicationContext());
						
						recordbean=shuimianservice.getReportData_total(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_shen=shuimianservice.getReportData_shen(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_qian=shuimianservice.getReportData_qian(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						recordbean_wake=shuimianservice.getReportData_wake(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
					} catch (SQLException e) {
					}
					if(recordbean==null){
						_listyVals.add(new BarEntry(0, intStart));
					}else{
						_listyVals.add(new BarEntry(recordbean.getMeasurevalue(), intStart));
						totaldaycount++;
						intSum+=+recordbean.getMeasurevalue();
					}
					if(recordbean_shen!=null){
						intSum_shen+=+recordbean_shen.getMeasurevalue();
					}
					if(recordbean_qian!=null){
						intSum_qian+=+recordbean_qian.getMeasurevalue();
					}
					if (recordbean_wake != null) {
						intSum_wake+=recordbean_wake.getMeasurevalue();
					}
			    }
			}
			// Always true; onPostExecute looks at the entry list, not at this result.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// An empty list, such as the current day before any window has ended, leads to the
			// else branch, which sets every figure to 0 and leaves the chart cleared.
			if(_listyVals!=null && _listyVals.size()>0){
					// The cast applies to intSum before the division, so 135 gives 2 hours; the
					// minute line gives 135 minus 120, i.e. 15.
					txt_totalshuimian_hour.setText(StringUtils.formatedstring((int)intSum/60));
					txt_totalshuimian_minute.setText(StringUtils.formatedstring(intSum-((int)(intSum/60f)*60)));
					
				// Deep, light and wake figures show their sums, split the same way by 60, once at
				// least one window had a total row.
				if(totaldaycount==0){
					txt_avgshen_hour.setText("0");
					txt_avgshen_minute.setText("0");
				}else{
					txt_avgshen_hour.setText(StringUtils.formatedstring((int)(intSum_shen/60f)));
					txt_avgshen_minute.setText(StringUtils.formatedstring(intSum_shen-((int)(intSum_shen/60f)*60)));
				}

				if(totaldaycount==0){
					txt_avgqian_hour.setText("0");
					txt_avgqian_minute.setText("0");
				}else{
					txt_avgqian_hour.setText(StringUtils.formatedstring((int)(intSum_qian/60f)));
					txt_avgqian_minute.setText(StringUtils.formatedstring(intSum_qian-((int)(intSum_qian/60f)*60)));
				}
				
				if(totaldaycount==0){
					txt_avgxing_hour.setText("0");
					txt_avgxing_minute.setText("0");
				}else{
					txt_avgxing_hour.setText(StringUtils.formatedstring((int)(intSum_wake/60f)));
					txt_avgxing_minute.setText(StringUtils.formatedstring(intSum_wake-((int)(intSum_wake/60f)*60)));
				}

				loadData_chart();
			}else{
				// Without entries the chart keeps the clear from loadData_thread, and all eight
				// text views show 0.
				txt_totalshuimian_hour.setText("0");
				txt_totalshuimian_minute.setText("0");
				
				txt_avgshen_hour.setText("0");
				txt_avgqian_hour.setText("0");
				txt_avgxing_hour.setText("0");
				
				txt_avgshen_minute.setText("0");
				txt_avgqian_minute.setText("0");
				txt_avgxing_minute.setText("0");
			}
			// Runs on both branches, so the controls come back after every completed load.
			btnEnabled=true;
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
