/*
 * Provides one process-wide request processor URL that can be overridden at run time and is kept
 * in the processor-URL preferences. get() creates the instance lazily, using double-checked
 * locking on a volatile field so that only one instance is ever made. getProcessorUrl returns the
 * stored override, or the default URL when none is stored.
 */
package com.solrafen.snappii.application.preview;

import android.content.SharedPreferences;

import com.solrafen.snappii.application.ProcessorUrlProvider;
import com.solrafen.snappii.preferences.PreferenceManager;

import org.apache.commons.lang3.StringUtils;

public class PreviewProcessorUrlSuperUserProvider implements ProcessorUrlProvider {
    private static final String PROCESSOR_URL_KEY = "processorUrlKey";

    public static PreviewProcessorUrlSuperUserProvider get() {
        if (instance == null) {
            synchronized (PreviewProcessorUrlSuperUserProvider.class) {
                if (instance == null) {
                    // The preferences are fetched only when the instance is first created, and
                    // that object is kept for the instance's whole life.
                    SharedPreferences preferences = PreferenceManager.getProcessorUrlStoragePreferences();
                    instance = new PreviewProcessorUrlSuperUserProvider(preferences);
                }
            }
        }
        return instance;
    }

    private static volatile PreviewProcessorUrlSuperUserProvider instance;

    private final SharedPreferences preferences;

    private PreviewProcessorUrlSuperUserProvider(SharedPreferences preferences) {
        this.preferences = preferences;

    }

    @Override
    public String getProcessorUrl() {
        // Falls back to the same default URL as the plain preview provider when no override is
        // stored.
        return preferences.getString(PROCESSOR_URL_KEY, "https://processor.builder.example/RequestProcessor.ashx");
    }

    public void updateProcessorUrl(String url) {
        // A null or empty url clears the override, so the next getProcessorUrl call returns the
        // default.
        if (StringUtils.isNotEmpty(url)) {
            this.preferences.edit().putString(PROCESSOR_URL_KEY, url).apply();
        } else {
            clear();
        }
    }

    private void clear() {
        this.preferences.edit().remove(PROCESSOR_URL_KEY).apply();
    }
}
