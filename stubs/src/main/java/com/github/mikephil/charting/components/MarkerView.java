/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting.components.MarkerView): a layout the chart
 * draws over a highlighted entry. Subclasses fill it in refreshContent and place it with the offsets.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Unlike the library, which also measures and lays out the inflated view here, this stub
        // leaves that to the chart before each drawing.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called by the chart before each drawing of the marker, for the highlighted entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift from the entry's point, in pixels. */
    public abstract int getXOffset();

    /** Vertical shift from the entry's point, in pixels. */
    public abstract int getYOffset();

    /** Draws the (measured and laid out) marker at the entry's point (posx, posy) plus the offsets. */
    public void draw(Canvas canvas, float posx, float posy) {
        posx += getXOffset();
        posy += getYOffset();
        canvas.translate(posx, posy);
        draw(canvas);
        canvas.translate(-posx, -posy);
    }
}
