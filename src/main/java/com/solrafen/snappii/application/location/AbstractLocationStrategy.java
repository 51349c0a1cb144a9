package com.solrafen.snappii.application.location;

import android.location.Address;
import android.location.Location;

import com.solrafen.snappii.preferences.AppPrefs;

import io.reactivex.Single;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

/**
 * Holds the current device location, saved in the app's preferences, and its address.
 */
public abstract class AbstractLocationStrategy {

    protected final AppPrefs appPrefs;
    private Address address;

    public AbstractLocationStrategy(AppPrefs appPrefs) {
        this.appPrefs = appPrefs;
    }

    /**
     * Emits whether the location permissions are granted and the location settings fit.
     */
    public abstract Single<Boolean> checkLocation(RxPermissionDispatcherActivity activity);

    public abstract void subscribeToUpdates();

    public abstract Single<Location> singleUpdate();

    public abstract void unsubscribeToUpdates();

    /**
     * Never null; a latitude of 0 means no location has been saved yet.
     */
    public Location getLocation() {
        return appPrefs.getLocation();
    }

    public void setLocation(Location location) {
        appPrefs.setLocation(location);
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
