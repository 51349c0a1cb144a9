package com.solrafen.snappii.application;

import android.graphics.Typeface;

import com.solrafen.snappii.network.HttpClientFactory;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Fonts downloaded from the font host. A font is named by its file name on the font host. Files
 * are kept in the disk cache, typefaces in the memory cache.
 */
public class NetworkFontProvider implements FontsProvider {

    private final FontsMemoryCache memoryCache;
    private final FontsDiskCache diskCache;
    private final String fontHost;

    public NetworkFontProvider(FontsMemoryCache memoryCache, FontsDiskCache diskCache, String fontHost) {
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.fontHost = fontHost;
    }

    /**
     * The first of the named fonts that is loaded, or null when none is.
     */
    @Override
    public Typeface getTypeFaceOneOf(String... fontNames) {
        for (String name : fontNames) {
            Typeface typeface = memoryCache.get(name);
            if (typeface == null && diskCache.contains(toUrl(name))) {
                typeface = Typeface.createFromFile(diskCache.get(toUrl(name)));
                memoryCache.put(name, typeface);
            }
            if (typeface != null) {
                return typeface;
            }
        }
        return null;
    }

    /**
     * Downloads the fonts not yet on disk; a font that fails to download is left out.
     */
    @Override
    public void load(Collection<String> fontNames) {
        for (String name : fontNames) {
            String url = toUrl(name);
            try {
                if (!diskCache.contains(url)) {
                    download(url, diskCache.createFileForFont(url));
                }
                memoryCache.put(name, Typeface.createFromFile(diskCache.get(url)));
            } catch (IOException | RuntimeException e) {
                Timber.e(e, "Font %s", url);
            }
        }
    }

    /** The config's fontsUrl ends with "/". */
    private String toUrl(String name) {
        return fontHost + name;
    }

    private void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = HttpClientFactory.createHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            FileUtils.copyInputStreamToFile(response.body().byteStream(), file);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    @Override
    public void clearMemoryCache() {
        memoryCache.clear();
    }

    @Override
    public void clearPersistentCache() {
        diskCache.clear();
    }
}
