// Stand-in for the Baidu Map SDK's DistanceUtil: great-circle distance in metres between two points.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import map.baidu.ar.utils.DistanceByMcUtils;

public class DistanceUtil {
    public static double getDistance(LatLng a, LatLng b) {
        return DistanceByMcUtils.getDistanceByLL(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
