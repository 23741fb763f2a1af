/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.charts.LineChart): each LineDataSet as a
 * straight line through its entries, with a circle on each, optionally filled below.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Paints each data set as straight segments between its entries, an optional fill closed down to
 * the content bottom, then a ringed circle and optional value at every entry; cubic smoothing and
 * a set's circle switch are not read here, unlike MPAndroidChart, which honours both.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                } else {
                    line.lineTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xPixel(entries.get(entries.size() - 1).getXIndex()), mContent.bottom);
                fill.lineTo(xPixel(entries.get(0).getXIndex()), mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);

            float radius = set.getCircleSize() * mDensity;
            for (Entry e : entries) {
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, radius / 2, mPaint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), x, y - radius - 2 * mDensity);
                }
            }
        }
    }
}
