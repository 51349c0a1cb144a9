package com.solrafen.snappii.config.controls;

/**
 * Records or picks a video file.
 */
public class VideoInput extends Control {
}
