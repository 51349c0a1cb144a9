package com.solrafen.snappii.application;

import android.app.Activity;

/**
 * What "exit app" does from the given activity.
 */
public interface ExitAppBehaviour {
    void exit(Activity activity);
}
