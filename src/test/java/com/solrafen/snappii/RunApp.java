/*
 * Drives the app in a bounded loop: after each settle it runs one started service or launches one
 * started activity, and it stops when neither is pending or after 50 steps. The last activity
 * launched is the one captured and printed.
 */
package com.solrafen.snappii;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.presentation.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.ProcessorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's starter (README, "Start the app"), not a test: Robolectric plays the host. It starts the stand-in
 * processor server, points the app at it, starts the launcher activity, and then does what Android would do with
 * the activities and services that the app starts, until the screen settles. It saves a PNG of the screen and
 * prints the activity's name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        // Port 0 by default lets the server pick a free port; the system properties server.port
        // and server.data override the port and the data file.
        ProcessorServer server = ProcessorServer.start(Integer.getInteger("server.port", 0),
                Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
        Application app = RuntimeEnvironment.getApplication();
        // Set before the launcher starts so its first requests reach this server.
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl("http://127.0.0.1:" + server.port() + "/processor");
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowApplication host = shadowOf(app);
        for (int step = 0; step < 50; step++) {
            settle();
            Intent intent = host.getNextStartedService();
            // Services are checked first and the loop continues, so a pending service always
            // starts before any pending activity is launched; step is passed as the start id.
            if (intent != null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, step);
                continue;
            }
            intent = host.getNextStartedActivity();
            // Starts requested from the activity's own context are recorded on its shadow, not the
            // application's, so both are checked.
            if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) break;
            // The component's class name is loaded reflectively; asSubclass fails fast if it is
            // not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Earlier activities stay alive; only the newest is kept for the screenshot and the
            // text dump.
            activity = controller.get();
        }
        settle();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path defaults to target/screen.png; the screen.png property overrides it.
        String png = System.getProperty("screen.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Screen:   " + png);
        printTexts(root);
        server.stop();
    }

    /** Lets background work finish and its results reach the main thread. */
    private static void settle() throws InterruptedException {
        // About a second in all: twenty rounds of idling the main looper, with 50 ms sleeps
        // between them for background threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped entirely, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields print their hint instead, so blank inputs still show what they are for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  text: " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
