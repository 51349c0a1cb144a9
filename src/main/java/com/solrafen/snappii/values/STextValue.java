package com.solrafen.snappii.values;

/**
 * Text; also the chosen text of a radio group.
 */
public class STextValue extends SValue {

    private String text;

    public STextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    @Override
    public String toString() {
        return text == null ? "" : text;
    }
}
