/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.data.LineDataSet): one line of a LineChart
 * with its circles and the optional fill below it. Lines are always drawn straight.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    /** in dp */
    private float mLineWidth = 2.5f;
    /** circle radius, in dp */
    private float mCircleSize = 4f;
    private int mCircleColor = 0xFF8CEAFF;
    private int mCircleColorHole = Color.WHITE;
    private boolean mDrawFilled = false;
    private int mFillColor = 0xFF8CEAFF;
    private int mFillAlpha = 85;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public int getCircleHoleColor() {
        return mCircleColorHole;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    /** Lines are drawn straight; the cubic settings are not used. */
    public void setDrawCubic(boolean enabled) {
    }

    public void setCubicIntensity(float intensity) {
    }

    /** No highlight indicator is drawn; these are not used. */
    public void setDrawHighlightIndicators(boolean enabled) {
    }

    public void setHighlightLineWidth(float width) {
    }
}
