/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view that draws its BaiduMap's
 * overlays on a map-coloured background, in Web Mercator around the map status centre (256 px world at
 * zoom 0, doubling with each zoom level).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** No zoom controls are drawn. */
    public void showZoomControls(boolean show) {
    }

    /** The screen is gone; this stand-in holds no native map to free. */
    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        for (OverlayOptions overlay : mMap.overlays) {
            overlay.draw(canvas, this, mPaint);
        }
    }

    PointF toScreen(LatLng p) {
        MapStatus s = mMap.status;
        double world = 256 * Math.pow(2, s.zoom);
        double x = getWidth() / 2.0 + (p.longitude - s.target.longitude) / 360 * world;
        double y = getHeight() / 2.0 - (mercator(p.latitude) - mercator(s.target.latitude)) / (2 * Math.PI) * world;
        return new PointF((float) x, (float) y);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
