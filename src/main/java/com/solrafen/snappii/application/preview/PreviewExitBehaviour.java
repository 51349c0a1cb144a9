/*
 * Leaves a previewed app by going back to the preview apps list instead of just closing the
 * current screen.
 */
package com.solrafen.snappii.application.preview;

import android.app.Activity;
import android.content.Intent;

import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.presentation.PreviewMainActivity;

import timber.log.Timber;

class PreviewExitBehaviour implements ExitAppBehaviour {
    @Override
    public void exit(Activity activity) {
        showAppsList(activity);
    }

    private void showAppsList(Activity activity) {
        Timber.i("exit app to apps list");

        final Intent intent = new Intent(activity.getApplicationContext(), PreviewMainActivity.class);
        intent.putExtra("clear_data", true);
        // The list activity is started first and the current one is finished afterwards, so the
        // user lands on the list rather than on whatever was below this activity.
        activity.startActivity(intent);
        activity.finish();
    }
}
