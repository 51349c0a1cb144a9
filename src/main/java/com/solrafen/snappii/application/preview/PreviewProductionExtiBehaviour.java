/*
 * Exits by finishing only the current activity, without opening the preview apps list.
 */
package com.solrafen.snappii.application.preview;

import android.app.Activity;

import com.solrafen.snappii.application.ExitAppBehaviour;

public class PreviewProductionExtiBehaviour implements ExitAppBehaviour {
    @Override
    public void exit(Activity activity) {
        activity.finish();
    }
}
