package com.solrafen.snappii.application.location;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.preferences.AppPrefs;

/**
 * Gives the location strategy of the loaded app. One strategy is kept while the app's preferences
 * stay the same, so its update subscription is shared.
 */
public class LocationProvider {

    private static AbstractLocationStrategy strategy;

    public static synchronized AbstractLocationStrategy getStrategy() {
        AppPrefs appPrefs = SnappiiApplication.getInstance().getAppModule().getAppPrefsProvider().getAppPrefs();
        if (strategy == null || strategy.appPrefs != appPrefs) {
            if (strategy != null) {
                strategy.unsubscribeToUpdates();
            }
            strategy = new SavedCurrentLocationStrategy(SnappiiApplication.getContext(), appPrefs);
        }
        return strategy;
    }
}
