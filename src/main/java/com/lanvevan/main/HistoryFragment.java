/*
 * Draws a line chart of the signed-in user's stored records (steps, heart rate and other measured
 * types) for a chosen day, week or month, and handles the buttons that change what is shown. All
 * display state lives in four fields: the data type, the date type, a period offset from today and
 * a half-day hour range. Each click handler first updates those fields, then refreshGraphTitle
 * updates the header and arrows, then loadData rebuilds the chart. Inside loadData, getXLabels
 * must fill _listXLabels before generateDataLine runs, because the query loops are sized and
 * bounded by those labels.
 */
package com.lanvevan.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.j256.ormlite.dao.Dao;
import com.lanvevan.constants.UtilConstants;
import com.lanvevan.model.HeartrateRecordBean;
import com.lanvevan.model.ReportDataBean;
import com.lanvevan.model.RunRecordBean;
import com.lanvevan.service.HeartrateRecordService;
import com.lanvevan.service.RunRecordService;
import com.lanvevan.util.DateUtils;
import com.lanvevan.util.StringUtils;
import com.lanvevan.view.MyMarkerView;
import com.lanvevan.view.TopTitleBar;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener{

	private View mRootView;
	private TopTitleBar mTopTitleBar;
	
	private TextView date;
	private Button btn_week,btn_month,btn_day;
	private ImageView img_arrowsLeft,img_arrowsRight;
	private ImageButton arrowsLeft,arrowsRight;
	private TextView txt_unit,txt_tipscontent;//标题上的单位
	
	/**
	 * Counts periods back from the current one: 0 is today, this week or this year, and -1 is the
	 * one before. It only goes below 0 through the left arrow, because refreshGraphTitle hides the
	 * right arrow whenever it is 0 or more.
	 */
	private int intDayIndex = 0;                //日期偏移
	private int intReportDateType = 1;          //记录日期类型 1:日  2:周  3:月   默认为日
	private int intReportDataType = 1;          //记录数据类型 1:运动   2:呼吸   3:心率   4:温度   5:湿度   默认为运动
	/**
	 * Only read by getXLabels, and there only for a day chart of a non-step type, to choose hours
	 * 0-11 or 12-23.
	 */
	private int hourrange = 0;                  //时间范围  0:0点到11点    1:12点到23点
	//----------
	private View frame_run,frame_breathing,frame_heartrate,frame_temperature,frame_humidity;
	private View frame_hourrange;
	private Button btn_range1,btn_range2;
	
	private LineChart mChart;
	
	public Dao<HeartrateRecordBean, Integer> heartratedao = null;
	private HeartrateRecordService heartrateservice = null;
	public Dao<RunRecordBean, Integer> rundao = null;
	private RunRecordService runservice = null;
	
	// 首次运行 获取data
	private boolean isFirstRun = false;

	/**
	 * Shared by getXLabels and generateDataLine and handed to LineData as the X labels. It must be
	 * cleared on every load, because the step-day branch appends one empty label per plotted
	 * point.
	 */
	ArrayList<String> _listXLabels = new ArrayList<String>();

	public HistoryFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_history, container, false);
		isFirstRun = true;
		initView();
		return mRootView;
	}

	/**
	 * Sets the defaults (day view, steps, offset 0) before the first loadData, so the first chart
	 * shows today's steps. The marker view has to be attached before loadData, because
	 * generateDataLine casts mChart.getMarkerView() to MyMarkerView and writes the data type into
	 * it.
	 */
	private void initView() {
		initTopTitleBar();
		
		date=(TextView) mRootView.findViewById(R.id.date);
		intReportDateType = 1;
		intReportDataType = 1;
		intDayIndex = 0; 
		//默认是日 显示当前日期
		date.setText(returnDateString(intDayIndex));
		
		btn_day = (Button) mRootView.findViewById(R.id.btn_day);
		btn_day.setOnClickListener(this);
		btn_week = (Button) mRootView.findViewById(R.id.btn_week);
		btn_week.setOnClickListener(this);
		btn_month=(Button) mRootView.findViewById(R.id.btn_month);
		btn_month.setOnClickListener(this);
		img_arrowsLeft = (ImageView) mRootView.findViewById(R.id.img_arrowsLeft);
		img_arrowsRight = (ImageView) mRootView.findViewById(R.id.img_arrowsRight);
		arrowsLeft = (ImageButton) mRootView.findViewById(R.id.arrowsLeft);
		arrowsLeft.setOnClickListener(this);
		arrowsRight = (ImageButton) mRootView.findViewById(R.id.arrowsRight);
		arrowsRight.setOnClickListener(this);		
		arrowsRight.setVisibility(View.INVISIBLE);
		img_arrowsRight.setVisibility(View.INVISIBLE);
		txt_unit = (TextView) mRootView.findViewById(R.id.txt_unit); 
		txt_tipscontent = (TextView) mRootView.findViewById(R.id.txt_tipscontent);
		frame_run = mRootView.findViewById(R.id.frame_run); 
		frame_run.setOnClickListener(this);
		frame_breathing = mRootView.findViewById(R.id.frame_breathing); 
		frame_breathing.setOnClickListener(this);
		frame_heartrate = mRootView.findViewById(R.id.frame_heartrate); 
		frame_heartrate.setOnClickListener(this);			
		frame_temperature = mRootView.findViewById(R.id.frame_temperature); 
		frame_temperature.setOnClickListener(this);
		frame_humidity = mRootView.findViewById(R.id.frame_humidity); 
		frame_humidity.setOnClickListener(this);
		frame_hourrange = mRootView.findViewById(R.id.frame_hourrange);
		btn_range1 = (Button) mRootView.findViewById(R.id.btn_range1); 
		btn_range1.setOnClickListener(this);
		btn_range2 = (Button) mRootView.findViewById(R.id.btn_range2);
		btn_range2.setOnClickListener(this);
		mChart = (LineChart) mRootView.findViewById(R.id.chart1);
		mChart.setDescription("");
		mChart.setDrawGridBackground(false);
		mChart.setScaleEnabled(false);	//是否可以缩放触摸
		mChart.setDoubleTapToZoomEnabled(false);		//设置双击不缩放
		mChart.getAxisRight().setEnabled(false);		//不显示右边的Y轴
		mChart.setDrawMarkerViews(true);
		MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
		mChart.setMarkerView(mv);
		// add data
		loadData();
		txt_unit.setText("单位: 步数");
		txt_tipscontent.setText("运动");
	}
	
	private void initTopTitleBar() {
		mTopTitleBar=(TopTitleBar) mRootView.findViewById(R.id.top_title_bar);
		mTopTitleBar.initTitle("记录");
		mTopTitleBar.initLeftBtn(View.GONE, null,null);
	}

	/**
	 * With no registered user the chart is only cleared and left empty, since every query needs
	 * UtilConstants.REGISTER.getUcode().
	 */
	private void loadData() {
		mChart.clear();
		if(UtilConstants.REGISTER!=null){
			mChart.getAxisRight().setEnabled(false);		//不显示右边的Y轴
			// Must come before generateDataLine. For hourly and weekly/monthly charts, the label
			// list sets the hour bounds and the number of slots that are queried.
			getXLabels();
			mChart.setData(generateDataLine());
		}
	}

	/**
	 * Builds a single data set from the current state fields. Step data for one day is plotted one
	 * point per record. Every other case gives one point per label slot, each filled by a per-slot
	 * aggregate query. A slot with no aggregate is plotted at -1, and for those charts the Y
	 * maximum is set to 1.2 times the largest value seen.
	 */
	private LineData generateDataLine() {
		ArrayList<Entry> listXData = new ArrayList<Entry>();
		float intMax = 0;	//图标的最大刻度值
		//设置标注样式
		MyMarkerView mv = (MyMarkerView) mChart.getMarkerView();
		// Lets the marker view format a tapped value for the active data type.
		mv.intReportDataType = intReportDataType;
		//横坐标样式
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);	//横坐标显示在底部
		xAxis.setDrawGridLines(false);		//是否绘制坐标轴上的网格线（线内部的横线）
		xAxis.setDrawAxisLine(false);		//不绘制线
		xAxis.setDrawLabels(true);			//绘制标签指X轴上的对应数值
		//左边Y轴样式
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setDrawLabels(true);
		leftAxis.setDrawGridLines(false);	//是否绘制坐标轴上的网格线（线内部的横线）
		leftAxis.setDrawAxisLine(false);	//不绘制线
		leftAxis.setLabelCount(5, true);	//Y轴显示几个数
		leftAxis.setAxisMinValue(0f);
		leftAxis.setStartAtZero(true);
		//设置小数点显示
		ValueFormatter fmt;
		// Type 4 labels the Y axis with one decimal place; every other type shows whole numbers.
		// The trailing spaces pad the label away from the plot.
		if(intReportDataType == 4)
			fmt = new ValueFormatter() {
				@Override
				public String getFormattedValue(float value) {
					return StringUtils.changeOnePoint(value, 1) + "  ";
				}
			};		
		else
			fmt = new ValueFormatter() {
				@Override
				public String getFormattedValue(float value) {
					return StringUtils.getIntValue(value) + "   ";
				}
			};
		leftAxis.setValueFormatter(fmt);
		//按日期类型查询数据
		String strBegDate = "";			//查询开始日期
		String strEndDate = "";			//查询结束日期
		
		if(intReportDateType==1){			//日
			if(intReportDataType == 1){		//运动
				// A whole calendar day, for example offset -1 gives yesterday's date followed by
				// 00:00:00 through 23:59:59.
				strBegDate = returnDateString(intDayIndex) + " 00:00:00";
				strEndDate = returnDateString(intDayIndex) + " 23:59:59";
				//清空原有的最高值
				leftAxis.resetAxisMaxValue();
				leftAxis.resetAxisMinValue();
				
				try{
					if(rundao == null)
						rundao = UtilConstants.dbHelper.getRunDao() ;
					runservice = new RunRecordService(rundao);
					
					// Fetches the individual step records inside the day window, not an aggregate.
					// Each one becomes its own point, with x set to its position in the list.
					List<RunRecordBean> records = runservice.queryUserReports(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate, 0); 
					if(records != null && records.size() > 0){
						// A single record is drawn twice, at x 0 and x 1, so the chart has two
						// points and can draw a line segment.
						if(records.size() == 1){
							RunRecordBean recordbean = records.get(0);
							listXData.add(new Entry(recordbean.getSteps(), 0));	
							_listXLabels.add("");
							listXData.add(new Entry(recordbean.getSteps(), 1));
							_listXLabels.add("");
						}else{
							for(int i=0; i < records.size(); i++){
								RunRecordBean recordbean = records.get(i);
								listXData.add(new Entry(recordbean.getSteps(), i));
								_listXLabels.add("");
							}
						}
					}else{	//没数据
						// With no records, or when the query throws, nothing is appended in the
						// catch below. Here two zero points with empty labels keep a flat line on
						// screen.
						listXData.add(new Entry(0f, 0));
						listXData.add(new Entry(0f, 1));	
						_listXLabels.add("");
						_listXLabels.add("");
					}
					
				}catch(SQLException e){
					
				}
				
			}else{			//心率/温度/呼吸/湿度
				int intStart = -1;
				// The loop walks the hour values parsed from the first and last labels, for
				// example 12 to 23 when hourrange is 1. intStart counts the slots from 0 to 11 and
				// is used as the x index.
				for(int i = Integer.parseInt(_listXLabels.get(0)); i <= Integer.parseInt(_listXLabels.get(_listXLabels.size()-1)); i++){					
					intStart +=1;
					String strStartHour ="";
					if(i<10)
						strStartHour = "0"+i;
					else
						strStartHour = ""+i;
					String strEndHour = "";
					if(i+1<10)
						strEndHour = "0"+(i+1);
					else
						strEndHour = ""+(i+1);					
					 // Each slot spans one hour of the selected day, for example i = 9 queries
					 // 09:00:00 to 09:59:59.
					 strBegDate = returnDateString(intDayIndex) + " " + strStartHour + ":00:00";
					 strEndDate = returnDateString(intDayIndex) + " " + strStartHour + ":59:59";
					
					ReportDataBean recordbean = null;
					try{
						recordbean = null;
						// Only the heart rate block fills recordbean in this loop. For the other
						// types it stays null, so each hour is plotted at -1.
						if(intReportDataType == 2){		//呼吸
						}
						if(intReportDataType == 3){		//心率
							leftAxis.mDecimals = 0;
							if(heartratedao == null)
								heartratedao = UtilConstants.dbHelper.getHeartrateDao() ;
							if(heartrateservice == null)
								heartrateservice = new HeartrateRecordService(getActivity().getApplicationContext());
							recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						}
						if(intReportDataType == 4){		//温度
						}
						if(intReportDataType == 5){		//湿度
						}
					}catch(SQLException e){
						
					}
					
					// A null result (no data, or a swallowed SQLException) becomes -1, which stays
					// below the axis minimum of 0 set above.
					if(recordbean == null){
						listXData.add(new Entry(-1f, intStart));
					}else{
						if(recordbean.getMeasurevalue() > intMax){
							intMax = recordbean.getMeasurevalue();
						}						
						listXData.add(new Entry(recordbean.getMeasurevalue(), intStart));
					}
				}
				// Leaves 20% headroom and truncates to int, for example a peak of 75 gives a
				// maximum of 90. If every slot is empty, intMax stays 0.
				leftAxis.setAxisMaxValue((int) (intMax + intMax*0.2));

			}
		}else if(intReportDateType==2){	// 周
			int intStart = -1;
			// One slot per weekday label (7). DateUtils.getDayTitle turns the offset and slot
			// index into the date string used for that day's window.
			for(int i=0; i<=_listXLabels.size()-1; i++ ){
				intStart += 1;
				String strDay = DateUtils.getDayTitle(intDayIndex, intStart);
				strBegDate = strDay + " 00:00:00";
				strEndDate = strDay + " 23:59:59";
				
				ReportDataBean recordbean = null;
					try{
						recordbean = null;
						if(intReportDataType == 1){//运动
							if(rundao == null)
								rundao = UtilConstants.dbHelper.getRunDao() ;
							runservice = new RunRecordService(getActivity().getApplicationContext());
							// The week and month branches ask for one aggregated ReportDataBean
							// per slot, where the day branch reads a list of step records.
							recordbean = runservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						}
						if(intReportDataType == 2){//呼吸
						}
						if(intReportDataType == 3){//心率
							leftAxis.mDecimals = 0;
							if(heartratedao == null)
								heartratedao = UtilConstants.dbHelper.getHeartrateDao() ;
							if(heartrateservice == null)
								heartrateservice = new HeartrateRecordService(getActivity().getApplicationContext());
							recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						}
						if(intReportDataType == 4){//温度
						}
						if(intReportDataType == 5){//湿度
						}
					}catch(SQLException e){
						
					}
					
					// Empty or failed slots are handled as in the hourly loop: plotted at -1 and
					// left out of intMax.
					if(recordbean == null){
						listXData.add(new Entry(-1f, intStart));
					}else{
						if(recordbean.getMeasurevalue() > intMax){
							intMax = recordbean.getMeasurevalue();
						}						
						listXData.add(new Entry(recordbean.getMeasurevalue(), intStart));
					}
			}
			leftAxis.setAxisMaxValue((int) (intMax + intMax*0.2));
		}else if(intReportDateType==3){	// 月
			int intStart = -1;
			// One slot per month label (12). Each window runs from the first day DateUtils gives
			// for that month at 00:00:00 to its last day at 23:59:59.
			for(int i=0; i<=_listXLabels.size()-1; i++ ){
				intStart += 1;
				String strStartMonth = "";
				String strEndMonth = "";
				strStartMonth = DateUtils.getDayTitle_MonthStart(intDayIndex, intStart);
				strBegDate = strStartMonth + " 00:00:00";
				strEndMonth = DateUtils.getDayTitle_MonthEnd(intDayIndex, intStart);
				strEndDate = strEndMonth + " 23:59:59";
				
				ReportDataBean recordbean = null;
				try{
						recordbean = null;
						if(intReportDataType == 1){	//运动
							if(rundao == null)
								rundao = UtilConstants.dbHelper.getRunDao() ;
							runservice = new RunRecordService(getActivity().getApplicationContext());
							recordbean = runservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						}
						if(intReportDataType == 2){//呼吸
						}
						if(intReportDataType == 3){//心率
							leftAxis.mDecimals = 0;
							if(heartratedao == null)
								heartratedao = UtilConstants.dbHelper.getHeartrateDao() ;
							if(heartrateservice == null)
								heartrateservice = new HeartrateRecordService(getActivity().getApplicationContext());
							recordbean = heartrateservice.getReportData(UtilConstants.REGISTER.getUcode(), strBegDate, strEndDate);
						}
						if(intReportDataType == 4){//温度
						}
						if(intReportDataType == 5){//湿度
						}
					}catch(SQLException e){
						
					}
					
					if(recordbean == null){
						listXData.add(new Entry(-1f, intStart));
					}else{
						if(recordbean.getMeasurevalue() > intMax){
							intMax = recordbean.getMeasurevalue();
						}						
						listXData.add(new Entry(recordbean.getMeasurevalue(), intStart));
					}
			}
			// Same 20% headroom rule as the day and week branches.
			leftAxis.setAxisMaxValue((int) (intMax + intMax*0.2));							
		}
		
		// The points are drawn as a filled, straight-segment line with highlighting on tap and no
		// value text on the points.
		LineDataSet d1 = new LineDataSet(listXData, "");
		d1.setLineWidth(2f);		//折线的宽度
		d1.setCircleSize(4f);	//顶点圆点的大小
		d1.setCircleColorHole(Color.rgb(0, 189, 255));		//顶点圆点里面的圆圈颜色
		d1.setCircleColor(Color.rgb(0, 189, 255));	//顶点圆点的颜色
        d1.setHighLightColor(Color.rgb(137, 230, 81));
        d1.setDrawHighlightIndicators(false);
        d1.setHighlightEnabled(true);
		d1.setDrawValues(false);  //折线上的数字
		d1.setColor(Color.rgb(27, 89, 140));                //折线的颜色
		d1.setDrawFilled(true);	//填充折线下方区域
		d1.setFillColor(Color.rgb(0, 189, 255));
        d1.setFillAlpha(204);
        d1.setDrawCubic(false);	//不绘制平滑曲线

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);

		// The label list and the entry list are built separately, so the number of labels is not
		// tied to the number of entries. In the step-day branch they match because each entry adds
		// one label.
		LineData cd = new LineData(_listXLabels, sets);

		return cd;
	}
	
	/**
	 * Clears and refills the X labels from the date type. A day view of steps gets no labels here,
	 * since that branch adds its own. Other day views get the 12 hours chosen by hourrange, weeks
	 * get Sunday to Saturday, and months get 1 to 12.
	 */
	private void getXLabels(){
		_listXLabels.clear();
		if(intReportDateType == 1 && intReportDataType != 1){		//日
				if(hourrange == 0){
					_listXLabels.add("0");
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
				} else {
					_listXLabels.add("12");
					_listXLabels.add("13");
					_listXLabels.add("14");
					_listXLabels.add("15");
					_listXLabels.add("16");
					_listXLabels.add("17");
					_listXLabels.add("18");
					_listXLabels.add("19");
					_listXLabels.add("20");
					_listXLabels.add("21");
					_listXLabels.add("22");
					_listXLabels.add("23");
				}
		}
		if(intReportDateType==2){	//周
			_listXLabels.add("周日");
			_listXLabels.add("周一");
			_listXLabels.add("周二");
			_listXLabels.add("周三");
			_listXLabels.add("周四");
			_listXLabels.add("周五");
			_listXLabels.add("周六");
		}
		if(intReportDateType==3){	//月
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
		}
	}
	
	/**
	 * Shows the hour range picker only for a day view of a non-step type. It also sets the period
	 * header from the date type and offset.
	 */
	private void refreshGraphTitle(){
		frame_hourrange.setVisibility(View.INVISIBLE);
		if(intReportDateType == 1)	{	//日
			if(intReportDataType == 1)
				frame_hourrange.setVisibility(View.INVISIBLE);
			else
				frame_hourrange.setVisibility(View.VISIBLE);
			date.setText(returnDateString(intDayIndex));
		}
		if(intReportDateType == 2){		//周
			date.setText(DateUtils.getSundayToSaturdayTitle(intDayIndex));
		}
		if(intReportDateType == 3){		//月
			date.setText(DateUtils.getJanuaryToDecemberTitle(intDayIndex));
		}
		
		// Hiding the right arrow at offset 0 or more keeps navigation from moving past the current
		// period.
		if(intDayIndex >= 0){
			img_arrowsRight.setVisibility(View.INVISIBLE);
			arrowsRight.setVisibility(View.INVISIBLE);
		}else{
			img_arrowsRight.setVisibility(View.VISIBLE);
			arrowsRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.frame_heartrate:
			// Clicking the type already shown does nothing. Choosing a new type resets the view to
			// today's day chart, so a week or month view never carries over between types.
			if(intReportDataType != 3){		//切换到心率后, 其他全部复原
				intReportDataType = 3;
				intReportDateType = 1;
				intDayIndex = 0;
				txt_unit.setText("单位: time/min");
				txt_tipscontent.setText("心率");
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.frame_run:
			if(intReportDataType != 1){		//切换到运动后, 其他全部复原
				intReportDataType = 1;
				intReportDateType = 1;
				intDayIndex = 0;
				txt_unit.setText("单位: 步数");
				txt_tipscontent.setText("运动");
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.frame_breathing:
			if(intReportDataType != 2){		//切换到呼吸后, 其他全部复原
				intReportDataType = 2;
				intReportDateType = 1;
				intDayIndex = 0;
				txt_unit.setText("单位: time/min");
				txt_tipscontent.setText("呼吸");
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.frame_temperature:
			if(intReportDataType != 4){		//切换到温度后, 其他全部复原
				intReportDataType = 4;
				intReportDateType = 1;
				intDayIndex = 0;
				txt_unit.setText("单位: ℃");
				txt_tipscontent.setText("温度");
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.frame_humidity:
			if(intReportDataType != 5){		//切换到湿度后, 其他全部复原
				intReportDataType = 5;
				intReportDateType = 1;
				intDayIndex = 0;
				txt_unit.setText("单位: %");
				txt_tipscontent.setText("湿度");
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.btn_day:
			// Changing the date type only resets the offset; the data type and hourrange stay as
			// they are.
			if(intReportDateType != 1){		//切换到日后, 偏移复原
				intReportDateType = 1;
				intDayIndex = 0;
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.btn_week:
			if(intReportDateType != 2){		//切换到周后, 偏移复原
				intReportDateType = 2;
				intDayIndex = 0;
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.btn_month:
			if(intReportDateType != 3){		//切换到月后, 偏移复原
				intReportDateType = 3;
				intDayIndex = 0;
				refreshGraphTitle();
				loadData();
			}
			break;
		case R.id.arrowsLeft:				// 减按钮

				// No lower bound is checked; each press moves one more period back.
				intDayIndex -= 1;

			refreshGraphTitle();
			loadData();
			break;
		case R.id.arrowsRight:				// 加按钮

				intDayIndex += 1;

			refreshGraphTitle();
			loadData();
			break;
		case R.id.btn_range1:
			// hourrange is updated and the chart reloaded even outside a day view, where
			// getXLabels ignores it.
			hourrange = 0;
			refreshGraphTitle();
			loadData();
			break;
		case R.id.btn_range2:
			hourrange = 1;
			refreshGraphTitle();
			loadData();
			break;
		}
	}
	
	//刷新记录数据
	public void refreshRecord(){
		loadData();
	}
	
	//获取指定天数偏移的日期
	public String returnDateString(int daycount){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daycount);
		SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		String str = d.format(cal.getTime());
		return str;
	}
}
