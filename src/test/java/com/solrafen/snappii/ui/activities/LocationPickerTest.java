/*
 * Robolectric tests of the location picker that a form's location input starts in the map app.
 * They check that it opens on the form's value or on the device fix, and that it takes a tap, a
 * map-type change and a geocoded search. They also check that its result is shown by the form.
 * KnownPlaces shadows Geocoder so both lookups know a single address. Each test taps the input,
 * reads the start request from the shadow activity and starts the picker with that intent itself,
 * because Robolectric records started activities without launching them.
 */
package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.ui.view.SLocationInputView;
import com.solrafen.snappii.ui.view.advanced.map.AdvancedMapView;
import com.solrafen.snappii.values.SLocationValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.solrafen.snappii.AppTestSupport.*;
import static com.solrafen.snappii.ui.view.advanced.map.AdvancedMapTest.openMapAppAsAlice;
import static com.solrafen.snappii.ui.view.advanced.map.AdvancedMapTest.select;
import static com.solrafen.snappii.ui.view.advanced.map.AdvancedMapTest.shownMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPickerTest.KnownPlaces.class)
public class LocationPickerTest extends AppTestBase {

    /** The device's geocoder knows one place (the machine has no geocoding service). */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * MAIDAN is the only answer either lookup gives; the first test expects its address line
         * back as the result's address and its coordinates shown as 50.4501,30.5241.
         */
        static final Address MAIDAN = new Address(Locale.US);

