package com.lanvevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title: GraphView.java
 * Description: 自定义类，画曲线图
 */
public class GraphView extends View {

	private float[] data; 
	private int lastIndex=6;
	private float multiple=(float)0.102;

	public GraphView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * onDraw reads data[0] through data[lastIndex], so the array must hold at least lastIndex+1
	 * values. Lengths 7, 18 and 24 set lastIndex to length-1. Any other length keeps the previous
	 * lastIndex and spacing.
	 */
	public void SetData(float[] values)
	{
		this.data=new float[values.length];
		this.data=values;
		if(values.length==7)
		{
			this.lastIndex=6;
			multiple=(float)0.102;
		}else if(values.length==18)
		{
			this.lastIndex=17;
			multiple=(float)0.04;
		}else if(values.length==24)
		{
			this.lastIndex=23;
			multiple=(float)0.03;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float viewWidth=Constant.displayWidth;
		float viewHeight=Constant.displayHeight;
		Paint mPaint = new Paint();  
		Paint mPointPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果       
		mPaint.setColor(Color.BLUE); //设置画笔颜色
		mPaint.setStyle(Paint.Style.STROKE);//设置空心 
		mPaint.setStrokeWidth(5); //画笔宽度
		mPointPaint.setAntiAlias(true);// 设置画笔的锯齿效果   
		mPointPaint.setColor(Color.BLUE); //设置画笔颜色
		mPointPaint.setStyle(Paint.Style.FILL);//设置填充	
		mPointPaint.setStrokeWidth(5); //画笔宽度
		Path mPath=new Path();	
		for (int i = 1; i <= lastIndex; i++) { 
			// The baseline is 30% of the screen height, and each data unit lifts the point by 0.5%
			// of the height. For example, value 20 on a 1000 px screen gives 300-100 = 200.
			float old_y=3*viewHeight*(float)0.1-data[i-1]*viewHeight*(float)0.005;
			float new_y=3*viewHeight*(float)0.1-data[i]*viewHeight*(float)0.005;
			mPath.moveTo(multiple * viewWidth * i,old_y);
			mPath.lineTo(multiple * viewWidth * (i + 1),new_y); 
			canvas.drawCircle(multiple * viewWidth * i, old_y, viewWidth*(float)0.01, mPointPaint);
			// The loop draws only each segment's start point, so the final end point needs this
			// extra circle.
			if(i==lastIndex){
				canvas.drawCircle(multiple * viewWidth * (i + 1), new_y, viewWidth*(float)0.01, mPointPaint);
			}
		}
		//绘制曲线
		canvas.drawPath(mPath, mPaint);
		canvas.translate(0, 60); //将位置移动画纸的坐标点:X方向,Y方向
	}
}
