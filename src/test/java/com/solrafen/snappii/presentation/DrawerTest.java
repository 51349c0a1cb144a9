/*
 * Robolectric tests for the navigation drawer of the app list screen: its header, about dialog and
 * logout item, and how back behaves with the drawer open or closed. setUp signs in and starts
 * PreviewMainActivity. The tests drive menu items through performIdentifierAction and answer the
 * close question through dialog buttons.
 */
package com.solrafen.snappii.presentation;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    private PreviewMainActivity activity;
    private NavigationView drawer;

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
        activity = start(PreviewMainActivity.class, new Intent());
        drawer = activity.findViewById(R.id.nav_view);
    }

    private String text(int id) {
        // Reads a TextView from the drawer's first header view, where the user's name and email
        // are shown.
        return ((TextView) drawer.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /** Answers the "close app" question with the given button. */
    private void answerCloseAppQuestion(int button) {
        // Logout and back both ask this same question, so the message is checked before answering.
        assertEquals("Do you want close app?", dialogMessage());
        clickDialog(button);
    }

    @Test
    public void headerShowsTheUserNameAndEmail() {
        assertEquals("Alice Builder", text(R.id.preview_username));
        assertEquals("alice@example.com", text(R.id.preview_email));
    }

    @Test
    public void aboutShowsTheBuildInfo() {
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog is the latest dialog shown. Its build date and build number are
        // compared as exact strings.
        assertEquals("2019-07-23 17:55:42", ((TextView) about.findViewById(R.id.build_date)).getText().toString());
        assertEquals("119.f569e9d", ((TextView) about.findViewById(R.id.build_number)).getText().toString());
    }

    @Test
    public void confirmedLogoutSignsOutAndOpensSignIn() {
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        answerCloseAppQuestion(android.R.id.button1);
        // Confirming with button1 must leave the stored user anonymous and finish the list in
        // favour of sign-in.
        assertTrue(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
        assertEquals(PreviewSingInActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheDrawerClosedAsksToCloseTheAppAndNoStays() {
        activity.onBackPressed();
        // Answering no with button2 must dismiss the dialog while the user stays signed in and the
        // activity stays open.
        answerCloseAppQuestion(android.R.id.button2);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // No alert dialog was ever created, so back with the drawer open only closed the drawer
        // and asked nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}
