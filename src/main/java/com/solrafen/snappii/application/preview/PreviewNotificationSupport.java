/*
 * Handles push notification registration for previews. Registering starts the registration intent
 * service with the sender id, the current user's id and the config's app state. Unregistering
 * always uses the preview sender id from string resources.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AbstractNotificationSupport;
import com.solrafen.snappii.gcm.RegistrationIntentService;

class PreviewNotificationSupport extends AbstractNotificationSupport {

    @Override
    public void register(Context context, String senderId) {
        // If checkPlayServices returns false, nothing is registered and this method reports
        // nothing.
        if (checkPlayServices(context)) {
            RegistrationIntentService.start(
                    context,
                    senderId,
                    String.valueOf(SnappiiApplication.getInstance().getUserInfo().getID()),
                    SnappiiApplication.getConfig().getAppState());
        }
    }

    @Override
    public void unregister(Context context, String senderId) {
        // The senderId argument is replaced by the one from resources, so unregistering targets
        // the preview's own sender whatever the caller passes in.
        String previewSenderId = context.getString(R.string.gcm_defaultSenderId);
        super.unregister(context, previewSenderId);
    }

    @Override
    public boolean isSupportPushNotifications() {
        return true;
    }
}
