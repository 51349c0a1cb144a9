/*
 * Confirms logout with a dialog whose texts come from the loaded app's localization, with English
 * fallbacks; Cancel closes it without calling back.
 */
package com.solrafen.snappii.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.interfaces.LogoutListener;

public class LoginUtils {

    /**
     * Asks before signing the open app's user out; on OK signs out locally and tells the listener.
     */
    public static void logoutConfirmation(Activity activity, final LogoutListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(Utils.getLocalString("logoutConfirmation", "Do you want to log out?"))
                .setPositiveButton(Utils.getLocalString("okButton", "OK"), (dialog, which) -> {
                    // Credentials are cleared before the listener runs, so whatever it opens next
                    // already sees the user signed out.
                    SnappiiApplication.getInstance().getAppModule().getUserCredentialsProvider().clear();
                    listener.onLogout();
                })
                .setNegativeButton(Utils.getLocalString("cancelButton", "Cancel"), null)
                .show();
    }
}
