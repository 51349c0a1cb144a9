package com.solrafen.snappii.logger;

import timber.log.Timber;

/**
 * Analytics events go to the log; there is no analytics service.
 */
public class Analytics {

    public static void logEvent(LoginEvent event) {
        Timber.i("Analytics event: %s", event);
    }
}
