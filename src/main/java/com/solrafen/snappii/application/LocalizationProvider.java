package com.solrafen.snappii.application;

import java.util.Collections;
import java.util.Map;

/**
 * The app's localized strings, by key. load() fills them through loadInternal().
 */
public abstract class LocalizationProvider {

    private Map<String, String> localizations = Collections.emptyMap();

    public void load() {
        Map<String, String> result = loadInternal();
        localizations = result != null ? result : Collections.<String, String>emptyMap();
    }

    protected abstract Map<String, String> loadInternal();

    /**
     * Returns null for a key the app does not localize.
     */
    public String getLocalString(String key) {
        return localizations.get(key);
    }
}
