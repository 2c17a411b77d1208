package com.baidu.location;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
