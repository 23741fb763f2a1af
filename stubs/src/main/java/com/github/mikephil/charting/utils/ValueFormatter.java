/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.utils.ValueFormatter): turns a Y axis
 * value into its label text.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
