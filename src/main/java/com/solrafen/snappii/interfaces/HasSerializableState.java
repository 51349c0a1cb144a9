package com.solrafen.snappii.interfaces;

import java.io.Serializable;

/**
 * A form view that saves and restores its own state.
 */
public interface HasSerializableState {
    Serializable getState();

    void loadState(Serializable state);
}
