/*
 * Declares font loading from a collection of URLs, typeface lookup from a list of candidate font
 * names, and separate clearing of memory and persistent caches.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;

import java.util.Collection;

public interface FontsProvider {
    Typeface getTypeFaceOneOf(String... fontNames);
    void load(Collection<String> fontUrls);
    void clearMemoryCache();
    void clearPersistentCache();
}
