/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.charts.Chart and BarLineChartBase): the part
 * LineChart and BarChart share. It keeps the ChartData it is given (getData()) and draws it plainly,
 * scaled to the view: grid background, left Y axis with its labels, x labels, legend, description, the
 * bars or lines (drawData), and the MarkerView over an entry highlighted by a tap. No zoom, drag or
 * animation; the right Y axis is never drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    /**
     * Empty by default here, so no description is drawn unless one is set; the library starts with
     * the text Description and draws it until it is set to empty.
     */
    private String mDescription = "";
    /** in dp */
    private float mDescriptionTextSize = 9f;
    private boolean mDrawGridBackground = true;
    private boolean mDrawMarkerViews = true;
    private MarkerView mMarkerView;
    private Highlight mHighlight;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    /** Area of the bars and lines, and the width given to one x index, as of the last drawing. */
    protected final RectF mContent = new RectF();
    protected float mSlot = 1f;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Draws the bars or lines of mData, inside mContent (the canvas is clipped to it). */
    protected abstract void drawData(Canvas canvas);

    /** There is no zooming in this stand-in. */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored here; in the library it turns zooming in on a double tap on or off.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /** Text written at the bottom right; empty for none. */
    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    /** in dp */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
        invalidate();
    }

    /** The chart is drawn at once, without animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * Settings made on this axis change nothing here, since it is never drawn; the library draws
     * the right axis by default.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    protected float xPixel(int xIndex) {
        return mContent.left + mSlot * (xIndex + 0.5f);
    }

    protected float yPixel(float value) {
        return mContent.bottom - (value - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum)
                * mContent.height();
    }

    /** Writes a value of the set centred above (x, y). */
    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(set.getValueTextSize() * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mValueFormat.format(value), x, y, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8f * mDensity;
        float text = 10f * mDensity;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(text);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        int count = Math.max(1, xVals.size());
        boolean legend = false;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
            legend |= set.getLabel() != null && set.getLabel().length() > 0;
        }
        mAxisLeft.calcMinMax(mData.getYMin(), mData.getYMax());

        // room for the labels around the content, and for the legend below
        boolean yLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        float yLabelWidth = 0f;
        for (int i = 0; yLabels && i < mAxisLeft.getLabelCount(); i++) {
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(mAxisLeft.getFormattedLabel(i)) + pad / 2);
        }
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float xLabelHeight = xLabels ? text + pad / 2 : 0f;
        float legendHeight = legend ? text + pad : 0f;
        mContent.set(pad + yLabelWidth, pad + (top ? xLabelHeight : 0f), getWidth() - pad,
                getHeight() - pad - legendHeight - (top ? 0f : xLabelHeight));
        mSlot = mContent.width() / count;

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStrokeWidth(mDensity);

        // x grid lines and labels, every modulus-th index so that labels do not run into each other
        float longest = 0f;
        for (String label : xVals) {
            longest = Math.max(longest, mPaint.measureText(label));
        }
        longest += mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h");
        int modulus = Math.max(1, (int) Math.ceil(longest / mSlot));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; mXAxis.isEnabled() && i < count; i += modulus) {
            float x = xPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (xLabels && i < xVals.size()) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(xVals.get(i), x, top ? mContent.top - pad / 2 : mContent.bottom + pad / 2 + text, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = top ? mContent.top : mContent.bottom;
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }

        // left Y axis: grid lines and labels at the evenly spread label values, axis line
        if (mAxisLeft.isEnabled()) {
            int n = mAxisLeft.getLabelCount();
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < n; i++) {
                float y = mContent.bottom - mContent.height() * i / (n - 1);
                if (mAxisLeft.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mAxisLeft.getGridColor());
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                if (yLabels) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mAxisLeft.getFormattedLabel(i), mContent.left - pad / 2, y + text / 3, mPaint);
                }
            }
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            }
        }

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();

        // legend: the set's colour as a circle or square, then its label
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(text);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = pad;
        float y = getHeight() - pad - legendHeight / 2;
        float form = 8f * mDensity;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().length() == 0) {
                continue;
            }
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y, form / 2, mPaint);
            } else {
                canvas.drawRect(x, y - form / 2, x + form, y + form / 2, mPaint);
            }
            x += form + pad / 2;
            mPaint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, y + text / 3, mPaint);
            x += mPaint.measureText(set.getLabel()) + pad;
        }

        if (mDescription != null && mDescription.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(mDescriptionTextSize * mDensity);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - pad, getHeight() - pad, mPaint);
        }

        // Only the marker shows the highlight here; the library also draws highlight lines through
        // a LineChart point and shades a highlighted BarChart bar.
        Entry e = mHighlight == null ? null : entryAt(mData.getDataSets().get(mHighlight.getDataSetIndex()), mHighlight.getXIndex());
        if (mDrawMarkerViews && mMarkerView != null && e != null) {
            mMarkerView.refreshContent(e, mHighlight);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mMarkerView.measure(unspecified, unspecified);
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            mMarkerView.draw(canvas, xPixel(e.getXIndex()), yPixel(e.getVal()));
        }
    }

    /** A tap highlights the entry at the tapped x index (first data set that has one); a second tap on it clears. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The library picks the data set whose value lies nearest the touch, not the first one
            // with an entry at the tapped index.
            int xIndex = (int) Math.floor((event.getX() - mContent.left) / mSlot);
            List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
            Highlight h = null;
            for (int i = 0; i < sets.size() && h == null; i++) {
                if (sets.get(i).isHighlightEnabled() && entryAt(sets.get(i), xIndex) != null) {
                    h = new Highlight(xIndex, i);
                }
            }
            boolean same = h != null && mHighlight != null && h.getXIndex() == mHighlight.getXIndex()
                    && h.getDataSetIndex() == mHighlight.getDataSetIndex();
            mHighlight = same ? null : h;
            invalidate();
        }
        return true;
    }

    private static Entry entryAt(DataSet<? extends Entry> set, int xIndex) {
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }
}
