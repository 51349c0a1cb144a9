/*
 * Robolectric tests for the login form of PreviewSingInActivity. They cover four outcomes: local
 * validation of both fields, a server-rejected password, no active network, and a successful
 * sign-in. On success the user is stored in the global credentials provider and
 * PreviewMainActivity is started. logIn types both fields and presses the login button, as a user
 * would.
 */
package com.solrafen.snappii.presentation.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.PreviewSingInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    private PreviewSingInActivity activity;

    @Before
    public void setUp() {
        activity = start(PreviewSingInActivity.class, new Intent());
    }

    private void logIn(String email, String password) {
        type(activity, R.id.fragment_login_edit_text_email, email);
        type(activity, R.id.fragment_login_edit_text_password, password);
        click(activity, R.id.fragment_login_button_login);
    }

    @Test
    public void malformedEmailAndEmptyPasswordShowTheirFieldErrors() {
        // Both fields are invalid at once, and the errors are read without waiting, so validation
        // runs before any request.
        logIn("not-an-email", "");
        TextInputLayout email = activity.findViewById(R.id.fragment_login_input_layout_login);
        TextInputLayout password = activity.findViewById(R.id.fragment_login_input_layout_password);
        assertEquals(activity.getString(R.string.validEmailAddressMessage), String.valueOf(email.getError()));
        assertEquals(activity.getString(R.string.passwordNeededMessage), String.valueOf(password.getError()));
    }

    @Test
    public void wrongPasswordShowsIncorrectCredentials() {
        logIn("alice@example.com", "wrong");
        waitUntil(() -> snackbarText(activity) != null);
        // The rejected password produces the same CommandExceptionCode3 text that the settings
        // login test expects in a toast.
        assertEquals(activity.getString(R.string.CommandExceptionCode3), snackbarText(activity));
        // Nothing must be started after a rejected password.
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void withoutNetworkNoRequestIsMade() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity manager report no network, and
        // the expected result is the noConnection message instead of a server reply.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn("alice@example.com", "secret1");
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals(activity.getString(R.string.noConnection), snackbarText(activity));
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensMyApps() {
        logIn("alice@example.com", "secret1");
        // The sign-in activity finishes after a successful login, so the test waits for that
        // before looking for the activity it started.
        waitUntil(activity::isFinishing);
        assertEquals(PreviewMainActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        // The stored user is checked through the app-wide credentials provider. It must be
        // non-anonymous and carry the email that was typed.
        assertFalse(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
        assertEquals("alice@example.com", PreviewAppUserCredentialsProvider.get().getUserInfo().getEmail());
    }
}
