/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions): an icon standing on a position
 * (anchored at its bottom centre). Markers cannot be dragged here and are drawn in the order added.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view, Paint paint) {
        PointF p = view.toScreen(mPosition);
        Drawable icon = view.getResources().getDrawable(mIcon.resId, null);
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // a drawable without a size of its own (a shape or colour) gets 24dp
            w = h = (int) (24 * view.getResources().getDisplayMetrics().density);
        }
        icon.setBounds((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
        icon.draw(canvas);
    }
}
