/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker image, here a
 * drawable resource of the app.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
