package com.solrafen.snappii;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.location.LocationProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.navigation.FormManager;

import timber.log.Timber;

/**
 * The process-wide state: the loaded app's module (null while no app is open) and its form
 * navigation.
 */
public class SnappiiApplication extends Application {

    private static SnappiiApplication instance;
    private static final FormManager formManager = new FormManager();
    private static boolean fromBackground;

    private SnappiiAppModule appModule;
    private int adBoundsCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static SnappiiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The loaded app's config, or null while no app is open.
     */
    public static Config getConfig() {
        SnappiiAppModule module = instance.appModule;
        return module != null ? module.getConfig() : null;
    }

    public static AppTheme getAppTheme() {
        return getConfig().getTheme();
    }

    public static FormManager getFormManager() {
        return formManager;
    }

    /**
     * Set when the loaded app's screen is started from the splash screen.
     */
    public static void setFromBackground(boolean fromBackground) {
        SnappiiApplication.fromBackground = fromBackground;
    }

    public SnappiiAppModule getAppModule() {
        return appModule;
    }

    public void setAppModule(SnappiiAppModule appModule) {
        this.appModule = appModule;
    }

    /**
     * Read on every request, so a changed processor URL takes effect at once.
     */
    public String getProcessorUrl() {
        return PreviewProcessorUrlSuperUserProvider.get().getProcessorUrl();
    }

    /**
     * The loaded app's user; EMPTY_USER while no app is open or nobody is signed in to it.
     */
    public UserLoginInfo getUserInfo() {
        return appModule != null ? appModule.getUserCredentialsProvider().getUserInfo() : UserLoginInfo.EMPTY_USER;
    }

    /**
     * The last saved device location, or null when there is none yet.
     */
    public Location getLocation() {
        Location location = LocationProvider.getStrategy().getLocation();
        return location.getLatitude() != 0 ? location : null;
    }

    public int getAdBoundsCount() {
        return adBoundsCount;
    }

    public void setAdBoundsCount(int adBoundsCount) {
        this.adBoundsCount = adBoundsCount;
    }
}
