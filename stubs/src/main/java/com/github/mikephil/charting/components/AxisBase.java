/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.components.AxisBase): what the X and Y
 * axes share, whether the axis, its line, its labels and its grid lines are drawn.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private int mGridColor = Color.GRAY;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }
}
