package com.solrafen.snappii.interfaces;

import com.solrafen.snappii.ui.view.SView;

/**
 * Hears the user's changes of a form control view's value.
 */
public interface SViewListener {
    void onValueChanged(SView<?> view);
}
