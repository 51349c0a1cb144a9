package com.solrafen.snappii.application;

import android.graphics.Typeface;

/**
 * In-memory typefaces, keyed by font name.
 */
public interface FontsMemoryCache {

    Typeface get(String name);

    void put(String name, Typeface typeface);

    void clear();
}
