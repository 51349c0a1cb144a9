/*
 * A single no-argument callback, onLogout, for reacting to logout.
 */
package com.solrafen.snappii.interfaces;

public interface LogoutListener {
    void onLogout();
}
