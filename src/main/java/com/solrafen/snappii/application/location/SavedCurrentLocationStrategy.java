/*
 * Tracks the device location. init builds one location request that drives both a settings check
 * and an update stream, which is timed out, retried, filtered by BetterLocation and delivered on
 * the main thread. checkLocation asks for location permissions and then for device settings that
 * meet the request. subscribeToUpdates and unsubscribeToUpdates start and stop a single
 * subscription whose updates reach onLocationUpdated, which stores the location and its address
 * and posts them on the EventBus. singleUpdate returns the stored location, or fetches one first
 * when none is stored.
 */
package com.solrafen.snappii.application.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mypreviewapp.R;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.preferences.AppPrefs;
import com.solrafen.snappii.utils.LocationUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;
import pl.charmas.android.reactivelocation2.ReactiveLocationProviderConfiguration;

import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcher;
import snappii.store2phone.com.permissiondispatcher.RxPermissionDispatcherActivity;

import timber.log.Timber;

public class SavedCurrentLocationStrategy extends AbstractLocationStrategy implements OnLocationUpdatedListener {
    /**
     * Application context, so the strategy does not keep a short-lived Activity alive.
     */
    private final Context context;
    private final LocationProviderSettings settings;
    private ReactiveLocationProvider locationProvider;
    private LocationSettingsRequest locationSettingsRequest;
    private Observable<Location> locationUpdatesObservable;
    /**
     * Handle to the update subscription; non-null and not disposed means connected.
     */
    private Disposable disposable;

    public SavedCurrentLocationStrategy(Context context, AppPrefs appPrefs) {
        this(context, LocationProviderSettings.DEFAULT, appPrefs);
    }

    public SavedCurrentLocationStrategy(Context context, LocationProviderSettings settings, AppPrefs appPrefs) {
        super(appPrefs);
        this.context = context.getApplicationContext();
        this.settings = settings;
        init();

    }

    @SuppressLint("MissingPermission")
    private void init() {
        // Retrying on a suspended connection keeps the provider usable when its connection to
        // location services is interrupted.
        locationProvider = new ReactiveLocationProvider(context, ReactiveLocationProviderConfiguration
                .builder()
                .setRetryOnConnectionSuspended(true)
                .build());

        // Accuracy and intervals come from the settings, and the same request feeds both the
        // settings check and the update stream.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(settings.getRequestAccuracy())
                .setInterval(settings.getRequestUpdateInterval())
                .setFastestInterval(settings.getRequestFastestUpdateInterval());
        locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true)
                .build();

        // If no update arrives within the maximum interval, the timeout errors and retry
        // resubscribes up to the configured count before the error reaches the subscriber. Work is
        // subscribed on an io thread, and results are observed on the main thread.
        locationUpdatesObservable = locationProvider
                .getUpdatedLocation(locationRequest)
                .timeout(settings.getRequestMaxUpdateInterval(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .retry(settings.getRequestRetryCount())
                .filter(new BetterLocation(appPrefs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    @Override
    public Single<Boolean> checkLocation(RxPermissionDispatcherActivity activity) {
        // singleOrError turns the report stream into a Single that fails if it emits no report or
        // more than one.
        return new RxPermissionDispatcher(activity)
                .requestReport(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
                .flatMapSingle(report -> {
                    // Permissions absent from the manifest can never be granted, so the user gets
                    // a toast and the result is false without any settings check.
                    if (!report.isAllPermissionsContainsInManifest()) {
                        Toast.makeText(activity, R.string.permissionsErrorMessage, Toast.LENGTH_LONG).show();
                        return Single.just(false);
                    }
                    // The flow goes on to the settings check only when every requested permission
                    // is granted.
                    return report.isAllPermissionsGranted()
                            ? checkLocationSettings(activity)
                            : Single.just(false);
                }).singleOrError();
    }

    public Single<Boolean> checkLocationSettings(RxPermissionDispatcherActivity lifecycleObject) {
        // Only the first settings report is used; take(1) lets the Single complete after it.
        return Single.fromObservable(locationProvider.checkLocationSettings(locationSettingsRequest).take(1))
                .flatMap(report -> {
                    switch (report.getStatus().getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            return Single.just(true);
                        // The dispatcher asks the user to resolve the settings, and its answer
                        // becomes the result.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            return new RxPermissionDispatcher(lifecycleObject)
                                    .requestLocationSettings(report)
                                    .singleOrError();
                        // Any other status yields false.
                        default:
                            return Single.just(false);
                    }
                });
    }

    @Override
    public void subscribeToUpdates() {
        // Prevents a second subscription, which would overwrite the handle and leave the first one
        // running with no way to dispose it.
        if (isConnected()) {
            return;
        }
        // This strategy is the only listener handed to the subscriber.
        disposable = locationUpdatesObservable.subscribeWith(new LocationSubscriber(Collections.singletonList(this)));
    }

    @Override
    @SuppressLint("MissingPermission")
    public Single<Location> singleUpdate() {
        // A latitude of exactly 0 is taken to mean that no location has been stored yet.
        Location location = getLocation();

        // No location saved yet: request a fresh one
        if (location.getLatitude() == 0) {
            // A default request is used here, not the one configured from the settings.
            LocationRequest request = LocationRequest.create();
            // The first fetched location is stored and emitted; first(location) falls back to the
            // stored location if the stream completes without an update.
            return locationProvider
                    .getUpdatedLocation(request)
                    .subscribeOn(Schedulers.io())
                    .flatMap(l -> {
                        setLocation(l);
                        return Single.just(l).toObservable();
                    })
                    .first(location);
        }
        return Single.just(location);
    }

    @Override
    public void unsubscribeToUpdates() {
        // Only an active subscription is disposed, after which isConnected reports false and
        // subscribeToUpdates can subscribe again.
        if (isConnected()) {
            disposable.dispose();
        }
    }

    private boolean isConnected() {
        return disposable != null && !disposable.isDisposed();
    }

    @Override
    public void onLocationUpdated(Location location) {
        // The address is resolved first so that location and address are stored together and the
        // posted UpdateLocation carries both.
        Address address = LocationUtils.getAddressByLocation(location);
        setLocation(location);
        setAddress(address);
        EventBus.getDefault().post(new BusMessages.UpdateLocation(location, address));
    }

    @Override
    public void onError(Throwable e) {
        // Stream errors, including a timeout that outlasts the retries, are only logged.
        Timber.d(e, "Error occurred");
    }

}
