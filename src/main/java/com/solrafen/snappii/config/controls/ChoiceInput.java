package com.solrafen.snappii.config.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * A control choosing among fixed texts: a radio group ("radio") or a multi-choice list ("multiChoice").
 */
public class ChoiceInput extends Control {

    private List<String> choices = new ArrayList<>();

    public List<String> getChoices() {
        return choices;
    }

    public boolean isMultiple() {
        return "multiChoice".equals(getType());
    }
}
