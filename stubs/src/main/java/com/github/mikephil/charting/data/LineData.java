/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.data.LineData): x labels and lines.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    /** x labels only, no line */
    public LineData(List<String> xVals) {
        super(xVals, new ArrayList<LineDataSet>());
    }

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
