// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: no geocoding service exists here, so it
// carries no address.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    /** Always null: there is no address without a geocoding service. */
    public String getAddress() {
        return null;
    }
}
