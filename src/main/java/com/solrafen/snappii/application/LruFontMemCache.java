/*
 * Holds at most 16 typefaces, each counted as one entry. Adding a 17th evicts the one unused for
 * the longest time.
 */
package com.solrafen.snappii.application;

import android.graphics.Typeface;
import android.util.LruCache;

/**
 * Keeps the most recently used typefaces in memory.
 */
public class LruFontMemCache implements FontsMemoryCache {

    private final LruCache<String, Typeface> cache = new LruCache<>(16);

    @Override
    public Typeface get(String name) {
        return cache.get(name);
    }

    @Override
    public void put(String name, Typeface typeface) {
        // LruCache rejects a null name or typeface with a NullPointerException.
        cache.put(name, typeface);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
