package com.solrafen.snappii.zzscratch;

import android.content.Context;
import android.location.Location;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppLoader;
import com.solrafen.snappii.application.AppLoaderFactoryImpl;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.gcm.messages.CommonPush;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import stubserver.ProcessorServer;

@RunWith(RobolectricTestRunner.class)
public class AppLoaderScratchTest {
    @Test
    public void run() throws Exception {
        ProcessorServer server = ProcessorServer.start(0, Paths.get("stubs/server/data.json"));
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl("http://127.0.0.1:" + server.port() + "/processor");
        Context ctx = RuntimeEnvironment.getApplication();
        for (long[] r : new long[][]{{101, 0}, {101, 2}, {103, 0}, {104, 0}, {101, 2}}) {
            if (r[1] == 2) {
                UserLoginInfo u = new UserLoginInfo(); u.ID = 1; new AppUserCredentialsProvider(r[0]).storeUserInfo(u);
            }
            AppLoader<?> loader = new AppLoaderFactoryImpl().create(ctx, NewSnappiiRequestor.getSharedInstance(), new AppLoadRequest(r[0], (int) r[1]));
            try {
                SnappiiAppModule m = loader.load();
                SnappiiApplication.getInstance().setAppModule(m);
                System.out.println("LOADED " + r[0] + "/" + r[1] + " cfgVer=" + m.getConfig().getAppVersion() + " back=" + Utils.getLocalString("backToAppsButton", "x")
                        + " cacheVer=" + m.getConfigCache().getVersion() + " user=" + SnappiiApplication.getInstance().getUserInfo().getID());
            } catch (Exception e) {
                System.out.println("FAILED " + r[0] + "/" + r[1] + " " + e);
            }
        }
        Location l = new Location("gps"); l.setLatitude(50); l.setLongitude(30); l.setTime(System.currentTimeMillis());
        com.solrafen.snappii.application.location.LocationProvider.getStrategy().setLocation(l);
        System.out.println("LOC " + SnappiiApplication.getInstance().getLocation());
        Map<String, String> data = new HashMap<>();
        data.put("message", "hello"); data.put("appId", "101"); data.put("appType", "prod"); data.put("action", "http://x");
        new CommonPush().process(ctx, data);
        android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("NOTIFS " + org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size());
        // fonts
        java.io.File dir = new java.io.File(ctx.getFilesDir(), "fonttest");
        com.solrafen.snappii.application.NetworkFontProvider fp = new com.solrafen.snappii.application.NetworkFontProvider(
                new com.solrafen.snappii.application.LruFontMemCache(), new com.solrafen.snappii.application.AndroidFontsDiskCache(dir),
                "http://127.0.0.1:" + server.port() + "/files/fonts/");
        fp.load(java.util.Collections.singletonList("DejaVuSans.ttf"));
        System.out.println("FONT " + fp.getTypeFaceOneOf("nope", "DejaVuSans.ttf") + " files=" + java.util.Arrays.toString(new java.io.File(dir, "fonts").list()));
        // service
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        com.solrafen.snappii.application.service.AppLoaderService.startService(ctx, new AppLoadRequest(101, 0));
        android.content.Intent si = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(com.solrafen.snappii.application.service.AppLoaderService.class, si).create().startCommand(0, 1);
        for (int i = 0; i < 40 && bus.getStickyEvent(com.solrafen.snappii.application.service.AppLoaderService.AppLoadResult.class) == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100);
        }
        com.solrafen.snappii.application.service.AppLoaderService.AppLoadResult res = bus.getStickyEvent(com.solrafen.snappii.application.service.AppLoaderService.AppLoadResult.class);
        System.out.println("SERVICE " + (res == null ? null : res.appModule + " " + res.exception) + " current=" + SnappiiApplication.getInstance().getAppModule().getAppId());
        // pushes via messaging service
        android.content.Intent push = new android.content.Intent(ctx, com.solrafen.snappii.gcm.SnappiiMessagingService.class);
        push.putExtra("type", "subscription"); push.putExtra("appId", "101"); push.putExtra("active", "true"); push.putExtra("trial", "true");
        push.putExtra("expirationDate", "2001-01-01T00:00:00.000Z"); push.putExtra("timestampUtc", "2030-01-01T00:00:00.000Z");
        org.robolectric.Robolectric.buildService(com.solrafen.snappii.gcm.SnappiiMessagingService.class, push).create().startCommand(0, 1);
        System.out.println("SUB expired=" + SnappiiApplication.getInstance().getAppModule().isTrialAndExpired());
        push = new android.content.Intent(ctx, com.solrafen.snappii.gcm.SnappiiMessagingService.class);
        push.putExtra("type", "update"); push.putExtra("appId", "101"); push.putExtra("appType", "dev"); push.putExtra("appVersion", "9"); push.putExtra("appName", "Field");
        org.robolectric.Robolectric.buildService(com.solrafen.snappii.gcm.SnappiiMessagingService.class, push).create().startCommand(0, 1);
        System.out.println("NOTIFS " + org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size());
        server.stop();
    }
}
