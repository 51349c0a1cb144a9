package com.solrafen.snappii;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewAppModule;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.presentation.login.LoginInteractorImpl;
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import stubserver.ProcessorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test steps: the stand-in server on a fresh copy of its data, waiting for background work, screens, and the
 * host's part (a fresh process, opening an app through the splash and its loader service, closing what was opened).
 */
public final class AppTestSupport {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** Errors that no subscriber handled: on a device, RxJava's last resort crashes the app with them. */
    public static final List<Throwable> crashes = new ArrayList<>();

    private AppTestSupport() {
    }

    /** A fresh process: no event bus subscribers or sticky events, job enqueuers or file provider roots left by earlier tests. */
    public static void resetProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        crashes.clear();
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    /** Starts the stand-in server on its own copy of the data file and points the app at it. */
    public static ProcessorServer startServer() throws Exception {
        return startServer(data -> data);
    }

    /** The same, on a copy of the data file changed by the edit. */
    public static ProcessorServer startServer(UnaryOperator<String> edit) throws Exception {
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, edit.apply(Files.readString(Paths.get("stubs/server/data.json"))));
        ProcessorServer server = ProcessorServer.start(0, data);
        pointAppAt(server);
        return server;
    }

    public static void pointAppAt(ProcessorServer server) {
        pointAppAt("http://127.0.0.1:" + server.port() + "/processor");
    }

    public static void pointAppAt(String url) {
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(url);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity that the app asked the host to start, from any context. */
    public static Intent nextStartedActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Signs the preview user in through the app's own login request and stores it as the login screen does. */
    public static UserLoginInfo signIn(String email, String password) {
        UserLoginInfo info = new LoginInteractorImpl().doServerApiCall(email, password)
                .compose(new UserLoginInfoTransformer()).blockingGet();
        PreviewAppUserCredentialsProvider.get().storeUserInfo(info);
        return info;
    }

    /** The activity's fragment of the given class. */
    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) return cls.cast(fragment);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Clicks the item with the given title in the popup menu shown last. */
    public static void clickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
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

    /** Runs the launcher with the intent, as the host does, and then the app load it routes to. */
    public static Activity loadFromStart(Intent intent) {
        return load(nextStartedActivity(launch(StartActivity.class, intent)));
    }

    /** Loads the app through its loader service alone, with no screen, as a push or notification finds it. */
    public static PreviewAppModule loadAppModule(long appId, int branch) {
        AppLoaderService.startService(RuntimeEnvironment.getApplication(), new AppLoadRequest(appId, branch));
        runLoader();
        waitUntil(() -> SnappiiApplication.getInstance().getAppModule() != null);
        return (PreviewAppModule) SnappiiApplication.getInstance().getAppModule();
    }

    /** Runs the loader service that the app asked the host to start. */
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
                opened.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    public static void closeApps() {
        for (ActivityController<? extends Activity> controller : opened) controller.get().finish();
        closeFinished();
    }

    /** Clicks the item of the activity's menu; the activity that it asked the host to start, or null. */
    public static Intent clickMenuItem(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        waitUntil(() -> true);
        return nextStartedActivity(activity);
    }

    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the button (android.R.id.button1, 2 or 3) of the dialog shown last. */
    public static void clickDialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitUntil(() -> true);
    }

    /** The view itself or its first descendant of the class, or null. */
    public static <T> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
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
}
