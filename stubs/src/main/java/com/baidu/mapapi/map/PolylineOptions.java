/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions): a line through positions, width
 * in pixels. It copies the points it is given.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a stroked path through the points copied by points(), and accepts any number of them,
 * unlike the Baidu SDK, which throws IllegalArgumentException for fewer than two.
 */
public class PolylineOptions extends OverlayOptions {

    private int mWidth = 5;
    private int mColor = Color.BLACK;
    private List<LatLng> mPoints = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view, Paint paint) {
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            PointF p = view.toScreen(mPoints.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mWidth);
        paint.setColor(mColor);
        canvas.drawPath(path, paint);
    }
}
