package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
