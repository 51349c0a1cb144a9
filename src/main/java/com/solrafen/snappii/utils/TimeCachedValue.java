package com.solrafen.snappii.utils;

import android.os.SystemClock;

/**
 * A value that expires ttl seconds after it was set.
 */
public class TimeCachedValue<T> {

    private final long ttlMillis;
    private T value;
    private long updatedAt;

    public TimeCachedValue(long ttlSeconds) {
        this.ttlMillis = ttlSeconds * 1000;
    }

    /**
     * Null when unset or expired.
     */
    public synchronized T get() {
        return SystemClock.elapsedRealtime() - updatedAt <= ttlMillis ? value : null;
    }

    public synchronized void update(T value) {
        this.value = value;
        this.updatedAt = SystemClock.elapsedRealtime();
    }
}
