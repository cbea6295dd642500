package com.lorlatia.waguchat.bean;

/**
 * A position ({lat, lng}) of a nearby user or room.
 */
public class Loc {
    public double lat;
    public double lng;
}
