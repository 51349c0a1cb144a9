package com.solrafen.snappii.config.controls;

/**
 * Picks a position on a map (LocationInActivity).
 */
public class LocationInput extends Control {
}
