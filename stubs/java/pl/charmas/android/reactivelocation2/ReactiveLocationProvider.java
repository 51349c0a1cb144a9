// Stand-in for Android-ReactiveLocation (pl.charmas.android:android-reactive-location2), whose
// served build needs the Play services program: the same calls on the platform LocationManager.
package pl.charmas.android.reactivelocation2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ReactiveLocationProvider {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager locationManager;

    /** The platform provider keeps no connection, so the configuration changes nothing here. */
    public ReactiveLocationProvider(Context ctx, ReactiveLocationProviderConfiguration configuration) {
        this.context = ctx;
        this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Fixes from every enabled GPS and network provider, at the request's interval and smallest
     * displacement, until disposed. Without a location permission it fails, as the device does.
     */
    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(LocationRequest locationRequest) {
        return Observable.create(emitter -> {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Location permission is not granted");
            }
            List<LocationListener> listeners = new ArrayList<>();
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                LocationListener listener = emitter::onNext;
                listeners.add(listener);
                locationManager.requestLocationUpdates(provider, locationRequest.getInterval(),
                        locationRequest.getSmallestDisplacement(), listener, Looper.getMainLooper());
            }
            emitter.setCancellable(() -> {
                for (LocationListener listener : listeners) locationManager.removeUpdates(listener);
            });
        });
    }

    /** SUCCESS when GPS or network location is on, otherwise RESOLUTION_REQUIRED. */
    public Observable<LocationSettingsResult> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        return Observable.fromCallable(() -> {
            boolean enabled = false;
            for (String provider : PROVIDERS) enabled |= locationManager.isProviderEnabled(provider);
            return new LocationSettingsResult(new Status(enabled
                    ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
        });
    }
}
