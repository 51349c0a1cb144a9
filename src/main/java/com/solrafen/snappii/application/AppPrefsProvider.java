package com.solrafen.snappii.application;

import com.solrafen.snappii.preferences.AppPrefs;

/**
 * Supplies the per-app preferences.
 */
public interface AppPrefsProvider {
    AppPrefs getAppPrefs();
}
