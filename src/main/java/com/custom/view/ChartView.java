/*
 * Draws a simple line chart at fixed pixel positions that do not depend on the view's size.
 * SetInfo stores the labels, data strings, title and curve color, and onDraw reads them on every
 * draw. onDraw paints white axes with ticks and arrowheads, one X label and dot per column,
 * colored segments between neighbouring columns, and the title. YCoord turns each data string into
 * a pixel height scaled by the second Y label.
 */
package com.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

public class ChartView extends View {
	public int XPoint = 40;//原点的X坐标
	public int YPoint = 460;//原点的Y坐标
	public int XScale = 100;//X的刻度长度
	public int YScale = 75;//Y的刻度长度
	public int XLength = 800;//X轴的长度
	public int YLength = 420;//Y轴的长度
	public String[] XLabel;//X的刻度
	public String[] YLabel;//Y的刻度
	public String[] Data;//数据
	public String Title;//表标题
	public int color;//曲线颜色

	public ChartView(Context context) {
		super(context);
	}

	// 用X轴、Y轴和数据轮廓值进行初始化
	public void SetInfo(String[] XLabels, String[] YLabels, String[] AllData,
			String strTitle , int clr) {
		XLabel = XLabels;
		YLabel = YLabels;
		Data = AllData;
		Title = strTitle;
		color = clr;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(5); //线宽
		
		Paint curvePaint = new Paint();
		curvePaint.setStyle(Style.STROKE);
		curvePaint.setAntiAlias(true);
		curvePaint.setColor(color);
		curvePaint.setStrokeWidth(5); //线宽

		paint.setTextSize(40);
		// Y轴
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
		// Y轴上的刻度
		for (int i = 0; YScale * i < YLength; i++) {
			canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + 10, YPoint
					- YScale * i, paint);
		}
		// Y轴指向标
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 10,
				YPoint - YLength + 20, paint);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 10,
				YPoint - YLength + 20, paint);

		// X轴
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);
		// X轴上的Label及数据曲线
		for (int i = 0; XScale * i < XLength; i++) {
			canvas.drawLine(XPoint + XScale * i, YPoint, XPoint + XScale * i,
					YPoint - 10, paint);
			// A missing label or datum throws here, which also skips the dot and segment for that
			// column; later columns still draw.
			try {
				canvas.drawText(XLabel[i], XPoint + XScale * i - 10, YPoint + 40,
						paint);
				// A segment is drawn only when both neighbouring values map to real heights, not
				// the -999 marker.
				if (i > 0 && YCoord(Data[i-1])!=-999 && YCoord(Data[i])!=-999){
					canvas.drawLine(XPoint + (i-1) * XScale, YCoord(Data[i-1]), XPoint + XScale * i, YCoord(Data[i]),	curvePaint);
				}
				// An unparseable value puts the dot at y = -999, above the canvas, so it is not
				// visible.
				canvas.drawCircle(XPoint + XScale * i, YCoord(Data[i]), 5, paint);
			} catch (Exception e) {
				// Label或数据不完整时忽略，继续绘制
			}
		}
		// X轴指向标
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 20, YPoint
				- 10, paint);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 20, YPoint
				+ 10, paint);

		// 表标题
		Paint titlePaint = new Paint();
		titlePaint.setStyle(Style.STROKE);
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(40);
		// The title goes at a fixed (150, 150), regardless of the axis layout.
		canvas.drawText(Title, 150, 150, titlePaint);
	}
	
	// 取得Y坐标位置
	private int YCoord(String y0) {
		int y = -999; // 不绘制点
		try {
			int value = Integer.parseInt(y0);
			// Scaled by the second Y label, e.g. YLabel[1]="20", value 40: 460 - 75*40/20 = 310.
			// Non-numeric data, or a second label that is missing, zero or non-numeric, returns -999.
			y = YPoint - YScale * value / Integer.parseInt(YLabel[1]);
		} catch (Exception e) {

		}
		return y;
	}
}
