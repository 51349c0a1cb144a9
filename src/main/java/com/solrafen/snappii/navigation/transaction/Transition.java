package com.solrafen.snappii.navigation.transaction;

/**
 * A navigation step handed to a Dispatcher.
 */
public interface Transition {
}
