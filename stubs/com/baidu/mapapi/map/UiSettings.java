package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class UiSettings {
    private boolean overlookingGesturesEnabled = true;

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
