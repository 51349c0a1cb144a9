/*
 * Adds nothing to SFileValue; the class alone marks audio.
 */
package com.solrafen.snappii.values;

/**
 * An audio file.
 */
public class SAudioValue extends SFileValue {

    public SAudioValue(String path) {
        super(path);
    }
}
