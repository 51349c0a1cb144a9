package com.solrafen.snappii;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.login.LoginInteractorImpl;
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.ProcessorServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the stand-in server on a fresh copy of its data, waiting for background work, screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in server on its own copy of the data file and points the app at it. */
    public static ProcessorServer startServer() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        Files.copy(Paths.get("stubs/server/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ProcessorServer server = ProcessorServer.start(0, data);
        pointAppAt("http://127.0.0.1:" + server.port() + "/processor");
        return server;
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
}
