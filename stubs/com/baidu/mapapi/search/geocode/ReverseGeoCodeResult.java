package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

/** Stand-in for the Baidu map SDK, which can't be had here; see README. */
public class ReverseGeoCodeResult extends SearchResult {
    public LatLng location;
    public List<PoiInfo> poiList;
    public AddressComponent addressDetail;

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
