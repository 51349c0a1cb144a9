/*
 * Gives push strategies a shared Google Play services check and a shared unregister that passes
 * the sender id to RegistrationIntentService. Subclasses supply register and
 * isSupportPushNotifications.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.pm.PackageManager;

import com.solrafen.snappii.gcm.RegistrationIntentService;

import timber.log.Timber;

/**
 * Push support through Firebase, which needs Google Play services on the device.
 */
public abstract class AbstractNotificationSupport implements NotificationSupport {

    protected boolean checkPlayServices(Context context) {
        try {
            // Only whether the package is installed is checked, not its version.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w("Google Play services are not installed, push notifications are off");
            return false;
        }
    }

    @Override
    public void unregister(Context context, String senderId) {
        RegistrationIntentService.unregister(context, senderId);
    }
}
