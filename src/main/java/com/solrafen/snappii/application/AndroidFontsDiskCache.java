/*
 * Maps each font URL to a file under dir/fonts named by the SHA-256 hex of the URL. The same URL
 * always finds the same file, and the name holds no characters from the URL itself.
 */
package com.solrafen.snappii.application;

import com.google.common.hash.Hashing;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Font files in a "fonts" folder of the given directory, each named by a hash of its URL.
 */
public class AndroidFontsDiskCache implements FontsDiskCache {

    private final File fontsDir;

    public AndroidFontsDiskCache(File dir) {
        this.fontsDir = new File(dir, "fonts");
    }

    @Override
    public boolean contains(String url) {
        return get(url).exists();
    }

    @Override
    public File get(String url) {
        // Only builds the path; the file may not exist yet, which contains() tests.
        return new File(fontsDir, Hashing.sha256().hashString(url, StandardCharsets.UTF_8).toString());
    }

    @Override
    public File createFileForFont(String url) {
        // Creates the folder and any missing parents before the caller writes the font. The font
        // file itself is not created here.
        fontsDir.mkdirs();
        return get(url);
    }

    @Override
    public void clear() {
        try {
            // Deleting the folder removes every cached font. An IOException is only logged, so the
            // caller carries on.
            FileUtils.deleteDirectory(fontsDir);
        } catch (IOException e) {
            Timber.e(e, "Clear fonts");
        }
    }
}
