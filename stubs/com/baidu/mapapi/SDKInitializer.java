package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
