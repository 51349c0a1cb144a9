/*
 * Saves a localization map into a SharedPreferences file, one string entry per key, and reads the
 * whole file back as a map.
 */
package com.solrafen.snappii.application;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the localizations in their own preferences file, one entry per key.
 */
public class SettingsLocalizationsCache implements LocalizationsCache {

    private final SharedPreferences prefs;

    public SettingsLocalizationsCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public boolean isEmpty() {
        // True when the file holds no entries at all, which includes the state after saving an
        // empty map.
        return prefs.getAll().isEmpty();
    }

    @Override
    public Map<String, String> load() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // String.valueOf also accepts values that another writer stored in this file with a
            // type other than String.
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    @Override
    public void save(Map<String, String> map) {
        // The editor applies clear() before the puts, so a save replaces the whole map and drops
        // any key missing from the new one.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
