/*
 * A network font provider for previews that only reorders its constructor arguments, passing the
 * font host last to the base class together with the memory and disk caches.
 */
package com.solrafen.snappii.application.preview;

import com.solrafen.snappii.application.FontsDiskCache;
import com.solrafen.snappii.application.FontsMemoryCache;
import com.solrafen.snappii.application.NetworkFontProvider;

class PreviewFontsProvider extends NetworkFontProvider {

    public PreviewFontsProvider(String fontHost, FontsMemoryCache fontsMemoryCache, FontsDiskCache fontsDiskCache) {
        super(fontsMemoryCache, fontsDiskCache, fontHost);
    }
}
