/*
 * Robolectric tests for the forgot-password form, which is reached from the login screen's forgot
 * button. A malformed address fails at once with a field error. An unknown address shows a
 * snackbar and keeps the form. A known one returns to the login fragment.
 */
package com.solrafen.snappii.presentation.forgot;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.presentation.PreviewSingInActivity;
import com.solrafen.snappii.presentation.login.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestBase {

    private PreviewSingInActivity activity;

    @Before
    public void setUp() {
        activity = start(PreviewSingInActivity.class, new Intent());
        // Every test begins on the reset form, which this click opens from the login fragment.
        click(activity, R.id.fragment_login_button_forgot_password);
    }

    private void reset(String email) {
        type(activity, R.id.fragment_forgot_password_edit_text_email, email);
        click(activity, R.id.fragment_forgot_password_button_reset);
    }

    @Test
    public void malformedEmailShowsItsFieldError() {
        reset("bob.example.com");
        TextInputLayout email = activity.findViewById(R.id.fragment_forgot_password_layout_email);
        // The layout error is a CharSequence, so it is turned into a String. A missing error
        // becomes "null" and fails the comparison visibly.
        assertEquals(activity.getString(R.string.incorrectEmailFormat), String.valueOf(email.getError()));
    }

    @Test
    public void unknownEmailShowsUserDoesNotExist() {
        reset("nobody@example.com");
        // The server's answer arrives asynchronously, so the test waits for the snackbar before
        // reading it.
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals(activity.getString(R.string.previewUserDoesNotExist), snackbarText(activity));
        // The reset button is still found, which shows that the form was not left after the
        // failure.
        assertNotNull(activity.findViewById(R.id.fragment_forgot_password_button_reset));
    }

    @Test
    public void knownEmailReturnsToSignIn() {
        reset("bob@example.com");
        // Success is detected by the fragment in the preview container turning into a
        // LoginFragment.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerPreview) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.fragment_login_button_login));
    }
}
