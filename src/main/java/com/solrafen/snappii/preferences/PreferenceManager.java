/*
 * Opens named private SharedPreferences files through the application context, resetting any whose
 * version marker is absent or not the current one before returning it. The two named getters only
 * build file names, one per config domain or one fixed name, and reuse that same check.
 */
package com.solrafen.snappii.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.SnappiiApplication;

public class PreferenceManager {

    private static final String PREFERENCE_VERSION = "prefVersion";
    private static final int CURRENT_PREFERENCE_VERSION = 3;

    @Deprecated
    public static SharedPreferences getSharedPreferences(String name) {
        final Context context = SnappiiApplication.getContext();
        final SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (!prefs.contains(PREFERENCE_VERSION)
                || prefs.getInt(PREFERENCE_VERSION, -1) != CURRENT_PREFERENCE_VERSION) {
            // Clearing drops every key, so a file marked 2 comes back holding only the marker 3.
            prefs.edit().clear().putInt(PREFERENCE_VERSION, CURRENT_PREFERENCE_VERSION).apply();
        }
        return prefs;
    }

    public static SharedPreferences getConfigStoragePreferences(String domain) {
        return getSharedPreferences("appconfig-" + domain);
    }

    // preferences that store the processor URL
    public static SharedPreferences getProcessorUrlStoragePreferences() {
        return getSharedPreferences("processorUrl");
    }
}
