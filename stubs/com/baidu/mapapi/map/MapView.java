package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK, which can't be had here; see README. It draws no map: every
 * touch goes to the map's touch listener, and a drag moves the centre by the dragged distance.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Unlike the SDK's MapView, these lifecycle calls do nothing.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && (event.getX() != downX || event.getY() != downY)) {
            MapStatus status = map.getMapStatus();
            // The world is 256 * 2^zoom pixels wide; a degree of latitude shrinks by cos(latitude).
            double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
            LatLng target = new LatLng(
                    status.target.latitude + (event.getY() - downY) * degreesPerPixel * Math.cos(Math.toRadians(status.target.latitude)),
                    status.target.longitude - (event.getX() - downX) * degreesPerPixel);
            map.moveTo(new MapStatus(target, status.zoom));
        }
        return true;
    }
}
