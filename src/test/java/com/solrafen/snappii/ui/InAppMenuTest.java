/*
 * Robolectric tests for the in-app toolbar menu of opened apps. shown lists the visible titles,
 * which show how the items depend on the app's texts and flags, the selected tab and the offline
 * state. The remaining tests check the actions: settings, a screenshot shared as a content URI,
 * clearing the cache folder, refresh, and going back to the app list. Each test signs in first.
 */
package com.solrafen.snappii.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.ui.view.DataPreloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InAppMenuTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
    }

    /** The titles of the menu items shown, in order. */
    private static String shown(Activity app) {
        waitUntil(() -> true);
        Menu menu = ((Toolbar) app.findViewById(R.id.base_toolbar)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Only visible items are listed, each followed by '|', so the expected strings end
            // with '|'.
            if (menu.getItem(i).isVisible()) titles.append(menu.getItem(i).getTitle()).append('|');
        }
        return titles.toString();
    }

    @Test
    public void itemsFollowTheAppsTextsItsFlagsTheTabAndTheOfflineState() {
        Activity app = open(101, 0);
        assertEquals("Settings|Screenshot|Clear Cache|Refresh App|Back to my apps|Login|", shown(app));
        ((TabLayout) app.findViewById(R.id.app_tabs)).getTabAt(1).select();
        // Tab 1 hides Settings and Login.
        assertEquals("Screenshot|Clear Cache|Refresh App|Back to my apps|", shown(app));
        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        // Configured again while tab 1 is still selected, the menu shows the full tab 0 set.
        module.getActionBarPresenter().configureMenu(app, ((Toolbar) app.findViewById(R.id.base_toolbar)).getMenu(),
                module, module.getConfig(), null, 0); // no form manager: the flags alone decide
        assertEquals("Settings|Screenshot|Clear Cache|Refresh App|Back to my apps|Login|", shown(app));

        // Switching to offline and rebuilding the menu puts an Offline item first. Clicking it
        // must switch back online.
        DataPreloadManager.getInstance().changeOfflineState();
        app.invalidateOptionsMenu();
        assertTrue(shown(app).startsWith("Offline|"));
        clickMenuItem(app, R.id.menu_offline);
        assertFalse(DataPreloadManager.getInstance().isOffline());

        // App 102 lacks Settings and uses its own text, "Back to App list".
        assertEquals("Screenshot|Clear Cache|Refresh App|Back to App list|Login|", shown(open(102, 0)));
    }

    @Test
    public void settingsScreenshotAndClearCache() {
        Activity app = open(101, 0);
        assertEquals(SettingsActivity.class.getName(),
                clickMenuItem(app, R.id.menu_settings).getComponent().getClassName());

        // clickMenuItem returns the intent that was started. The screenshot is shared through a
        // chooser that wraps the real share intent.
        Intent chooser = clickMenuItem(app, R.id.menu_screenshot);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shot.getScheme()); // a file URI can't leave the app
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI is queried through the app's own resolver and must report a positive size.
        // try-with-resources closes the cursor.
        try (Cursor served = app.getContentResolver().query(shot, null, null, null, null)) {
            assertTrue(served.moveToFirst() && served.getLong(served.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }

        // The fonts folder of app 101 on branch 0 must exist before Clear Cache and be gone after
        // it.
        File fonts = new File(app.getFilesDir(), "101_0/fonts");
        assertTrue(fonts.exists());
        clickMenuItem(app, R.id.menu_clear_cache);
        assertEquals("Cache was cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(fonts.exists());
    }

    @Test
    public void refreshLoadsTheAppAgainAndBackToTheListLeavesIt() {
        Activity app = open(101, 0);
        // Refresh finishes the app and returns a load intent for app 101, which loadFromStart
        // replays to get the new activity.
        Intent restart = clickMenuItem(app, R.id.menu_refresh);
        assertTrue(app.isFinishing());
        assertEquals(101, AppLoadRequest.extractResult(restart).getAppId());
        app = loadFromStart(restart);
        assertEquals("Field Survey (dev)", app.getTitle().toString());

        Intent list = clickMenuItem(app, R.id.menu_back_applist);
        assertEquals(PreviewMainActivity.class.getName(), list.getComponent().getClassName());
        // Going back to the list passes clear_data as true.
        assertTrue(list.getBooleanExtra("clear_data", false));
        assertTrue(app.isFinishing());
    }
}
