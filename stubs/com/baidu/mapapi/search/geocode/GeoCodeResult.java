package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class GeoCodeResult extends SearchResult {
}
