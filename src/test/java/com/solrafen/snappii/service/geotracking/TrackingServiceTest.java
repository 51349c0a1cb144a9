package com.solrafen.snappii.service.geotracking;

import android.Manifest;
import android.app.Application;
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
    private ServiceController<TrackingService> controller;
    private TrackingClient client;

    @Before
    public void setUp() {
        Intent bind = new Intent(app, TrackingService.class);
        controller = Robolectric.buildService(TrackingService.class, bind).create();
        client = ((TrackingService.TrackingBinder) controller.get().onBind(bind)).getService();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void start(String dataSourceId) {
        Intent intent = new Intent("com.solrafen.snappii.ACTION.START");
        TrackingSession.putExtra(intent, new TrackingSession(dataSourceId, "location", 0));
        controller.withIntent(intent).startCommand(0, 1);
    }

    private void stop(String dataSourceId) {
        controller.withIntent(new Intent("com.solrafen.snappii.ACTION.STOP").putExtra("DATA_SOURCE_ID", dataSourceId))
                .startCommand(0, 2);
    }

    /** Lets the service's thread run the commands queued so far. */
    private void idleServiceThread() {
        shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "looper")).idle();
    }

    private static void giveLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    private JsonArray items(String dataSourceId) {
        JsonArray items = server.data().getAsJsonObject("dataSources").getAsJsonArray(dataSourceId);
        return items == null ? new JsonArray() : items;
    }

    @Test
    public void withoutLocationPermissionNothingIsTracked() {
        start("21");
        idleServiceThread();
        assertFalse(client.isTracked("21"));
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }

    @Test
    public void fixesBecomeItemsOfTheTrackedDataSourceUntilStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Location> tracked = new CopyOnWriteArrayList<>();
        client.addCallback((dataSourceId, location) -> tracked.add(location), "21");
        start("21");
        idleServiceThread();
        assertTrue(client.isTracked("21"));
        assertEquals("service", shadowOf(controller.get()).getLastForegroundNotification().getChannelId());

        giveLocation(50.45, 30.52);
        waitUntil(() -> tracked.size() == 1);
        JsonObject fix = items("21").get(0).getAsJsonObject().getAsJsonObject("values").getAsJsonObject("location");
        assertEquals(50.45, fix.get("latitude").getAsDouble(), 1e-9);
        assertEquals(30.52, fix.get("longitude").getAsDouble(), 1e-9);

        stop("21");
        idleServiceThread();
        assertFalse(client.isTracked("21"));
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        giveLocation(50.46, 30.53);
        idleServiceThread();
        assertEquals(1, items("21").size());
    }

    @Test
    public void theServiceLeavesTheForegroundOnlyWhenTheLastSessionStops() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start("21");
        start("22");
        stop("21");
        idleServiceThread();
        assertTrue(client.isTracked("22"));
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        stop("22");
        idleServiceThread();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }
}
