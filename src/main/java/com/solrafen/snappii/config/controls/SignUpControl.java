package com.solrafen.snappii.config.controls;

/**
 * The app sign-up form.
 */
public class SignUpControl extends Control {
}
