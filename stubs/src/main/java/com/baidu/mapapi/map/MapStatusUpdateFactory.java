/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    /** Moves the map to the given centre and zoom. */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
