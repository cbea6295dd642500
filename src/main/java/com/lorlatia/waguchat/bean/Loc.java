package com.lorlatia.waguchat.bean;

/**
 * A position ({lat, lng}) of a nearby user or room.
 */
public class Loc {
    public double lat;
    public double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
