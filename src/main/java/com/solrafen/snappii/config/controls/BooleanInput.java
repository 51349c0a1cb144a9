package com.solrafen.snappii.config.controls;

/**
 * A check box.
 */
public class BooleanInput extends Control {
}
