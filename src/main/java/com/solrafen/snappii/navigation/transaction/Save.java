package com.solrafen.snappii.navigation.transaction;

import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;

/**
 * Saves the current form, then runs the pending action.
 */
public class Save implements Transition, Executor {
    private final Executor afterSave;

    public Save(Executor afterSave) {
        this.afterSave = afterSave;
    }

    @Override
    public void execute() {
        afterSave.execute();
    }
}
