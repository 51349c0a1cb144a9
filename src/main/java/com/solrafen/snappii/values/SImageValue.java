/*
 * Adds nothing to SFileValue; the class alone marks an image.
 */
package com.solrafen.snappii.values;

/**
 * An image file.
 */
public class SImageValue extends SFileValue {

    public SImageValue(String path) {
        super(path);
    }
}
