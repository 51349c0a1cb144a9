package com.solrafen.snappii.application.location;

import android.location.Location;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

/**
 * Passes each location to the listeners. It disposes itself when the stream ends, so the owner
 * sees it as disconnected and can subscribe again.
 */
public class LocationSubscriber extends DisposableObserver<Location> {

    private final List<OnLocationUpdatedListener> listeners;

    public LocationSubscriber(List<OnLocationUpdatedListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onNext(Location location) {
        for (OnLocationUpdatedListener listener : listeners) {
            listener.onLocationUpdated(location);
        }
    }

    @Override
    public void onError(Throwable e) {
        for (OnLocationUpdatedListener listener : listeners) {
            listener.onError(e);
        }
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }
}
