/*
 * Local store for an app's localized strings as one key-to-text map.
 */
package com.solrafen.snappii.application;

import java.util.Map;

public interface LocalizationsCache {

    boolean isEmpty();

    Map<String, String> load();

    void save(Map<String, String> map);
}
