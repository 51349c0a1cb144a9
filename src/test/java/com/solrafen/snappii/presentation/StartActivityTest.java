package com.solrafen.snappii.presentation;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;

import com.mypreviewapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void anonymousUserIsSentToSignInWhereAnEmptyEmailIsRefused() {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewSingInActivity.class.getName(), next.getComponent().getClassName());

        PreviewSingInActivity signIn = Robolectric.buildActivity(PreviewSingInActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        signIn.findViewById(R.id.fragment_login_button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextInputLayout email = signIn.findViewById(R.id.fragment_login_input_layout_login);
        assertEquals(signIn.getString(R.string.emptyEmail), String.valueOf(email.getError()));
    }
}
