package com.solrafen.snappii.storage;

import com.google.common.hash.Hashing;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * A folder of app files.
 */
public class StorageDir {

    private final File dir;

    StorageDir(File dir) {
        this.dir = dir;
    }

    public File newFile(String fileName) {
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * The cache file of a URL, named by its hash and keeping its extension. A file older than
     * maxAgeDays is deleted, so it is downloaded again. Null for a blank URL.
     */
    public File newCachedFile(String url, int maxAgeDays) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String extension = FilenameUtils.getExtension(url.split("\\?")[0]);
        File file = newFile(Hashing.sha256().hashString(url, StandardCharsets.UTF_8)
                + (extension.isEmpty() ? "" : "." + extension));
        if (file.exists() && System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(maxAgeDays)) {
            file.delete();
        }
        return file;
    }
}
