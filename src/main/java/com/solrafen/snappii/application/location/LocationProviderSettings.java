/*
 * Immutable bundle of the five values a location update request is built from, with one shared
 * DEFAULT instance. Every field is final and set only by the constructor, so a settings object
 * never changes once made.
 */
package com.solrafen.snappii.application.location;

import com.google.android.gms.location.LocationRequest;

/**
 * Accuracy, intervals (ms), timeout (ms) and retries of the location update request.
 */
public class LocationProviderSettings {

    /**
     * Arguments follow the constructor order: DEFAULT asks for high accuracy and a fix every 10000
     * ms, but no faster than every 5000 ms. It waits up to 60000 ms for a fix and allows 3
     * retries.
     */
    public static final LocationProviderSettings DEFAULT =
            new LocationProviderSettings(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000, 5000, 60000, 3);

    private final int requestAccuracy;
    private final long requestUpdateInterval;
    private final long requestFastestUpdateInterval;
    /**
     * Unlike the two intervals above, which pace the fixes, this one bounds the wait between
     * fixes. With DEFAULT, a minute without a fix ends the wait.
     */
    private final long requestMaxUpdateInterval;
    private final long requestRetryCount;

    public LocationProviderSettings(int requestAccuracy, long requestUpdateInterval, long requestFastestUpdateInterval,
                                    long requestMaxUpdateInterval, long requestRetryCount) {
        this.requestAccuracy = requestAccuracy;
        this.requestUpdateInterval = requestUpdateInterval;
        this.requestFastestUpdateInterval = requestFastestUpdateInterval;
        this.requestMaxUpdateInterval = requestMaxUpdateInterval;
        this.requestRetryCount = requestRetryCount;
    }

    public int getRequestAccuracy() {
        return requestAccuracy;
    }

    public long getRequestUpdateInterval() {
        return requestUpdateInterval;
    }

    public long getRequestFastestUpdateInterval() {
        return requestFastestUpdateInterval;
    }

    /**
     * The longest wait for the next fix before the stream times out.
     */
    public long getRequestMaxUpdateInterval() {
        return requestMaxUpdateInterval;
    }

    public long getRequestRetryCount() {
        return requestRetryCount;
    }
}
