/*
 * Text field settings: a placeholder hint and whether several lines are accepted.
 */
package com.solrafen.snappii.config.controls;

/**
 * A text field.
 */
public class TextInput extends Control {

    private String hint;
    private boolean multiline;

    public String getHint() {
        return hint;
    }

    public boolean isMultiline() {
        return multiline;
    }
}
