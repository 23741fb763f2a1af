/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.data.DataSet): a labelled list of entries
 * drawn in one colour. It keeps the list it is given (not a copy), as the library does.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> mYVals;
    private final String mLabel;
    private int mColor = 0xFF8CEAFF;
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues = true;
    /** in dp */
    private float mValueTextSize = 9f;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /** Whether a tap on the chart may highlight (and show the marker for) this set's entries. */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    /** Whether each value is written beside its bar or point. */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** No highlight indicator is drawn by this stand-in; the colour is not used. */
    public void setHighLightColor(int color) {
    }
}
