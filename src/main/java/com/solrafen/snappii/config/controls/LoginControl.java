package com.solrafen.snappii.config.controls;

/**
 * The app login form (e-mail and password).
 */
public class LoginControl extends Control {
}
