package com.solrafen.snappii.config.controls;

/**
 * How a control is shown: as a whole form, or in a frame inside one.
 */
public enum ControlType {
    FORM, FRAME
}
