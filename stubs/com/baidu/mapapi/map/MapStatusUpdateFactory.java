package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
