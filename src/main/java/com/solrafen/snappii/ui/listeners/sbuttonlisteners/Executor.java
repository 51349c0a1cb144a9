package com.solrafen.snappii.ui.listeners.sbuttonlisteners;

/**
 * An action to run later, such as a button's action or the step after a form is saved.
 */
public interface Executor {
    void execute();
}
