/*
 * Keeps the chosen texts in order and prints them comma-separated, e.g. ["a","b"] gives "a, b".
 */
package com.solrafen.snappii.values;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen texts of a multi-choice control.
 */
public class SChoiceValue extends SValue {

    private List<String> choices;

    public SChoiceValue(List<String> choices) {
        // The copy keeps later edits of the caller's list out; null throws.
        this.choices = new ArrayList<>(choices);
    }

    public List<String> getChoices() {
        return choices;
    }

    @Override
    public boolean isEmpty() {
        return choices.isEmpty();
    }

    @Override
    public String toString() {
        return String.join(", ", choices);
    }
}
