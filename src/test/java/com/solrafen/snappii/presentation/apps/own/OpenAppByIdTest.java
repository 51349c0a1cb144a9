/*
 * Robolectric tests for the superuser toolbar action of the signed-in main screen, which opens an
 * app by the id typed into it. One test checks that submitting an id starts SplashScreen with a
 * load request for that app on branch 0 and stores it as the last opened app. The other checks
 * that, after six ids, the field offers the latest five and is prefilled with the newest. Each
 * test signs in first and waits for the toolbar item to exist.
 */
package com.solrafen.snappii.presentation.apps.own;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OpenAppByIdTest extends AppTestBase {

    private PreviewMainActivity activity;

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
        activity = start(PreviewMainActivity.class, new Intent());
        // The menu item can be absent right after the activity starts, and every helper below
        // dereferences it, so the tests would fail with a null pointer without this wait.
        waitUntil(() -> superUserItem() != null);
    }

    private MenuItem superUserItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_superuser);
    }

    private void openById(String id) {
        // The item is looked up again on every call instead of being kept in a field, because
        // invalidating the options menu, as the second test does, rebuilds the menu with new
        // items.
        superUserItem().expandActionView();
        View action = superUserItem().getActionView();
        ((AutoCompleteTextView) action.findViewById(R.id.applicationId)).setText(id);
        action.findViewById(R.id.showAppByIdButton).performClick();
    }

    @Test
    public void theIdOpensTheDevelopmentVersionAndIsStored() {
        openById("105");
        Intent next = nextStartedActivity(activity);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(105, AppLoadRequest.extractResult(next).getAppId());
        // The test name treats branch 0 as the development version.
        assertEquals(0, AppLoadRequest.extractResult(next).getBranch());
        assertEquals(105, PreviewPreferences.getLastOpenedAppId(activity));
    }

    @Test
    public void theLastFiveIdsAreOfferedAndTheLastOneIsFilledIn() {
        // Six ids, 101 to 106, are one more than the five the field offers, so 101 must drop out
        // of the history.
        for (long id = 101; id <= 106; id++) {
            openById(String.valueOf(id));
        }
        // Rebuilding the menu creates a fresh field and adapter from the stored history, so the
        // assertions read what was persisted rather than the old widget's state. The wait covers
        // the rebuild.
        activity.invalidateOptionsMenu();
        waitUntil(() -> superUserItem() != null);
        AutoCompleteTextView field = superUserItem().getActionView().findViewById(R.id.applicationId);
        ListAdapter offered = field.getAdapter();
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < offered.getCount(); i++) ids.add(offered.getItem(i));
        // The adapter holds boxed longs, so the expected list uses long literals. A list of
        // integers would not compare equal.
        assertEquals(Arrays.asList(102L, 103L, 104L, 105L, 106L), ids);
        assertEquals("106", field.getText().toString());
    }
}
