/*
 * Loads the configuration for production preview apps by choosing among several config sources,
 * one of which is a cached copy of the last loaded config. loadConfig sorts the available sources
 * by version and takes the first one that reports itself available. It then parses that source's
 * text and sets the result on the module. Finally it stores the raw text in the config cache
 * together with its version and force-update flag. Localizations are cached in a
 * shared-preferences file named after each app, so different apps never share cached strings.
 */
package com.solrafen.snappii.application.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.application.AppInfoLoader;
import com.solrafen.snappii.application.CachedServerLocalizationProvider;
import com.solrafen.snappii.application.LocalizationProvider;
import com.solrafen.snappii.application.SettingsLocalizationsCache;
import com.solrafen.snappii.application.configloader.CachedConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigLoader;
import com.solrafen.snappii.application.configloader.ConfigProvider;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.parsers.ConfigParser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class PreviewProductionAppLoader extends PreviewAppLoader<PreviewProductionAppModule> {

    public PreviewProductionAppLoader(PreviewProductionAppModule appModule,
                                      AppInfoLoader appInfoLoader) {
        super(appModule, appInfoLoader);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected Config loadConfig() throws Exception {
        List<ConfigProvider> availableProviders = getAvailableConfigSources();
        // Having no sources at all is a hard failure: the caller gets an exception rather than a
        // null config.
        if (availableProviders == null || availableProviders.isEmpty()) {
            throw new Exception("Can not load config");
        }

        ConfigLoader configLoader = new ConfigLoader(availableProviders);
        // The loop below relies on this ordering to pick the highest-version source that is
        // available. For example, with versions 5 and 3 where 5 is unavailable, version 3 is used.
        List<ConfigProvider> sortedProviders = configLoader.getSourcesSortedByVersion();

        ConfigProvider configProvider = null;
        ConfigVersion version = null;

        // take the first available provider, highest version first
        for (ConfigProvider provider : sortedProviders) {
            if (provider.isAvailable()) {
                configProvider = provider;
                version = configProvider.getVersion();
                break;
            }
        }

        // Every source reported itself unavailable, which fails the same way as having no sources.
        if (configProvider == null) {
            Timber.e("Can not load config, no providers has available config");
            throw new Exception("No config available");
        }

        String configString = configProvider.getConfig();

        // A source that reports itself available but returns null or empty text is treated the
        // same as having no source.
        if (!StringUtils.isNotEmpty(configString)) {
            Timber.e("Can not load config, no providers has available config");
            throw new Exception("No config available");
        }

        Config config = ConfigParser.parse(configString);
        getAppModule().setConfig(config);

        // The raw text is cached with its source version, so the cached provider added in
        // createAvailableConfigSources takes part in the version sorting on the next load.
        getConfigCache().store(configString, version, config.getForceUpdate());

        Timber.i("%s:%s : Config loaded by: %s Provider version:%s Config version:%s", config.getAppDbId(), config.getAppState(),
                configProvider.getClass().getSimpleName(), version, config.getAppVersion());
        return config;
    }

    @Override
    protected LocalizationProvider createLocalizationsProvider() {
        // Adding the app key gives each app its own preferences file; for example, the key abc
        // gives localizationsabc.
        String prefsName = "localizations"+getAppKeyForCache();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SettingsLocalizationsCache cache = new SettingsLocalizationsCache(prefs);
        return new CachedServerLocalizationProvider(getAppModule(), cache);
    }

    @Override
    protected List<ConfigProvider> createAvailableConfigSources() {
        List<ConfigProvider> providers = super.createAvailableConfigSources();
        // The cached config is added next to the base sources, so a previously stored config can
        // be chosen when the other sources are unavailable or have lower versions.
        providers.add(new CachedConfigProvider(getConfigCache()));

        return providers;
    }
}
