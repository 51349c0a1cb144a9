/*
 * Drives TrackingService through Robolectric's ServiceController. setUp creates and binds it to
 * get a TrackingClient. TrackingService.start and stop only queue started-service intents, so
 * deliverCommands passes those into onStartCommand and then idles the service's own looper to run
 * them. giveLocation feeds GPS fixes that end up on the test server and in client callbacks. The
 * tests cover missing permission, an opened app tracking its data source until it is left, and the
 * service staying in the foreground until its last session stops.
 */
package com.solrafen.snappii.service.geotracking;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrafen.snappii.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<TrackingService> controller;
    private TrackingClient client;

    @Before
    public void setUp() {
        Intent bind = new Intent(app, TrackingService.class);
        // The service is only created here. Its commands arrive later, through deliverCommands.
        controller = Robolectric.buildService(TrackingService.class, bind).create();
        // The binder returned by onBind gives the client that the tests use to ask about tracked
        // data sources and to register location callbacks.
        client = ((TrackingService.TrackingBinder) controller.get().onBind(bind)).getService();
    }

    @After
    public void tearDown() {
        // Destroying the service after each test keeps its sessions and foreground state from
        // reaching the next test.
        controller.destroy();
    }

    private void start(String dataSourceId) {
        TrackingService.start(app, new TrackingSession(dataSourceId, "location", 0));
    }

    /** Hands the service the commands that the app sent it, as the host does, and lets its thread run them. */
    private int deliverCommands() {
        int delivered = 0;
        // Drains every queued started-service intent and delivers only those aimed at
        // TrackingService, giving start ids 1, 2 and so on. Intents for other services are
        // dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(TrackingService.class.getName())) {
                controller.withIntent(intent).startCommand(0, ++delivered);
            }
        }
        // The service runs commands on a looper it keeps in a field named "looper", read here by
        // reflection. Renaming that field breaks these tests.
        shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "looper")).idle();
        // The count lets callers wait until the app has sent something, and assert exact numbers
        // such as one stop command or none.
        return delivered;
    }

    /**
     * Counts fixes within one test. JUnit builds a new instance per test, so it starts at zero
     * each time.
     */
    private int fixes;

    /** The platform passes fixes a minute apart, the tracked app's interval. */
    private void giveLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Elapsed time is the fix count times 60 seconds in nanoseconds. The first fix is at 60 s
        // and the second at 120 s, so consecutive fixes are exactly one minute apart.
        location.setElapsedRealtimeNanos(++fixes * 60_000_000_000L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    private JsonArray items(String dataSourceId) {
        JsonArray items = server.data().getAsJsonObject("dataSources").getAsJsonArray(dataSourceId);
        // A data source with no uploaded entries reads as an empty array, so size checks see 0
        // instead of failing on null.
        return items == null ? new JsonArray() : items;
    }

    @Test
    public void withoutLocationPermissionNothingIsTracked() {
        start("21");
        deliverCommands();
        // No location permission was granted, so the start command leaves data source 21 untracked
        // and puts up no foreground notification.
        assertFalse(client.isTracked("21"));
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void theOpenAppTracksItsDataSourceUntilItIsLeft() {
        signIn("alice@example.com", "secret1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<Location> tracked = new CopyOnWriteArrayList<>();
        client.addCallback((dataSourceId, location) -> tracked.add(location), "21");
        // Opening app 111 is what sends the start command here. The test expects it to track data
        // source 21.
        Activity tracker = open(111, 0);
        // The command is sent asynchronously after the app opens, so delivery is retried until at
        // least one arrives.
        waitUntil(() -> deliverCommands() > 0);
        assertTrue(client.isTracked("21"));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Geotracking is turned on", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        giveLocation(50.45, 30.52);
        giveLocation(50.46, 30.53);
        // Both paths must see two fixes: the upload to the server and the client callback.
        waitUntil(() -> items("21").size() == 2 && tracked.size() == 2);
        JsonObject fix = items("21").get(1).getAsJsonObject().getAsJsonObject("values").getAsJsonObject("location");
        assertEquals(50.46, fix.get("latitude").getAsDouble(), 1e-9);
        assertEquals(30.53, fix.get("longitude").getAsDouble(), 1e-9);

        // Leaving the app must send exactly one stop command. A fix given afterwards is not
        // uploaded, so the count stays at 2.
        tracker.onBackPressed();
        closeFinished();
        assertEquals(1, deliverCommands());
        assertFalse(client.isTracked("21"));
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        giveLocation(50.47, 30.54);
        deliverCommands();
        assertEquals(2, items("21").size());

        open(102, 0);
        // App 102 sends no tracking command at all.
        assertEquals(0, deliverCommands());
    }

    @Test
    public void theServiceLeavesTheForegroundOnlyWhenTheLastSessionStops() {
        // Only coarse permission is granted here, and tracking still starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start("21");
        start("22");
        // Stopping one of two sessions keeps the service in the foreground. Only stopping the last
        // one leaves it.
        TrackingService.stop(app, "21");
        deliverCommands();
        assertTrue(client.isTracked("22"));
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        TrackingService.stop(app, "22");
        deliverCommands();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }
}
