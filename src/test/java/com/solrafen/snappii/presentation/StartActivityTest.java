/*
 * Robolectric tests for how StartActivity routes at launch. An anonymous user goes to sign-in and
 * a stored user to the app list. The splash opens when the intent carries an app load request, or
 * when the last production app has its own stored user. route runs the launcher through setup and
 * returns the intent of the next activity it started.
 */
package com.solrafen.snappii.presentation;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.solrafen.snappii.AppTestSupport.click;
import static com.solrafen.snappii.AppTestSupport.signIn;
import static com.solrafen.snappii.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestBase {

    /** Starts the launcher with the intent and returns the screen it routes to. */
    private Intent route(Intent intent) {
        // setup drives the activity through create, start and resume, so routing done in any of
        // them is captured.
        Robolectric.buildActivity(StartActivity.class, intent).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anonymousUserIsSentToSignInWhereAnEmptyEmailIsRefused() {
        Intent next = route(new Intent());
        assertEquals(PreviewSingInActivity.class.getName(), next.getComponent().getClassName());

        PreviewSingInActivity signIn = start(PreviewSingInActivity.class, next);
        // Tapping login with the email left empty must put the emptyEmail string on the email
        // field's error instead of signing in.
        click(signIn, R.id.fragment_login_button_login);

        TextInputLayout email = signIn.findViewById(R.id.fragment_login_input_layout_login);
        assertEquals(signIn.getString(R.string.emptyEmail), String.valueOf(email.getError()));
    }

    @Test
    public void storedUserIsSentToTheAppList() {
        signIn("alice@example.com", "secret1");
        assertEquals(PreviewMainActivity.class.getName(), route(new Intent()).getComponent().getClassName());
    }

    @Test
    public void appLoadRequestInTheIntentOpensThatAppInTheSplash() {
        signIn("alice@example.com", "secret1");
        Intent intent = new Intent();
        // The request travels as intent extras, and the splash intent must carry the same app id
        // and branch.
        AppLoadRequest.putExtra(intent, new AppLoadRequest(102, 0));
        Intent next = route(intent);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(102, AppLoadRequest.extractResult(next).getAppId());
        assertEquals(0, AppLoadRequest.extractResult(next).getBranch());
    }

    @Test
    public void anUpdateOfAProductionAppWithoutItsOwnUserGivesItThePreviewUser() {
        signIn("alice@example.com", "secret1");
        AppLoadRequest update = new AppLoadRequest(101, 2);
        // updateState 1 makes this an update. With no user stored for app 101, the routing must
        // store the preview user's email for it.
        update.setUpdateState(1);
        Intent intent = new Intent();
        AppLoadRequest.putExtra(intent, update);
        assertEquals(SplashScreen.class.getName(), route(intent).getComponent().getClassName());
        assertEquals("alice@example.com", new AppUserCredentialsProvider(101).getUserInfo().getEmail());
    }

    @Test
    public void lastProductionAppWithItsStoredUserIsReopened() {
        // signIn returns the user info, which is stored here as app 101's own user. That stored
        // user is what lets the last production app reopen.
        new AppUserCredentialsProvider(101).storeUserInfo(signIn("alice@example.com", "secret1"));
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        Intent next = route(new Intent());
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(101, AppLoadRequest.extractResult(next).getAppId());
        assertEquals(2, AppLoadRequest.extractResult(next).getBranch());
    }

    @Test
    public void lastProductionAppWithoutItsOwnUserIsNotReopened() {
        signIn("alice@example.com", "secret1");
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        // With only the preview user stored, the remembered app 101 on branch 2 is passed over and
        // the app list opens instead.
        assertEquals(PreviewMainActivity.class.getName(), route(new Intent()).getComponent().getClassName());
    }
}
