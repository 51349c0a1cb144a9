package com.solrafen.snappii.logger;

/**
 * A user signed in (or signed up).
 */
public class LoginEvent {

    @Override
    public String toString() {
        return "login";
    }
}
