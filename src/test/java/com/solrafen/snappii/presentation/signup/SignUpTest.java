/*
 * Robolectric tests for the sign-up form, opened from the login screen's registration button. One
 * test submits twice on the same form, so it checks both that each rule shows its own message and
 * that fixed fields lose old errors. The others cover an email already registered, which leaves
 * the user anonymous, and a new one, which stores the user and opens PreviewMainActivity.
 */
package com.solrafen.snappii.presentation.signup;

import android.content.Intent;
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

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

    private PreviewSingInActivity activity;

    @Before
    public void setUp() {
        activity = start(PreviewSingInActivity.class, new Intent());
        click(activity, R.id.fragment_login_button_registration);
    }

    private void signUp(String name, String company, String email, String password, String confirm) {
        type(activity, R.id.fragment_signup_edit_text_username, name);
        type(activity, R.id.fragment_signup_edit_text_company, company);
        type(activity, R.id.fragment_signup_edit_text_email, email);
        type(activity, R.id.fragment_signup_edit_text_password, password);
        type(activity, R.id.fragment_signup_edit_text_confirm_password, confirm);
        click(activity, R.id.fragment_signup_button_signup);
    }

    /**
     * Returns null when a layout has no error, unlike String.valueOf, so the tests can assert that
     * an error was cleared.
     */
    private String error(int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void eachFailedRuleShowsItsFieldErrorAndOldErrorsAreCleared() {
        // All fields empty: each layout shows its "empty" message, and the confirm field shows the
        // confirmPassword text.
        signUp("", "", "", "", "");
        assertEquals(activity.getString(R.string.emptyUserName), error(R.id.fragment_signup_layout_username));
        assertEquals(activity.getString(R.string.emptyCompanyName), error(R.id.fragment_signup_layout_company));
        assertEquals(activity.getString(R.string.emptyEmail), error(R.id.fragment_signup_layout_email));
        assertEquals(activity.getString(R.string.emptyPassword), error(R.id.fragment_signup_layout_password));
        assertEquals(activity.getString(R.string.confirmPassword), error(R.id.fragment_signup_layout_confirm_password));

        // The second submit on the same form makes name and company valid, so their errors must be
        // gone. "eve@" fails the format check, "abc" is too short, and "abd" does not match "abc".
        signUp("Eve", "Evecorp", "eve@", "abc", "abd");
        assertNull(error(R.id.fragment_signup_layout_username));
        assertNull(error(R.id.fragment_signup_layout_company));
        assertEquals(activity.getString(R.string.incorrectEmailFormat), error(R.id.fragment_signup_layout_email));
        assertEquals(activity.getString(R.string.passwordTooShort), error(R.id.fragment_signup_layout_password));
        assertEquals(activity.getString(R.string.passwordsDoNotMatch), error(R.id.fragment_signup_layout_confirm_password));
        // Validation failed, so no activity may be started.
        assertNull(nextStartedActivity(activity));
    }

    @Test
    public void existingEmailShowsUserExists() {
        signUp("Alice", "Acme", "alice@example.com", "secret9", "secret9");
        waitUntil(() -> snackbarText(activity) != null);
        assertEquals(activity.getString(R.string.errorMessageUserRegistration), snackbarText(activity));
        // A rejected registration must not replace the anonymous user.
        assertTrue(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
    }

    @Test
    public void newEmailStoresTheUserAndOpensMyApps() {
        // The email is given with surrounding spaces. The stored email, checked below, must be
        // trimmed.
        signUp("Eve New", "Evecorp", " eve@example.com ", "secret5", "secret5");
        waitUntil(activity::isFinishing);
        assertEquals(PreviewMainActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        assertEquals("eve@example.com", PreviewAppUserCredentialsProvider.get().getUserInfo().getEmail());
        assertEquals(5, PreviewAppUserCredentialsProvider.get().getUserInfo().getID());
    }
}
