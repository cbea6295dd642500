// Stand-in for the Baidu Map SDK's GeoCodeResult: a geocoding result (none is ever found here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
