// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: no geocoding service exists here, so it
// carries the asked point and no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
    private final LatLng location;

    public ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    /** Always null: there is no address without a geocoding service. */
    public String getAddress() {
        return null;
    }
}
