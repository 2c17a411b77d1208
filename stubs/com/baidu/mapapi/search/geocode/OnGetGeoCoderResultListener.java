package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
