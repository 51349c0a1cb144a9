package com.solrafen.snappii.config.controls;

/**
 * A titled line between groups of controls.
 */
public class SectionBreaker extends Control {
}
