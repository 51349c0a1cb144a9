/*
 * Robolectric tests for the invited apps list. A second preview user sees the one app shared with
 * them. Opening it, by a tap or through its version menu, must go to the splash with a load
 * request for the production branch. setUp waits until the list has items and its first row is
 * bound, since the list fills after the screen starts.
 */
package com.solrafen.snappii.presentation.apps.invited;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.apps.AppListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends AppTestBase {

    private PreviewMainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        signIn("bob@example.com", "secret2");
        activity = start(PreviewMainActivity.class, new Intent());
        list = fragment(activity, PreviewInvitationsFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
    }

    private AppLoadRequest openedApp() {
        // Checks that the next screen is the splash and returns the load request it carries.
        Intent next = nextStartedActivity(activity);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        return AppLoadRequest.extractResult(next);
    }

    @Test
    public void tappingTheInvitedAppOpensItsProductionVersionAsTheUser() {
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Field Survey", ((AppListAdapter) list.getAdapter()).getItem(0).getName());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppLoadRequest request = openedApp();
        assertEquals(101, request.getAppId());
        assertEquals(2, request.getBranch());
        // Opening the app must store the invited user as app 101's own user.
        assertEquals("bob@example.com", new AppUserCredentialsProvider(101).getUserInfo().getEmail());
    }

    @Test
    public void developmentVersionFromTheMenuStillOpensBranch2() {
        // Even choosing development from the row menu must give branch 2 for an invited app.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_menu).performClick();
        clickPopupItem(activity.getString(R.string.preview_development_version));
        assertEquals(2, openedApp().getBranch());
    }
}
