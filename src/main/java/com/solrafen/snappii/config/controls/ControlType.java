package com.solrafen.snappii.config.controls;

/**
 * How a control is shown: FRAME in a frame inside a form; without one, as a whole form.
 */
public enum ControlType {
    FRAME
}
