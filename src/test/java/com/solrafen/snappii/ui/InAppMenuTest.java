package com.solrafen.snappii.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.ui.view.DataPreloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ProcessorServer;

import static com.solrafen.snappii.AppTestSupport.*;
import static com.solrafen.snappii.application.OpenAppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppMenuTest {

    private ProcessorServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn("alice@example.com", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
        closeApps();
    }

    /** The titles of the menu items shown, in order. */
    private static String shown(Activity app) {
        waitUntil(() -> true);
        Menu menu = ((Toolbar) app.findViewById(R.id.base_toolbar)).getMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titles.append(menu.getItem(i).getTitle()).append('|');
        }
        return titles.toString();
    }

    private static Intent click(Activity app, int item) {
        shadowOf(app).clickMenuItem(item);
        waitUntil(() -> true);
        return nextStartedActivity(app);
    }

    @Test
    public void itemsFollowTheAppsTextsItsFlagsTheTabAndTheOfflineState() {
        Activity app = open(101, 0);
        assertEquals("Settings|Screenshot|Clear Cache|Refresh App|Back to my apps|Login|", shown(app));
        ((TabLayout) app.findViewById(R.id.app_tabs)).getTabAt(1).select();
        assertEquals("Screenshot|Clear Cache|Refresh App|Back to my apps|", shown(app));

        DataPreloadManager.getInstance().changeOfflineState();
        app.invalidateOptionsMenu();
        assertTrue(shown(app).startsWith("Offline|"));
        click(app, R.id.menu_offline);
        assertFalse(DataPreloadManager.getInstance().isOffline());

        assertEquals("Screenshot|Clear Cache|Refresh App|Back to App list|Login|", shown(open(102, 0)));
    }

    @Test
    public void settingsScreenshotAndClearCache() {
        Activity app = open(101, 0);
        assertEquals(SettingsActivity.class.getName(), click(app, R.id.menu_settings).getComponent().getClassName());

        Intent chooser = click(app, R.id.menu_screenshot);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shot.getPath()).length() > 0);

        File fonts = new File(app.getFilesDir(), "101_0/fonts");
        assertTrue(fonts.exists());
        click(app, R.id.menu_clear_cache);
        assertEquals("Cache was cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(fonts.exists());
    }

    @Test
    public void refreshLoadsTheAppAgainAndBackToTheListLeavesIt() {
        Activity app = open(101, 0);
        Intent restart = click(app, R.id.menu_refresh);
        assertTrue(app.isFinishing());
        assertEquals(101, AppLoadRequest.extractResult(restart).getAppId());
        Activity start = launch(StartActivity.class, restart);
        app = load(nextStartedActivity(start));
        assertEquals("Field Survey (dev)", app.getTitle().toString());

        Intent list = click(app, R.id.menu_back_applist);
        assertEquals(PreviewMainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("clear_data", false));
        assertTrue(app.isFinishing());
    }
}
