package com.solrafen.snappii.config.controls;

/**
 * Records or picks an audio file.
 */
public class AudioInput extends Control {
}
