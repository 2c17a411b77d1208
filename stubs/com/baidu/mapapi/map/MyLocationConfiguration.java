package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }
}
