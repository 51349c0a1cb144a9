/*
 * Tests the path from a push to NotificationViewActivity. The push becomes a system notification
 * on the push channel, and a tap on it opens the viewer with its message, image and link. The
 * viewer's open-the-app button then acts on the sign-in state, the appId and the appType. Each
 * test starts the viewer itself from the intent saved in the notification's PendingIntent, since
 * Robolectric does not fire it.
 */
package com.solrafen.snappii.ui.activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.solrafen.snappii.AppTestSupport.*;
import static com.solrafen.snappii.gcm.PushTest.notifications;
import static com.solrafen.snappii.gcm.PushTest.push;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewTest extends AppTestBase {

    /** A common push for the app, and the viewer that a tap on its notification opens. */
    private NotificationViewActivity tapPushFor(String appId, String appType) {
        // The payload is given as key, value pairs; only appId and appType vary between tests.
        push("title", "News", "message", "Hello", "appId", appId, "appType", appType, "appName", "Field Survey");
        // The last notification in the list is taken as the one this push posted.
        Notification notification = notifications().get(notifications().size() - 1);
        return start(NotificationViewActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
    }

    /**
     * The latest alert dialog is null when none has been shown, which lets tests assert that the
     * app opened without asking anything.
     */
    private static AlertDialog openTheApp(NotificationViewActivity viewer) {
        click(viewer, R.id.btn_open_app_notification);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(NotificationViewActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommonPushNotificationOpensTheViewerWithItsMessageImageAndLink() {
        // The image URL points at the test's local server, so the notification's large icon and
        // the viewer's image can be fetched.
        String image = "http://127.0.0.1:" + server.port() + "/files/icon-101.png";
        push("title", "News", "message", "New forms are ready", "imageUrl", image, "action", "https://example.com/offer",
                "appId", "101", "appType", "dev", "appName", "Field Survey");
        Notification notification = notifications().get(0);
        assertEquals("push", notification.getChannelId());
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New forms are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());

        NotificationViewActivity viewer = start(NotificationViewActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("New forms are ready", text(viewer, R.id.msg_notification));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.img_notification).getVisibility());
        assertEquals("https://example.com/offer", text(viewer, R.id.url_web_link_notification));
        assertEquals("Field Survey", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void openTheAppAsksAnAnonymousUserToSignIn() {
        NotificationViewActivity viewer = tapPushFor("101", "dev");
        AlertDialog dialog = openTheApp(viewer);
        assertEquals("You aren't logged into the app yet.", shadowOf(dialog).getMessage().toString());
        clickDialog(android.R.id.button1);
        // Confirming the sign-in prompt is expected to start StartActivity and finish the viewer.
        assertEquals(StartActivity.class.getName(), nextStartedActivity(viewer).getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void openTheAppRejectsAPushWithoutAnAppId() {
        signIn("alice@example.com", "secret1");
        NotificationViewActivity viewer = tapPushFor("0", "dev");
        // An appId of 0 is refused with a message and nothing is started.
        assertEquals("appId is incorrect", shadowOf(openTheApp(viewer)).getMessage().toString());
        assertNull(nextStartedActivity(viewer));
    }

    @Test
    public void openTheAppBringsTheOpenAppToTheFront() {
        signIn("alice@example.com", "secret1");
        // After loadAppModule(105, 0) a push for app 105 is expected to bring StartActivity
        // forward with no dialog; comparing the whole flag value shows that no other flag is set.
        loadAppModule(105, 0);
        NotificationViewActivity viewer = tapPushFor("105", "dev");
        assertNull(openTheApp(viewer));
        Intent launch = nextStartedActivity(viewer);
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, launch.getFlags());
    }

    @Test
    public void openTheAppOpensTheProductionVersionOfAnotherAppForTheSignedInUser() {
        signIn("alice@example.com", "secret1");
        // A push with appType prod is expected to load app 201 on branch 2 through SplashScreen,
        // with the signed-in user's email stored as that app's credentials.
        NotificationViewActivity viewer = tapPushFor("201", "prod");
        assertNull(openTheApp(viewer));
        Intent splash = nextStartedActivity(viewer);
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertEquals(201, AppLoadRequest.extractResult(splash).getAppId());
        assertEquals(2, AppLoadRequest.extractResult(splash).getBranch());
        assertEquals("alice@example.com", new AppUserCredentialsProvider(201).getUserInfo().getEmail());
        assertTrue(viewer.isFinishing());
    }
}
