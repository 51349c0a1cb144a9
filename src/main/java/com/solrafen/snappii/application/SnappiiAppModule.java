/*
 * Groups the services a loaded app needs, such as config, load request, networking, layout,
 * credentials, caches, presentation, localization and fonts, in one interface typed by its AppInfo
 * subtype. The config cache, preferences, localization and fonts providers can be replaced through
 * setters, and the other members only read.
 */
package com.solrafen.snappii.application;

import android.content.Context;

import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.view.LayoutBuilder;

/**
 * This interface provides access to application level objects like configuration and providers
 */
public interface SnappiiAppModule<T extends AppInfo> {
    long getAppId();

    Config getConfig();

    AppLoadRequest getAppLoadRequest();

    /**
     * Given the new login info, tells whether that login change requires reloading the app.
     */
    boolean shouldReloadAfterLoginChange(UserLoginInfo loginInfo);

    NewSnappiiRequestor getRequestor();

    LayoutBuilder getLayoutBuilder();

    ExitAppBehaviour getExitBehaviour();

    UserCredentialsProvider getUserCredentialsProvider();

    Context getApplicationContext();

    ConfigCache getConfigCache();

    void setConfigCache(ConfigCache cache);

    ActionBarPresenter getActionBarPresenter();

    NotificationSupport getNotificationSupport();

    AppRestarter getAppRestarter();

    AppPrefsProvider getAppPrefsProvider();

    void setAppPrefsProvider(AppPrefsProvider appPrefsProvider);

    ProcessorUrlProvider getProcessorUrlProvider();

    boolean isTrialAndExpired();

    T getAppInfo();

    void setLocalizationsProvider(LocalizationProvider localizationsProvider);

    LocalizationProvider getLocalizationProvider();

    void setFontsProvider(FontsProvider fontsProvider);

    FontsProvider getFontsProvider();
}
