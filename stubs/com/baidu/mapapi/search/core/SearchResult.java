package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
