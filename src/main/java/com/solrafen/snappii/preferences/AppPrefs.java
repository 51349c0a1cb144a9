/*
 * Saves and restores one device location in the given SharedPreferences under five keys.
 * setLocation writes all five in a single edit, and getLocation rebuilds a Location from them,
 * with a default for each missing key.
 */
package com.solrafen.snappii.preferences;

import android.content.SharedPreferences;
import android.location.Location;

/**
 * Per-app preferences. They hold the last saved device location.
 */
public class AppPrefs {

    private final SharedPreferences prefs;

    public AppPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Never null: without a saved location, latitude and longitude are 0.
     */
    public Location getLocation() {
        Location location = new Location(prefs.getString("locationProvider", "saved"));
        // Doubles are stored as raw long bits because SharedPreferences has no double type. The
        // bits round-trip exactly, and the default of 0 bits reads back as 0.0.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong("latitude", 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong("longitude", 0)));
        location.setAccuracy(prefs.getFloat("accuracy", 0));
        location.setTime(prefs.getLong("time", 0));
        return location;
    }

    public void setLocation(Location location) {
        // apply() writes in the background, and the five keys change together in one edit.
        prefs.edit()
                .putString("locationProvider", location.getProvider())
                .putLong("latitude", Double.doubleToRawLongBits(location.getLatitude()))
                .putLong("longitude", Double.doubleToRawLongBits(location.getLongitude()))
                .putFloat("accuracy", location.getAccuracy())
                .putLong("time", location.getTime())
                .apply();
    }
}
