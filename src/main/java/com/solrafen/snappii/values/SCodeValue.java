package com.solrafen.snappii.values;

/**
 * A scanned code: its text, and the path of its image.
 */
public class SCodeValue extends SFileValue {

    private String code;

    @Override
    public boolean isEmpty() {
        return code == null || code.isEmpty();
    }

    @Override
    public String toString() {
        return code == null ? "" : code;
    }
}
