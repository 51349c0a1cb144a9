/*
 * Declares a disk cache of font files keyed by font URL, with lookup, file creation and clearing.
 */
package com.solrafen.snappii.application;

import java.io.File;

public interface FontsDiskCache {

    boolean contains(String url);

    File get(String url);

    File createFileForFont(String url);

    void clear();
}
