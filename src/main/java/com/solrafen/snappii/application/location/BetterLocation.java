package com.solrafen.snappii.application.location;

import android.location.Location;

import com.solrafen.snappii.preferences.AppPrefs;

import io.reactivex.functions.Predicate;

/**
 * Accepts a fix only when it is better than the saved one: much newer, more accurate, or newer and
 * not much less accurate.
 */
public class BetterLocation implements Predicate<Location> {

    private static final long SIGNIFICANT_TIME_MS = 2 * 60 * 1000;
    private static final float SIGNIFICANT_ACCURACY_M = 200;

    private final AppPrefs appPrefs;

    public BetterLocation(AppPrefs appPrefs) {
        this.appPrefs = appPrefs;
    }

    @Override
    public boolean test(Location location) {
        Location saved = appPrefs.getLocation();
        if (saved.getLatitude() == 0) {
            return true;
        }
        long timeDelta = location.getTime() - saved.getTime();
        if (timeDelta > SIGNIFICANT_TIME_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANT_TIME_MS) {
            return false;
        }
        float accuracyDelta = location.getAccuracy() - saved.getAccuracy();
        return accuracyDelta < 0 || (timeDelta > 0 && accuracyDelta <= SIGNIFICANT_ACCURACY_M);
    }
}
