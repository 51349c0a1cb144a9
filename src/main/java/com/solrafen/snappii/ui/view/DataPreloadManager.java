package com.solrafen.snappii.ui.view;

/**
 * Holds the offline state of the open app: while offline, data comes from what was loaded before.
 */
public class DataPreloadManager {
    private static final DataPreloadManager instance = new DataPreloadManager();

    private volatile boolean offline;

    public static DataPreloadManager getInstance() {
        return instance;
    }

    public boolean isOffline() {
        return offline;
    }

    public void changeOfflineState() {
        offline = !offline;
    }

    /** Drops the state of the closed app. */
    public void clear() {
        offline = false;
    }
}
