/*
 * Loads a preview app. Before the usual loading it fetches app info; it then reads configuration
 * only from the remote provider among its sources, parses it and stores it on the module. The
 * sources are created once, from the load request's app id and branch and the logged-in user, and
 * then reused. The same app id and branch choose the external directory holding the config cache.
 * A completed load records the load request in PreviewPreferences.
 */
package com.solrafen.snappii.application.preview;

import android.annotation.SuppressLint;

import com.solrafen.snappii.application.AndroidFontsDiskCache;
import com.solrafen.snappii.application.AppInfoLoader;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppLoader;
import com.solrafen.snappii.application.CrashReportDataMaker;
import com.solrafen.snappii.application.FilesystemConfigCache;
import com.solrafen.snappii.application.FontsProvider;
import com.solrafen.snappii.application.LocalizationProvider;
import com.solrafen.snappii.application.LruFontMemCache;
import com.solrafen.snappii.application.ServerLocalizationProvider;
import com.solrafen.snappii.application.configloader.BranchedServerConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.configloader.ConfigLoader;
import com.solrafen.snappii.application.configloader.ConfigProvider;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.config.parsers.ConfigParser;
import com.solrafen.snappii.storage.StorageConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PreviewAppLoader<APP_MODULE extends PreviewAppModule> extends AppLoader<APP_MODULE> {

    private AppInfoLoader appInfoLoader;
    private List<ConfigProvider> configProviders;

    public PreviewAppLoader(APP_MODULE appModule, AppInfoLoader appInfoLoader) {
        super(appModule);
        this.appInfoLoader = appInfoLoader;
    }

    @Override
    public void prepareLoading() throws Exception {
        super.prepareLoading();
        // App info is loaded after the base preparation, and its exceptions propagate before any
        // config is fetched.
        appInfoLoader.loadAppInfo();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected Config loadConfig() throws Exception {
        List<ConfigProvider> sources = getAvailableConfigSources();
        ConfigLoader configLoader = new ConfigLoader(sources);
        // Only the remote provider is used, even if the list holds local ones; with no remote
        // provider, loading fails.
        ConfigProvider remote = configLoader.getRemoteProvider();
        if (remote == null) {
            throw new Exception("Can't load config.");
        }
        String configJson = configLoader.load(remote);
        // The parsed config is stored on the module, where later steps such as createFontsProvider
        // read it.
        Config config = ConfigParser.parse(configJson);
        getAppModule().setConfig(config);
        Timber.i(config.getAppDbId() + ":" +config.getAppState() + " : Config loaded by: " + remote.getClass().getSimpleName() + " " +
                        "Config version:" + config.getAppVersion()
        );
        return config;
    }

    @Override
    protected void onLoaded() throws IOException {
        super.onLoaded();
        PreviewPreferences.setLastAppLoadRequest(getApplicationContext(), getAppLoadRequest());
    }

    @Override
    public ConfigCache getConfigCache() {
        // Example: app 42 on branch 3 caches its config under the external files directory at
        // 42/3/.config/.
        return new FilesystemConfigCache(new File(getCacheDir(), ".config/"));
    }

    private File getCacheDir() {
        return new File(this.getApplicationContext().getExternalFilesDir(null), getAppStoragePath());
    }

    @Override
    protected LocalizationProvider createLocalizationsProvider() {
        return new ServerLocalizationProvider(getAppModule());
    }

    @Override
    protected FontsProvider createFontsProvider() {
        // Expects the config to be set on the module already, as loadConfig does.
        String fontsUrl = getAppModule().getConfig().getFontsUrl();
        return new PreviewFontsProvider(fontsUrl,
                new LruFontMemCache(),
                new AndroidFontsDiskCache(getInternalFileDir()));
    }

    @Override
    protected CrashReportDataMaker createCrashReportDataMaker() {
        return new PreviewCrashReportDataMaker(getAppModule(), getAppLoadRequest());
    }

    @Override
    protected StorageConfiguration getStorageConfiguration() {
        return new StorageConfiguration.Builder(getApplicationContext())
                .setAppKey(getAppKeyForCache())
                .build();
    }

    public List<ConfigProvider> getAvailableConfigSources() {
        // Built lazily and kept, so every caller gets the same provider instances and any version
        // or config they hold survives repeated calls.
        if (configProviders == null) {
            configProviders = createAvailableConfigSources();
        }
        return configProviders;
    }

    protected List<ConfigProvider> createAvailableConfigSources() {
        PreviewAppModule appModule = getAppModule();
        UserLoginInfo userInfo = appModule.getUserCredentialsProvider().getUserInfo();
        AppLoadRequest appLoadRequest = getAppLoadRequest();
        int branch = appLoadRequest.getBranch();
        List<ConfigProvider> result = new ArrayList<>();
        // The only source is a branched server provider for the requested app and branch, given
        // the module's version name and the user's info.
        result.add(new BranchedServerConfigProvider(getRequestor(), appLoadRequest.getAppId(), appModule.getVersionName(), userInfo, branch));
        return result;
    }

    private String getAppStoragePath() {
        return getAppLoadRequest().getAppId() + File.separator + getAppLoadRequest().getBranch();
    }

}
