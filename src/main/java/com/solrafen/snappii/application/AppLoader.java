package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.exceptions.CustomizableAppException;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.preferences.AppPrefs;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.storage.StorageConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import timber.log.Timber;

/**
 * Loads an app into its module: prepareLoading (the app's prefs; subclasses add the app info), the
 * expiry check, the config, localizations, fonts, crash-report data and storage, then onLoaded.
 * load() blocks, so it runs off the main thread.
 */
public abstract class AppLoader<M extends SnappiiAppModule> {

    private final M appModule;

    public AppLoader(M appModule) {
        this.appModule = appModule;
    }

    public M load() throws Exception {
        prepareLoading();
        // An expired trial app does not open.
        if (appModule.isTrialAndExpired()) {
            throw new CustomizableAppException("The trial period of this app has expired.");
        }
        Config config = loadConfig();
        appModule.setConfigCache(getConfigCache());

        LocalizationProvider localizationProvider = createLocalizationsProvider();
        localizationProvider.load();
        appModule.setLocalizationsProvider(localizationProvider);

        // Created after loadConfig, because the provider reads the font host from the config.
        FontsProvider fontsProvider = createFontsProvider();
        if (config.getAppFont() != null) {
            fontsProvider.load(Collections.singletonList(config.getAppFont()));
        }
        appModule.setFontsProvider(fontsProvider);

        createCrashReportDataMaker().make();
        InternalStorageProvider.getInstance().setConfiguration(getStorageConfiguration());
        onLoaded();
        Timber.i("App loaded: %s", getAppLoadRequest());
        return appModule;
    }

    public void prepareLoading() throws Exception {
        final AppPrefs appPrefs = new AppPrefs(getApplicationContext()
                .getSharedPreferences("appPrefs" + getAppKeyForCache(), Context.MODE_PRIVATE));
        appModule.setAppPrefsProvider(() -> appPrefs);
    }

    /**
     * Loads the config and sets it on the module.
     */
    protected abstract Config loadConfig() throws Exception;

    /**
     * Runs last, once everything is loaded.
     */
    protected void onLoaded() throws IOException {
    }

    public abstract ConfigCache getConfigCache();

    protected abstract LocalizationProvider createLocalizationsProvider();

    protected abstract FontsProvider createFontsProvider();

    protected abstract CrashReportDataMaker createCrashReportDataMaker();

    protected abstract StorageConfiguration getStorageConfiguration();

    public M getAppModule() {
        return appModule;
    }

    protected Context getApplicationContext() {
        return appModule.getApplicationContext();
    }

    protected AppLoadRequest getAppLoadRequest() {
        return appModule.getAppLoadRequest();
    }

    protected NewSnappiiRequestor getRequestor() {
        return appModule.getRequestor();
    }

    /**
     * The app's own folder in the internal files directory.
     */
    protected File getInternalFileDir() {
        return new File(getApplicationContext().getFilesDir(), getAppKeyForCache());
    }

    /**
     * One key per app and branch, for example "42_2".
     */
    protected String getAppKeyForCache() {
        return getAppLoadRequest().getAppId() + "_" + getAppLoadRequest().getBranch();
    }
}
