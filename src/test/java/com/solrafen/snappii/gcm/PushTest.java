/*
 * Robolectric tests for push handling and device registration. JobQueue records each intent queued
 * through the job scheduler, so runRegistrationWork can hand them to RegistrationIntentService.
 * The tests then read what the test server stored. push builds SnappiiMessagingService with a
 * message intent and waits until the service stops itself, so a push's effects (dialogs,
 * notifications or changed app info) can be asserted as soon as it returns. setUp clears the
 * queue, fixes the device id and signs in before each test.
 */
package com.solrafen.snappii.gcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.preview.PreviewAppInfo;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.JobQueue.class)
public class PushTest extends AppTestBase {

    /** The job scheduler keeps the work that JobIntentService queues, so the test can run it as the host would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so the test can read it without the shadow instance. It outlives each test,
         * which is why setUp clears it first.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // Records the intent before passing the job on, so the scheduler still does its usual
            // enqueue.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        JobQueue.work.clear();
        // A fixed ANDROID_ID, so the registration's deviceId can be checked against it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        signIn("alice@example.com", "secret1");
    }

    /** Delivers a push (key, value, ...) as the Firebase stand-in does and waits until the app has handled it. */
    public static void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments come in key, value pairs. An odd count makes data[i + 1] run past the end and
        // throw.
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        SnappiiMessagingService service = Robolectric.buildService(SnappiiMessagingService.class, intent)
                .create().startCommand(0, 1).get();
        // The test treats the service stopping itself as the push having been handled.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    public static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs the queued registration work as the job scheduler would. */
    private void runRegistrationWork() {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        // Runs every queued intent on one service instance, in the order they were queued. With
        // nothing queued it does nothing.
        for (Intent work : JobQueue.work) service.onHandleWork(work);
    }

    private String deviceToken() {
        try {
            // Reads the current Firebase token for the app's sender id. An IOException fails the
            // test.
            return FirebaseInstanceId.getInstance().getToken(app.getString(R.string.gcm_defaultSenderId), "FCM");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private JsonArray registrations() {
        return server.data().getAsJsonArray("registrations");
    }

    @Test
    public void afterSignInTheServerHasTheDeviceToken() {
        start(PreviewMainActivity.class, new Intent());
        runRegistrationWork();
        JsonObject registration = registrations().get(0).getAsJsonObject();
        assertEquals(deviceToken(), registration.get("deviceToken").getAsString());
        assertEquals("1", registration.get("userId").getAsString());
        assertEquals("a1b2c3d4e5f60718", registration.get("deviceId").getAsString());
        assertEquals(app.getPackageName(), registration.get("appId").getAsString());
    }

    @Test
    public void anOpenedAppRegistersOnlyWithPlayServices() {
        loadAppModule(102, 0);
        // Without a Play Services package installed, loading an app queues no registration at all.
        assertTrue(JobQueue.work.isEmpty());

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        // Drops the module from the first load so the second load sets it up again, now with Play
        // Services present.
        SnappiiApplication.getInstance().setAppModule(null);
        loadAppModule(102, 0);
        runRegistrationWork();
        JsonObject registration = registrations().get(0).getAsJsonObject();
        assertEquals(deviceToken(), registration.get("deviceToken").getAsString());
        assertEquals("0", registration.get("appState").getAsString());
    }

    @Test
    public void aFailedRegistrationDeletesTheDeviceToken() {
        start(PreviewMainActivity.class, new Intent());
        // The token is read while the server is up. The registration then fails against the
        // stopped server, and the test waits for a different token.
        String token = deviceToken();
        server.stop();
        runRegistrationWork();
        waitUntil(() -> !token.equals(deviceToken()));
    }

    @Test
    public void anUpdatePushForTheOpenAppOffersTheReload() {
        loadAppModule(105, 0);
        Activity appActivity = launch(TabBottomAppActivity.class, new Intent());
        // The push names the open app, 105, with type dev, matching the loaded branch 0. The open
        // activity must offer a reload instead of posting a notification.
        push("type", "update", "appId", "105", "appType", "dev", "appVersion", "8", "appName", "Checklist");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("A new version of Checklist is available. Refresh now?", dialogMessage());
        // Accepting must restart through StartActivity with an update request and finish the app
        // screen.
        clickDialog(android.R.id.button1);
        assertUpdateRequest(nextStartedActivity(appActivity), 105, 0);
        assertTrue(appActivity.isFinishing());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anUpdatePushWithNoActivityPostsANotificationThatReopensTheApp() {
        loadAppModule(105, 0);
        // Neither push matches the loaded app: the first has the right id but type prod, the
        // second the right type but id 102. So no notification is posted.
        push("type", "update", "appId", "105", "appType", "prod", "appVersion", "8", "appName", "Checklist");
        push("type", "update", "appId", "102", "appType", "dev", "appVersion", "8", "appName", "Store Locator");
        assertTrue(notifications().isEmpty());

        push("type", "update", "appId", "105", "appType", "dev", "appVersion", "8", "appName", "Checklist");
        // With no activity in front, the matching push posts a notification on the service
        // channel. Tapping it reopens the app with an update request.
        Notification notification = notifications().get(0);
        assertEquals("service", notification.getChannelId());
        assertEquals("Checklist was updated", notification.extras.getString(Notification.EXTRA_TITLE));
        assertUpdateRequest(shadowOf(notification.contentIntent).getSavedIntent(), 105, 0);
    }

    private static void assertUpdateRequest(Intent intent, long appId, int branch) {
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        AppLoadRequest request = AppLoadRequest.extractResult(intent);
        assertEquals(appId, request.getAppId());
        assertEquals(branch, request.getBranch());
        // updateState 1 marks the request as an update, on both the dialog path and the
        // notification path.
        assertEquals(1, request.getUpdateState());
    }

    @Test
    public void onlyANewerSubscriptionPushChangesTheOpenAppsExpiry() {
        PreviewAppInfo info = loadAppModule(105, 0).getAppInfo();
        push("type", "subscription", "appId", "105", "active", "true", "trial", "true",
                "expirationDate", "2030-01-01T00:00:00.000Z", "timestampUtc", "2024-06-01T00:00:00.000Z");
        // 1893456000000 is the first push's expirationDate in epoch milliseconds: 21,915 days ×
        // 86,400 s × 1000.
        assertEquals(1893456000000L, info.getExpirationDate().getTime());

        // This push carries an earlier timestampUtc than the first, so its expirationDate is
        // ignored and the expiry stays the same.
        push("type", "subscription", "appId", "105", "active", "true", "trial", "true",
                "expirationDate", "2020-01-01T00:00:00.000Z", "timestampUtc", "2024-04-01T00:00:00.000Z");
        assertEquals(1893456000000L, info.getExpirationDate().getTime());
    }
}
