/*
 * Reads the last position from strings in the default SharedPreferences, falling back to fixed
 * coordinates.
 */
package com.lorlatia.waguchat.helper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Last known position. The location device is a stand-in: the position is the setting
 * "location_lat" / "location_lng" (default SharedPreferences, as text).
 */
public class LocationHelper {
    private final Context mContext;

    public LocationHelper(Context context) {
        mContext = context;
    }

    public double getLatitude() {
        return read("location_lat", 39.9087);
    }

    public double getLongitude() {
        return read("location_lng", 116.3975);
    }

    private double read(String key, double def) {
        // The values are stored as text, so getString is used. A missing key, or text that
        // Double.parseDouble rejects, gives the default; for example "abc" returns def.
        String v = PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, null);
        try {
            return v == null ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
