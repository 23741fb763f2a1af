/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): something drawn over the map.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class OverlayOptions {

    /** Draws this overlay on the map view's canvas. */
    abstract void draw(Canvas canvas, MapView view, Paint paint);
}
