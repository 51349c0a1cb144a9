package com.solrafen.snappii.values;

/**
 * A file: a local path or an http(s) URL.
 */
public class SFileValue extends SValue {

    private String path;

    public SFileValue(String path) {
        this.path = path;
    }

    /** For the subclasses that are only read from JSON. */
    SFileValue() {
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean isEmpty() {
        return path == null || path.isEmpty();
    }

    @Override
    public String toString() {
        return path == null ? "" : path;
    }
}
