package com.solrafen.snappii.utils;

import android.graphics.Typeface;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;

/**
 * The open app's font.
 */
public class StylingUtils {

    /**
     * The config's app font from the fonts provider; the default typeface without one.
     */
    public static Typeface getAppTypeFace() {
        SnappiiAppModule appModule = SnappiiApplication.getInstance().getAppModule();
        Typeface typeface = null;
        if (appModule != null && appModule.getConfig().getAppFont() != null) {
            typeface = appModule.getFontsProvider().getTypeFaceOneOf(appModule.getConfig().getAppFont());
        }
        return typeface != null ? typeface : Typeface.DEFAULT;
    }
}
