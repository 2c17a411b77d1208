package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the Baidu search SDK, which can't be had here; see README. It asks Android's
 * Geocoder for the addresses near a point and answers on the main thread.
 */
public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try {
            // Asks Android's Geocoder on the calling thread, which waits for it, and posts only
            // the answer; Baidu's GeoCoder returns at once and does the lookup in the background.
            List<Address> addresses = new Geocoder(SDKInitializer.getContext())
                    .getFromLocation(option.location.latitude, option.location.longitude, 10);
            if (addresses != null && !addresses.isEmpty()) {
                Address area = addresses.get(0);
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
                result.addressDetail.province = Objects.toString(area.getAdminArea(), "");
                result.addressDetail.city = Objects.toString(area.getLocality(), "");
                result.addressDetail.district = Objects.toString(area.getSubLocality(), "");
                result.poiList = new ArrayList<>();
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName();
                    poi.address = address.getAddressLine(0);
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    result.poiList.add(poi);
                }
            }
        } catch (IOException e) {
            // Answers RESULT_NOT_FOUND.
        }
        mainHandler.post(() -> listener.onGetReverseGeoCodeResult(result));
        return true;
    }

    /** Drops answers not yet delivered and lets go of the listener. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
