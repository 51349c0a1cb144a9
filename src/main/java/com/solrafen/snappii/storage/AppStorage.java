/*
 * Builds one app's folder paths from a StorageConfiguration. A kept root goes under the context's
 * files dir and a cache root under its cache dir, both at apps/<appKey>.
 */
package com.solrafen.snappii.storage;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * An app's folders: thumbnails (kept, under the files dir) and downloads (a cache).
 */
public class AppStorage {

    private final File filesRoot;
    private final File cacheRoot;

    /**
     * Both roots use the same relative path. For example, key "common" gives apps/common under the
     * files dir and under the cache dir. No folder is created here.
     */
    AppStorage(StorageConfiguration configuration) {
        String path = "apps" + File.separator + configuration.getAppKey();
        filesRoot = new File(configuration.getContext().getFilesDir(), path);
        cacheRoot = new File(configuration.getContext().getCacheDir(), path);
    }

    public StorageDir thumbnails() {
        return new StorageDir(new File(filesRoot, "thumbnails"));
    }

    public StorageDir downloads() {
        return new StorageDir(new File(cacheRoot, "downloads"));
    }

    /**
     * Removes the whole cache root, downloads included, without throwing if it is missing.
     * Thumbnails under the files root stay.
     */
    public void clearCache() {
        FileUtils.deleteQuietly(cacheRoot);
    }
}
