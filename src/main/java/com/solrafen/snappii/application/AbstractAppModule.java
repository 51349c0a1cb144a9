/*
 * Gathers one loaded app's objects in a single module. The constructor fixes the context,
 * requestor, load request and credentials provider. The config, app info, config cache, prefs,
 * localization and fonts providers start out null and are filled through setters while the app
 * loads. Their getters return null until then.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.view.LayoutBuilder;

/**
 * Holds the loaded app's objects. The loader fills in the app info, config and providers.
 */
public abstract class AbstractAppModule<T extends AppInfo> implements SnappiiAppModule<T> {

    private final Context context;
    private final NewSnappiiRequestor requestor;
    private final AppLoadRequest appLoadRequest;
    private final UserCredentialsProvider userCredentialsProvider;
    /**
     * Created with the module and never replaced, so each loaded app has exactly one builder.
     */
    private final LayoutBuilder layoutBuilder = new LayoutBuilder();
    /**
     * Null until the loader calls setConfig. SnappiiApplication.getConfig reaches the config
     * through this field.
     */
    private Config config;
    private T appInfo;
    private ConfigCache configCache;
    private AppPrefsProvider appPrefsProvider;
    private LocalizationProvider localizationProvider;
    private FontsProvider fontsProvider;

    public AbstractAppModule(Context context, NewSnappiiRequestor requestor, AppLoadRequest request) {
        // The application context is kept instead of the given one, so the module never holds a
        // screen's context past that screen's life.
        this.context = context.getApplicationContext();
        this.requestor = requestor;
        // Stored before createCredentialsProvider, which may read the request.
        this.appLoadRequest = request;
        // This runs inside the constructor, so a subclass override runs before the subclass's own
        // fields are assigned. It may rely only on the three fields set above.
        this.userCredentialsProvider = createCredentialsProvider();
    }

    protected abstract UserCredentialsProvider createCredentialsProvider();

    @Override
    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    @Override
    public AppLoadRequest getAppLoadRequest() {
        return appLoadRequest;
    }

    @Override
    public NewSnappiiRequestor getRequestor() {
        return requestor;
    }

    @Override
    public LayoutBuilder getLayoutBuilder() {
        return layoutBuilder;
    }

    @Override
    public UserCredentialsProvider getUserCredentialsProvider() {
        return userCredentialsProvider;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Null until AppLoader.load sets it, right after loadConfig returns.
     */
    @Override
    public ConfigCache getConfigCache() {
        return configCache;
    }

    @Override
    public void setConfigCache(ConfigCache cache) {
        this.configCache = cache;
    }

    @Override
    public AppPrefsProvider getAppPrefsProvider() {
        // Set in AppLoader.prepareLoading, the first loading step. The provider always returns the
        // same AppPrefs, backed by the preferences file "appPrefs" plus the app key.
        return appPrefsProvider;
    }

    @Override
    public void setAppPrefsProvider(AppPrefsProvider appPrefsProvider) {
        this.appPrefsProvider = appPrefsProvider;
    }

    @Override
    public T getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(T appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void setLocalizationsProvider(LocalizationProvider localizationsProvider) {
        this.localizationProvider = localizationsProvider;
    }

    @Override
    public LocalizationProvider getLocalizationProvider() {
        // AppLoader.load sets this only after the provider's load() has returned, so a failed
        // localization load leaves it null.
        return localizationProvider;
    }

    @Override
    public void setFontsProvider(FontsProvider fontsProvider) {
        this.fontsProvider = fontsProvider;
    }

    @Override
    public FontsProvider getFontsProvider() {
        // Set even when the config names no app font; in that case nothing has been downloaded
        // into it.
        return fontsProvider;
    }
}
