package com.solrafen.snappii.application;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mypreviewapp.R;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubserver.ProcessorServer;

import static com.solrafen.snappii.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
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

    /** Opens the app as a row of the list does: the splash with its request, then the host runs the loader. */
    public static Activity open(long appId, int branch) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        AppLoadRequest.putExtra(intent, new AppLoadRequest(appId, branch));
        return load(intent);
    }

    /** Runs the splash and its loader service; the app's activity once loaded, or the splash showing the error. */
    public static Activity load(Intent splashIntent) {
        closeFinished();
        Dialog before = ShadowDialog.getLatestDialog();
        Activity splash = launch(SplashScreen.class, splashIntent);
        runLoader();
        Intent[] next = {null};
        waitUntil(() -> (next[0] = nextStartedActivity(splash)) != null || ShadowDialog.getLatestDialog() != before);
        if (next[0] == null) return splash;
        assertEquals(TabBottomAppActivity.class.getName(), next[0].getComponent().getClassName());
        return launch(TabBottomAppActivity.class, next[0]);
    }

    public static void runLoader() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppLoaderService.class, service).create().startCommand(0, 1);
    }

    /** Starts an activity as the host does, keeping it to be destroyed once it finishes. */
    public static Activity launch(Class<? extends Activity> cls, Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the finished activities, as the host does (they stop hearing the bus). */
    public static void closeFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(opened)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                opened.remove(controller);
            }
        }
    }

    public static void closeApps() {
        for (ActivityController<? extends Activity> controller : opened) controller.get().finish();
        closeFinished();
    }

    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitUntil(() -> true);
    }

    /** The texts shown in the view and its children. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void developmentVersionShowsItsTitleTabsAndFirstFormWithItsFontCached() {
        Activity app = open(101, 0);
        assertEquals("Field Survey (dev)", app.getTitle().toString());
        TabLayout tabs = app.findViewById(R.id.app_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Report", tabs.getTabAt(1).getText().toString());
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Describe the site"));
        assertEquals(1, new File(app.getFilesDir(), "101_0/fonts").list().length);
    }

    @Test
    public void expiredTrialShowsTheErrorAndCancelReturnsToStartForgettingTheLastApp() {
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        Activity splash = open(103, 0);
        assertEquals("The trial period of this app has expired.", dialogMessage());
        clickDialog(android.R.id.button2);
        assertEquals(StartActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(PreviewPreferences.getLastOpenedProductionApp(splash));
    }

    @Test
    public void unknownAppShowsTheServerMessageAndCancelKeepsTheLastApp() {
        PreviewPreferences.setLastAppLoadRequest(RuntimeEnvironment.getApplication(), new AppLoadRequest(101, 2));
        Activity splash = open(999, 0);
        assertEquals("App 999 does not exist", dialogMessage());
        clickDialog(android.R.id.button2);
        assertEquals(StartActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertEquals(101, PreviewPreferences.getLastOpenedProductionApp(splash).getAppId());
    }

    @Test
    public void retryLoadsTheAppOnceTheServerAnswers() {
        String url = "http://127.0.0.1:" + server.port() + "/processor";
        pointAppAt("http://127.0.0.1:1/processor");
        Activity splash = open(101, 0);
        assertTrue(splash instanceof SplashScreen);
        pointAppAt(url);
        clickDialog(android.R.id.button1);
        runLoader();
        Intent[] next = {null};
        waitUntil(() -> (next[0] = nextStartedActivity(splash)) != null);
        assertEquals(TabBottomAppActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void productionTakesTheNewestConfigAndStartReopensItFromTheEncryptedCacheWithoutServer() throws Exception {
        new AppUserCredentialsProvider(101).storeUserInfo(PreviewAppUserCredentialsProvider.get().getUserInfo());
        Activity app = open(101, 2);
        assertEquals("Field Survey", app.getTitle().toString());
        assertEquals(1, ((TabLayout) app.findViewById(R.id.app_tabs)).getTabCount());
        File cached = new File(app.getExternalFilesDir(null), "101/2/.config/.config");
        assertFalse(new String(Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1).contains("Published"));

        // A newer version on the server wins over the cached one.
        server.stop();
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                .replace("\"appState\": \"2\", \"appVersion\": 3", "\"appState\": \"2\", \"appVersion\": 8")
                .replace("\"Published surveys\"", "\"Version 8\""));
        server = ProcessorServer.start(0, data);
        pointAppAt("http://127.0.0.1:" + server.port() + "/processor");
        app = open(101, 2);
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Version 8"));

        server.stop();
        Activity startActivity = launch(StartActivity.class, new Intent());
        app = load(nextStartedActivity(startActivity));
        assertTrue(texts(app.findViewById(R.id.app_content)).contains("Version 8"));
        // Back on the first form only closes a production app.
        app.onBackPressed();
        assertTrue(app.isFinishing());
        assertNull(nextStartedActivity(app));
    }
}
