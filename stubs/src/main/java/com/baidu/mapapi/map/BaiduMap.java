/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the map shown by a MapView. It keeps its
 * status (centre, zoom) and its overlays; every change redraws the view. There are no tiles, POIs or
 * location layer: only the overlays are drawn.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mView;
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    MapStatus status = new MapStatus.Builder().build();

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void showMapPoi(boolean show) {
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
        mView.invalidate();
    }

    public void clear() {
        overlays.clear();
        mView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        mView.invalidate();
    }

    /** Draws the map as it is now into a bitmap of the view's size and hands it over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
