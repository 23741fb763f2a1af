package com.lanvevan.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanvevan.main.R;

/**
 * Title: MyMarkerView.java Description: 图表点击时弹出的数值标注
 */
public class MyMarkerView extends MarkerView {

	/** 记录数据类型 1:运动 2:呼吸 3:心率 4:温度 5:湿度, 由图表页设置 */
	public int intReportDataType = 1;
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	/**
	 * Temperature is shown with one decimal and every other type as a whole number, like the
	 * chart's Y axis labels.
	 */
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		if (intReportDataType == 4) {
			tvContent.setText(String.format("%.1f", e.getVal()));
		} else {
			tvContent.setText("" + (int) e.getVal());
		}
	}

	/** 标注水平居中于数据点 */
	@Override
	public int getXOffset() {
		return -(getWidth() / 2);
	}

	/** 标注显示在数据点上方 */
	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
