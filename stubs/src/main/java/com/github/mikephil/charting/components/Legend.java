/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.components.Legend): one shape in the data
 * set's colour and its label per labelled data set, in a row below the chart on the left.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public enum LegendForm {
        /**
         * The library also has LINE.
         */
        SQUARE, CIRCLE
    }

    private LegendForm mForm = LegendForm.SQUARE;

    /** Below the chart on the left is the only place the legend is drawn. */
    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }
}
