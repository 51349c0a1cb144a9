/*
 * Holds one process-wide AppStorage. setConfiguration replaces it, and getAppStorage creates one
 * for the default key when none was set. Both lock on the singleton, so a switch and a read cannot
 * interleave.
 */
package com.solrafen.snappii.storage;

import com.solrafen.snappii.SnappiiApplication;

/**
 * The open app's storage; before an app is loaded, a common one.
 */
public class InternalStorageProvider {

    private static final InternalStorageProvider INSTANCE = new InternalStorageProvider();

    private AppStorage appStorage;

    public static InternalStorageProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfiguration(StorageConfiguration configuration) {
        appStorage = new AppStorage(configuration);
    }

    /**
     * Until setConfiguration runs, files go to apps/common. Callers still holding an earlier
     * AppStorage keep its paths after a switch.
     */
    public synchronized AppStorage getAppStorage() {
        if (appStorage == null) {
            appStorage = new AppStorage(new StorageConfiguration.Builder(SnappiiApplication.getContext()).build());
        }
        return appStorage;
    }
}
