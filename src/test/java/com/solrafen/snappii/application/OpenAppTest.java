/*
 * Robolectric tests that open apps through the test base's open helper and check what the user
 * then sees: the loaded app's title, tabs and first form, the error dialogs a failed load shows
 * and where each dialog button leads, and the reload path when the server comes back or is gone.
 * setUp signs each test in first. Several tests seed the last app load request before opening,
 * because what cancel does to it is part of what they check. In these tests branch 0 is the
 * development version and branch 2 the production one.
 */
package com.solrafen.snappii.application;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.mypreviewapp.R;
import com.solrafen.snappii.AppTestBase;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn("alice@example.com", "secret1");
    }

    @Test
    public void developmentVersionShowsItsTitleTabsAndFirstFormWithItsFontCached() {
        Activity app = open(101, 0);
        assertEquals("Field Survey (dev)", app.getTitle().toString());
        TabLayout tabs = app.findViewById(R.id.app_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Report", tabs.getTabAt(1).getText().toString());
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Describe the site"));
        // Exactly one font file is expected in the app's own folder, whose name joins the id and
        // the branch with an underscore.
        assertEquals(1, new File(app.getFilesDir(), "101_0/fonts").list().length);
    }

    @Test
    public void expiredTrialShowsTheErrorAndCancelReturnsToStartForgettingTheLastApp() {
        // Seeds app 101 on branch 2 as the last app, so the test can see that cancelling the
        // expired-trial error clears it.
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        Activity splash = open(103, 0);
        assertEquals("The trial period of this app has expired.", dialogMessage());
        // button2 is the dialog's negative button, here cancel. It must send the user back to
        // StartActivity and finish the splash.
        clickDialog(android.R.id.button2);
        assertEquals(StartActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(PreviewPreferences.getLastOpenedProductionApp(splash));
    }

    @Test
    public void unknownAppShowsTheServerMessageAndCancelKeepsTheLastApp() {
        // Same seed as the expired-trial test, but here cancel must leave it in place: an unknown
        // app keeps the last one.
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        Activity splash = open(999, 0);
        assertEquals("App 999 does not exist", dialogMessage());
        clickDialog(android.R.id.button2);
        assertEquals(StartActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertEquals(101, PreviewPreferences.getLastOpenedProductionApp(splash).getAppId());
    }

    @Test
    public void retryLoadsTheAppOnceTheServerAnswers() {
        // Port 1 on the loopback address is used so the first load can't reach the server and the
        // splash stays up with its error dialog.
        pointAppAt("http://127.0.0.1:1/processor");
        Activity splash = open(101, 0);
        assertTrue(splash instanceof SplashScreen);
        pointAppAt(server);
        // button1 is the positive button, the retry. The loader it starts is then run, and the
        // test waits for the app screen to be started.
        clickDialog(android.R.id.button1);
        runLoader();
        // A one-slot array lets the lambda keep the intent it found, since a lambda can't assign a
        // local variable.
        Intent[] next = {null};
        waitUntil(() -> (next[0] = nextStartedActivity(splash)) != null);
        assertEquals(TabBottomAppActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void productionTakesTheNewestConfigAndStartReopensItFromTheEncryptedCacheWithoutServer() throws Exception {
        // Gives app 101 the preview user's credentials as its own, so its production branch can be
        // opened and later reopened from the start screen.
        new AppUserCredentialsProvider(101).storeUserInfo(PreviewAppUserCredentialsProvider.get().getUserInfo());
        Activity app = open(101, 2);
        assertEquals("Field Survey", app.getTitle().toString());
        assertEquals(1, ((TabLayout) app.findViewById(R.id.app_tabs)).getTabCount());
        File cached = new File(app.getExternalFilesDir(null), "101/2/.config/.config");
        // ISO-8859-1 maps every byte to one char, so any file content decodes. The plain form
        // label must not appear in the cached bytes.
        assertFalse(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1).contains("Published"));

        // A newer version on the server wins over the cached one.
        server.stop();
        // The new server answers with its data rewritten: appVersion 3 becomes 8 for the
        // production state, and the form label becomes Version 8. Seeing that label therefore
        // proves the newer config was taken.
        server = startServer(data -> data
                .replace("\"appState\": \"2\", \"appVersion\": 3", "\"appState\": \"2\", \"appVersion\": 8")
                .replace("\"Published surveys\"", "\"Version 8\""));
        app = open(101, 2);
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Version 8"));

        server.stop();
        // With the server stopped, reopening through StartActivity with an empty intent can only
        // be served from the cache written on the last load.
        app = loadFromStart(new Intent());
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Version 8"));
        // Back on the first form only closes a production app.
        app.onBackPressed();
        assertTrue(app.isFinishing());
        assertNull(nextStartedActivity(app));
    }
}
