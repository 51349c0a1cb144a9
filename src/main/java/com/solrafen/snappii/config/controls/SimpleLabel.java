package com.solrafen.snappii.config.controls;

/**
 * A text label showing its title.
 */
public class SimpleLabel extends Control {
}
