/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.charts.BarChart): for each x index a group
 * of bars, one per BarDataSet side by side, from zero to the entry's value.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        // 15% of each slot is left as space between the groups
        float group = mSlot * 0.85f;
        float bar = group / Math.max(1, sets.size());
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            for (BarEntry e : set.getYVals()) {
                float left = mContent.left + mSlot * e.getXIndex() + (mSlot - group) / 2 + s * bar;
                float top = yPixel(Math.max(e.getVal(), 0f));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(left, top, left + bar, yPixel(Math.min(e.getVal(), 0f)), mPaint);
                if (set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, e.getVal(), left + bar / 2, top - 2 * mDensity);
                }
            }
        }
    }
}
