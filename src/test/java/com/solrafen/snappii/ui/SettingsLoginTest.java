/*
 * Robolectric tests for app-level login, which is stored per app through
 * AppUserCredentialsProvider and is separate from the preview user. App 101 has a login form:
 * Settings shows it, and a wrong password gives a toast while the right one stores the user and
 * reloads the app. App 102 has none, so menu login uses a dialog, and logout asks first. reloaded
 * waits for the finished activity and replays the StartActivity load that it started.
 */
package com.solrafen.snappii.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
    }

    /** The app, told to refresh, went through StartActivity again: that load, as the host runs it. */
    private static Activity reloaded(Activity app) {
        waitUntil(app::isFinishing);
        Intent restart = nextStartedActivity(app);
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // The old activity is finished, so callers must use the returned one from here on.
        return loadFromStart(restart);
    }

    @Test
    public void settingsShowTheAppsLoginFormWhereSigningInStoresTheAppUserAndReloadsTheApp() {
        Activity app = open(101, 0);
        // Settings is launched with the intent that the menu item started.
        Activity settings = launch(SettingsActivity.class, clickMenuItem(app, R.id.menu_settings));
        assertEquals("Sign in to Field Survey", settings.getTitle().toString());

        type(settings, R.id.app_login_email, "bob@example.com");
        type(settings, R.id.app_login_password, "wrong");
        click(settings, R.id.app_login_button);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(settings.getString(R.string.CommandExceptionCode3), ShadowToast.getTextOfLatestToast());

        // Only the password is retyped, and the email field still holds the address typed earlier.
        type(settings, R.id.app_login_password, "secret2");
        click(settings, R.id.app_login_button);
        waitUntil(settings::isFinishing);
        assertEquals("bob@example.com", new AppUserCredentialsProvider(101).getUserInfo().getEmail());
        // After the reload, the menu of the new activity shows Logout.
        Menu menu = ((Toolbar) reloaded(app).findViewById(R.id.base_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.menu_logout).isVisible());
    }

    @Test
    public void menuLoginOfAnAppWithoutLoginFormSignsInInADialogAndLogoutAsksFirst() {
        Activity app = open(102, 0);
        clickMenuItem(app, R.id.menu_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.app_login_email)).setText("alice@example.com");
        ((TextView) dialog.findViewById(R.id.app_login_password)).setText("secret1");
        dialog.findViewById(R.id.app_login_button).performClick();
        // The finished activity is replaced by the reloaded one before the logout menu is used.
        app = reloaded(app);
        assertFalse(dialog.isShowing());
        assertEquals("alice@example.com", new AppUserCredentialsProvider(102).getUserInfo().getEmail());
        clickMenuItem(app, R.id.menu_logout);
        assertEquals("Log out of this app?", dialogMessage());
        // button1 is the positive button. Confirming clears the app user and starts a new load of
        // app 102.
        clickDialog(android.R.id.button1);
        assertTrue(new AppUserCredentialsProvider(102).getUserInfo().isAnonymous());
        assertEquals(102, AppLoadRequest.extractResult(nextStartedActivity(app)).getAppId());
    }

    @Test
    public void menuLoginOfAnAppWithLoginFormOpensThatFormInTheApp() {
        Activity app = open(101, 0);
        clickMenuItem(app, R.id.menu_login);
        // For an app with a login form, menu login shows that form in the app content under the
        // sign-in title, and back returns to the app's title.
        assertEquals("Sign in to Field Survey", app.getTitle().toString());
        assertNotNull(app.findViewById(R.id.app_content).findViewById(R.id.app_login_email));
        app.onBackPressed();
        waitUntil(() -> true);
        assertEquals("Field Survey (dev)", app.getTitle().toString());
    }
}
