/*
 * Stand-in for the Baidu trace SDK v2 (com.baidu.trace.TraceLocation): a real-time position in degrees.
 */
package com.baidu.trace;

public class TraceLocation {

    private final double mLatitude;
    private final double mLongitude;

    public TraceLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