        static {
            MAIDAN.setAddressLine(0, "Maidan Nezalezhnosti, Kyiv");
            MAIDAN.setLatitude(50.4501);
            MAIDAN.setLongitude(30.5241);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The reverse lookup compares the latitude alone, by exact double equality, and
            // ignores max: a point at latitude 50.4501 gets MAIDAN whatever its longitude, while
            // (50.45, 30.53) gets an empty list.
            return latitude == MAIDAN.getLatitude() ? Collections.singletonList(MAIDAN) : Collections.emptyList();
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            // The listener form answers at once on the calling thread, and the match ignores case,
            // so the typed text Maidan finds MAIDAN.
            listener.onGeocode(name.toLowerCase(Locale.ROOT).contains("maidan")
                    ? Collections.singletonList(MAIDAN) : Collections.emptyList());
        }
    }

    private TabBottomAppActivity activity;
    private AdvancedMapView map;

    @Before
    public void setUp() {
        activity = openMapAppAsAlice();
        map = shownMap(activity);
    }

    /** Taps the form's location input; gives the picker's start request. */
    private ShadowActivity.IntentForResult tapLocationInput() {
        // A one-element array lets the lambda both store and test the found view, since a local
        // captured by a lambda must be effectively final.
        SLocationInputView[] input = new SLocationInputView[1];
        waitUntil(() -> (input[0] = find(activity.getWindow().getDecorView(), SLocationInputView.class)) != null);
        input[0].performClick();
        // The recorded request is both the intent the picker is started with and the key later
        // handed to receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static LatLng marker(LocationInActivity picker) {
        // Only the first marker is read; with none on the map get(0) throws, so tests that may
        // have no marker check the list first.
        return MapTaps.markers(picker.getGoogleMap()).get(0).getPosition();
    }

    @Test
    public void pickerOpensOnTheValueAndItsChoiceComesBackToTheForm() throws Exception {
        select(map, "Hill Bakery");
        click(activity, R.id.btn_edit);
        ShadowActivity.IntentForResult request = tapLocationInput();
        assertEquals(50.4433, request.intent.getDoubleExtra("latitude", 0), 1e-9);

        LocationInActivity picker = start(LocationInActivity.class, request.intent);
        waitUntil(() -> picker.getGoogleMap() != null);
        // The picker places its marker and centres the camera on the value it was given, here Hill
        // Bakery at longitude 30.5412.
        assertEquals(30.5412, marker(picker).longitude, 1e-9);
        assertEquals(30.5412, picker.getGoogleMap().getCameraPosition().target.longitude, 1e-9);

        MapTaps.tap(find(picker.getWindow().getDecorView(), MapView.class), picker.getGoogleMap(), new LatLng(50.45, 30.53));
        // A tolerance of 1e-4 rather than 1e-9 allows for the marker not landing exactly on the
        // tapped coordinates.
        assertEquals(30.53, marker(picker).longitude, 1e-4);

        Spinner types = find(picker.findViewById(R.id.base_toolbar), Spinner.class);
        types.setSelection(1);
        // Spinner position 1 is expected to switch the map to satellite; the wait lets the change
        // reach the map after the selection is dispatched.
        waitUntil(() -> picker.getGoogleMap().getMapType() == GoogleMap.MAP_TYPE_SATELLITE);

        shadowOf(picker).clickMenuItem(R.id.menu_choose_location);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Maidan");
        clickDialog(android.R.id.button1);
        // The positive button runs the search; the marker moves once the geocoder's answer
        // arrives, so the test waits for MAIDAN's exact latitude.
        waitUntil(() -> marker(picker).latitude == 50.4501);

        shadowOf(picker).clickMenuItem(R.id.menu_done);
        waitUntil(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, result.getIntExtra("mapType", 0));
        assertEquals("Maidan Nezalezhnosti, Kyiv", result.getStringExtra("address"));
        // The file extra is a URI string whose path names the saved snapshot, the same path the
        // form's value must later hold.
        File snapshot = new File(android.net.Uri.parse(result.getStringExtra("file")).getPath());
        try (InputStream in = new FileInputStream(snapshot)) {
            assertEquals(0xFF, in.read()); // JPEG
            assertEquals(0xD8, in.read());
        }

        // Delivering the picker's result under the original request lets the form fill its
        // location input; its last child shows latitude,longitude.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        SLocationInputView input = find(activity.getWindow().getDecorView(), SLocationInputView.class);
        assertEquals(snapshot.getPath(), input.getValue().getPath());
        assertEquals("Maidan Nezalezhnosti, Kyiv", ((SLocationValue) input.getValue()).getAddress());
        assertEquals("50.4501,30.5241", ((TextView) input.getChildAt(input.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void withoutAValueThePickerOpensOnTheDevicePositionAndBackCancels() {
        // Granting fine location and enabling GPS lets the picker use the device position; a new
        // item carries no latitude extra.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(activity, R.id.btn_add);
        ShadowActivity.IntentForResult request = tapLocationInput();
        assertTrue(!request.intent.hasExtra("latitude"));

        LocationInActivity picker = start(LocationInActivity.class, request.intent);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.40);
        fix.setLongitude(30.60);
        // The fix is sent again on every poll, since a location simulated before the picker has
        // registered its listener would reach nobody.
        waitUntil(() -> {
            shadowOf(locationManager).simulateLocation(fix);
            return picker.getGoogleMap() != null && !MapTaps.markers(picker.getGoogleMap()).isEmpty();
        });
        assertEquals(50.40, marker(picker).latitude, 1e-9);

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // Back finishes with RESULT_CANCELED, and a cancelled result with no data leaves the
        // form's input empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(find(activity.getWindow().getDecorView(), SLocationInputView.class).getValue().isEmpty());
    }

    @Test
    public void withoutLocationPermissionThePickerOpensOnAMapWhereATapPlacesTheMarker() {
        // No permission is granted here, so the picker has no position and shows no marker until
        // the map is tapped.
        click(activity, R.id.btn_add);
        LocationInActivity picker = start(LocationInActivity.class, tapLocationInput().intent);
        waitUntil(() -> picker.getGoogleMap() != null);
        assertTrue(MapTaps.markers(picker.getGoogleMap()).isEmpty());
        MapTaps.tap(find(picker.getWindow().getDecorView(), MapView.class), picker.getGoogleMap(), new LatLng(50.45, 30.53));
        assertEquals(50.45, marker(picker).latitude, 1e-4);
    }
}
