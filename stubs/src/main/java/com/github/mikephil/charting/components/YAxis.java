/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.components.YAxis): the value range of the
 * chart and its labels. The range comes from the data (from zero when startAtZero, 10% room on top)
 * unless a minimum or maximum is set; the labels divide it evenly.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    /** Range of the last drawing. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    /** Decimals of the default label format, worked out from the label interval at each drawing. */
    public int mDecimals;

    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private boolean mStartAtZero = true;
    private int mLabelCount = 6;
    private ValueFormatter mValueFormatter;

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = Float.NaN;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /** Labels are always spread evenly over the range, so force makes no difference here. */
    public void setLabelCount(int count, boolean force) {
        // Only the lower bound, 2, is kept here; the library also caps the count at 25.
        mLabelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Sets mAxisMinimum, mAxisMaximum and mDecimals for data from dataMin to dataMax. */
    public void calcMinMax(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (mStartAtZero) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        float range = max - min;
        max += (range == 0f ? 1f : range) * 0.1f;
        if (!Float.isNaN(mCustomAxisMin)) {
            min = mCustomAxisMin;
        }
        if (!Float.isNaN(mCustomAxisMax)) {
            max = mCustomAxisMax;
        }
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        float interval = (max - min) / (mLabelCount - 1);
        mDecimals = interval >= 1f ? 0 : (int) Math.ceil(-Math.log10(interval));
    }

    /** Text of label index (0 at the bottom), through the formatter when one is set. */
    public String getFormattedLabel(int index) {
        float value = mAxisMinimum + (mAxisMaximum - mAxisMinimum) * index / (mLabelCount - 1);
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value);
        }
        return String.format("%." + mDecimals + "f", value);
    }
}
