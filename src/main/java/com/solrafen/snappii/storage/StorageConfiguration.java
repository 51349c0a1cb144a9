/*
 * Pairs an application context with an app key, which AppStorage turns into folder paths.
 * Instances come only from the Builder, whose key is "common" unless set.
 */
package com.solrafen.snappii.storage;

import android.content.Context;

/**
 * Where the open app's files go: its own folders named by the app key.
 */
public class StorageConfiguration {

    private final Context context;
    private final String appKey;

    private StorageConfiguration(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final Context context;
        private String appKey = "common";

        public Builder(Context context) {
            // Stores the application context instead of the one passed in, so a configuration kept
            // by the singleton provider does not hold an activity.
            this.context = context.getApplicationContext();
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The key is read here, so setAppKey calls after build leave earlier configurations
         * unchanged.
         */
        public StorageConfiguration build() {
            return new StorageConfiguration(context, appKey);
        }
    }
}
