/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.LBSTraceClient). Starting and stopping a trace
 * always succeed, answered on the main thread. A real-time location query reads Android's last known
 * location (GPS, else network) and hands it to onReceiveLocation on the main thread; with no known
 * location (or no location permission) there is nothing to report and the query answers nothing.
 * Nothing is uploaded; entity lists and history tracks are not served.
 */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LBSTraceClient {

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile boolean mDestroyed;

    public LBSTraceClient(Context context) {
        mContext = context;
    }

    public void startTrace(Trace trace, final OnStartTraceListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // Always code 0 here, and onTracePushCallback is never called; the SDK reports a
                // failed start through this same callback with another code.
                listener.onTraceCallback(0, "success");
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                // onStopTraceFailed is never called here.
                listener.onStopTraceSuccess();
            }
        });
    }

    /** Locations are read when queried; nothing is gathered or packed in between. */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    /** Nothing is sent anywhere. */
    public void setProtocolType(int type) {
    }

    /** May be called from any thread. */
    public void queryRealtimeLoc(long serviceId, final OnEntityListener listener) {
        if (mDestroyed) {
            return;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: no location to report
        }
        if (location == null) {
            return;
        }
        final TraceLocation traceLocation = new TraceLocation(location.getLatitude(), location.getLongitude());
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    listener.onReceiveLocation(traceLocation);
                }
            }
        });
    }

    public void queryEntityList(long serviceId, String entityNames, String columnKey, int returnType, int activeTime,
            int pageSize, int pageIndex, OnEntityListener listener) {
        // Throws at once; the SDK answers through the listener's onQueryEntityListCallback or
        // onRequestFailedCallback instead.
        throw new UnsupportedOperationException("entity lists are not served by this stand-in");
    }

    public void queryProcessedHistoryTrack(long serviceId, String entityName, int simpleReturn, int isProcessed,
            int startTime, int endTime, int pageSize, int pageIndex, OnTrackListener listener) {
        throw new UnsupportedOperationException("history tracks are not served by this stand-in");
    }

    /** No further answers after this. */
    public void onDestroy() {
        mDestroyed = true;
        mMain.removeCallbacksAndMessages(null);
    }
}
