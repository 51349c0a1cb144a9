/*
 * Robolectric tests for location updates while a map form is shown. They grant or deny the
 * location permissions, switch providers through the LocationManager shadow and feed simulated
 * fixes. They then read back the fix the application saved and the position marker on the map.
 * Fixes are made by fix, which stamps each one a minute after the last on the elapsed clock.
 * giveFixUntilSaved repeats a fix until the app has stored it. setUp turns the GPS provider on
 * unless a test turns it off again.
 */
package com.solrafen.snappii.application.location;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.model.Marker;
import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;
import com.solrafen.snappii.ui.view.advanced.map.AdvancedMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.solrafen.snappii.AppTestSupport.*;
import static com.solrafen.snappii.ui.view.advanced.map.AdvancedMapTest.shownMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device position while a map is shown: permission and settings checks, fixes to the map and the app's prefs. */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Counts the fixes made by this test instance. Each fix's elapsed time comes from it, so it
     * only grows.
     */
    private int fixes;

    /** The platform passes fixes a minute apart (beyond the request's interval); time is the fix's own. */
    private Location fix(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The nth fix is stamped n minutes of elapsed time: the third gets 3 × 60,000,000,000 ns,
        // which is 180 seconds. The wall-clock time is set separately from the caller's value.
        location.setElapsedRealtimeNanos(++fixes * 60_000_000_000L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /** The app asks for fixes off the main thread: gives the fix until it is taken. */
    private void giveFixUntilSaved(Location fix) {
        // Simulates the fix again on every poll, since the app may not be listening yet when a
        // single fix is sent. The wait ends once the saved latitude matches.
        waitUntil(() -> {
            shadowOf(locationManager).simulateLocation(fix);
            Location saved = SnappiiApplication.getInstance().getLocation();
            return saved != null && saved.getLatitude() == fix.getLatitude();
        });
    }

    private static Marker positionMarker(AdvancedMapView map) {
        // The position marker is the one marker without an annotation form value. Null means the
        // position has not been drawn yet.
        for (Marker marker : MapTaps.markers(map.getGoogleMap())) {
            if (map.getAnnotationFormValue(marker.getId()) == null) return marker;
        }
        return null;
    }

    @Test
    public void fixesReachTheMapWhileItIsShownAndOlderOnesAreIgnored() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        TabBottomAppActivity activity = (TabBottomAppActivity) open(110, 0);
        AdvancedMapView map = shownMap(activity);
        // No fix has come in yet, so the map must have no position marker.
        assertNull(positionMarker(map));

        long now = System.currentTimeMillis();
        giveFixUntilSaved(fix(50.45, 30.52, now));
        // The refresh click makes the map draw the saved fix. The marker appears later, so the
        // test waits for it.
        click(activity, R.id.refresh);
        waitUntil(() -> positionMarker(map) != null);
        assertEquals(50.45, positionMarker(map).getPosition().latitude, 1e-9);

        // A fix with a later time moves the existing marker without another refresh.
        giveFixUntilSaved(fix(50.46, 30.53, now + 1000));
        assertEquals(50.46, positionMarker(map).getPosition().latitude, 1e-9);
        // This fix's own time is ten minutes (600,000 ms) before the first one, though its elapsed
        // stamp is later. The saved location must therefore stay at 50.46.
        shadowOf(locationManager).simulateLocation(fix(10, 10, now - 10 * 60 * 1000));
        waitUntil(() -> true);
        assertEquals(50.46, SnappiiApplication.getInstance().getLocation().getLatitude(), 1e-9);

        // another form replaces the map: updates stop
        click(activity, R.id.btn_add);
        // Adding a form replaces the map. Once the app has removed its listener, one more fix at
        // 51 must not change the saved location.
        waitUntil(() -> shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        shadowOf(locationManager).simulateLocation(fix(51, 31, now + 2000));
        waitUntil(() -> true);
        assertEquals(50.46, SnappiiApplication.getInstance().getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void deniedPermissionGivesNoUpdates() throws Exception {
        TabBottomAppActivity activity = (TabBottomAppActivity) open(110, 0);
        shownMap(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The map asks for permissions itself when shown. The test answers with both denied, so
        // the app must never start updates.
        assertTrue(request.requestedPermissions.length > 0);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Location fix = fix(50.45, 30.52, System.currentTimeMillis());
        // Feeds the same fix 25 times about 20 ms apart, roughly half a second in all, and then
        // expects no saved location at all.
        for (int i = 0; i < 25; i++) {
            shadowOf(locationManager).simulateLocation(fix);
            waitUntil(() -> true);
            Thread.sleep(20);
        }
        assertNull(SnappiiApplication.getInstance().getLocation());
    }

    @Test
    public void locationTurnedOffAsksForTheSettingsAndUpdatesStartOnceItIsOn() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // With both providers off, the app must open the location source settings for a result
        // instead of requesting updates.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        TabBottomAppActivity activity = (TabBottomAppActivity) open(110, 0);
        shownMap(activity);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Updates must start on return from settings, even with RESULT_CANCELED, once a provider
        // is on. The final wait succeeding is the check.
        shadowOf(activity).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        giveFixUntilSaved(fix(50.45, 30.52, System.currentTimeMillis()));
    }
}
