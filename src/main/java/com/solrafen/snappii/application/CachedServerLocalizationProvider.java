/*
 * Loads localization strings with a disk cache in front of the server. Normally the cache wins,
 * and the server is asked only when the cache is empty. With the forceRenew flag set, the server
 * is asked first and the cache is the fallback. A successful server load is saved to the cache.
 */
package com.solrafen.snappii.application;

import android.support.annotation.Nullable;

import java.util.Map;

public class CachedServerLocalizationProvider extends ServerLocalizationProvider {

    private LocalizationsCache cache;
    private boolean forceRenew = false;

    public CachedServerLocalizationProvider(SnappiiAppModule appModule, LocalizationsCache cache) {
        super(appModule);
        this.cache = cache;
    }

    @Override
    protected Map<String, String> loadInternal() {
        Map<String, String> result;
        if (forceRenew) {
            result = forceRenew();
        } else {
            result = loadNormalFlow();
        }
        return result;
    }

    private Map<String, String> loadNormalFlow() {
        Map<String, String> result = loadFromCache();
        if (result == null) {
            result = loadFromServer();
        }
        return result;
    }

    @Nullable
    private Map<String, String> forceRenew() {
        Map<String, String> result;
        try {
            result = loadFromServer();
            if (result == null) {
                result = loadFromCache();
            }
        } catch (Exception ex) {
            result = loadFromCache();
        }
        return result;
    }

    private Map<String, String> loadFromCache() {
        // An empty cache gives null, which loadNormalFlow takes as its cue to ask the server.
        return !cache.isEmpty() ? cache.load() : null;
    }

    private Map<String, String> loadFromServer() {
        Map<String, String> result = super.loadInternal();
        // The flag is cleared by any server call that returns, with or without data. A call that
        // throws leaves it set.
        forceRenew = false;
        if (result != null) {
            cache.save(result);
        }
        return result;
    }
}
