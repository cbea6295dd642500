// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption: a reverse lookup request; the point is not
// kept, as no geocoding service exists here to look it up.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    public ReverseGeoCodeOption location(LatLng location) {
        return this;
    }
}
