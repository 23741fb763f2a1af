/*
 * Draws a light gray dashed grid sized from the screen dimensions stored in Constant rather than
 * from the view's own bounds. Four horizontal lines and lineCount vertical lines go into one Path.
 * SetData picks both the count and the column spacing, and onDraw reads them on the next draw.
 */
package com.lanvevan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title: DashedLine.java Description: 自定义类，画虚线
 * 
 */
public class DashedLine extends View {

    private int lineCount = 8;

    private float multiple = (float) 0.102;

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only counts 8, 19 and 25 change the spacing; any other count keeps the previous multiple.
     * Nothing here requests a redraw. Example: 8 lines at 0.102 put the last one at 7 × 0.102 =
     * 0.714 of the width, next to the 0.71 span of the horizontal lines.
     */
    public void SetData(int lineCount) {
        this.lineCount = lineCount;
        if (this.lineCount == 8) {
            multiple = (float) 0.102;
        } else if (this.lineCount == 19) {
            multiple = (float) 0.04;
        } else if (this.lineCount == 25) {
            multiple = (float) 0.03;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewWidth = Constant.displayWidth;
        float viewHeight = Constant.displayHeight;
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); //设置非填充
        mPaint.setColor(Color.LTGRAY); //设置画笔颜色
        // 实例化路径
        Path mPath = new Path();
        //绘制横向的线
        for (int i = 0; i < 4; i++) {
            mPath.moveTo(0, i * viewHeight * (float) 0.1);
            mPath.lineTo((float) 0.71 * viewWidth, i * viewHeight * (float) 0.1);
        }
        //绘制纵向的线
        for (int i = 0; i < this.lineCount; i++) {
            mPath.moveTo(i * viewWidth * multiple, 0);
            mPath.lineTo(i * viewWidth * multiple, (float) 0.30 * viewHeight);
        }
        // Dashes are 5 px long with 5 px gaps, and the pattern starts 1 px in.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath, mPaint);// 绘制路径
    }
}
