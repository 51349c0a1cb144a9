/*
 * Handles an app-update push. It first checks that the payload's app id and branch match the
 * loaded app module. It then either posts a sticky new-version event on the default EventBus, when
 * a subscriber is registered, or shows a service-channel notification whose tap and action button
 * restart the app with an update load request. Missing fields and malformed numbers are caught and
 * logged.
 */
package com.solrafen.snappii.gcm.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.BusMessages;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.gcm.NotificationChannelType;
import com.solrafen.snappii.gcm.SnappiiNotification;
import com.solrafen.snappii.utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UpdatePush implements PushMessage {
    @Override
    public void process(Context context, Map<String, String> map) {
        try {
            // Long.parseLong throws on a missing or non-numeric appId or appVersion, which ends
            // processing in the catch below.
            long appId = Long.parseLong(map.get("appId"));
            String appType = map.get("appType");
            ConfigVersion version = new ConfigVersion(Long.parseLong(map.get("appVersion")));
            boolean isDev = "dev".equals(appType);
            // dev apps use branch 0, all others branch 2
            int branch = isDev ? 0 : 2;
            String appName = map.get("appName");

            SnappiiApplication app = SnappiiApplication.getInstance();
            SnappiiAppModule module = app.getAppModule();
            // With no app module loaded there is nothing to compare against, so the push is
            // dropped.
            if (module == null) {
                return;
            }
            int appBranch = module.getAppLoadRequest().getBranch();
            boolean sameAppId = module.getAppId() == appId;
            boolean sameBranch = branch == appBranch;
            // A push for another app is ignored, and so is one for the same app on another branch.
            // For example, a dev push maps to branch 0, so it is dropped while the loaded app uses
            // branch 2.
            if (!sameAppId || !sameBranch) {
                return;
            }
            EventBus eventBus = EventBus.getDefault();
            // A sticky post keeps the event available to subscribers that register later. The
            // notification is shown only when nobody is subscribed at this moment.
            if (eventBus.hasSubscriberForEvent(BusMessages.NewVersionAppEvent.class)) {
                eventBus.postSticky(new BusMessages.NewVersionAppEvent(appId, branch, version, appName));
                return;
            }
            sendNotification(context, appId, appType, version, branch, appName);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void sendNotification(Context context, long appId, String appType, ConfigVersion version, int branch, String appName) {
        final String bodyTitle = Utils.getLocalString(context, "refreshNotificationAlertMessage", R.string.refreshNotificationAlertMessage, appName);
        final String body = Utils.getLocalString(context, "refreshNotificationDialogMessage", R.string.refreshNotificationDialogMessage, appName);

        Timber.d("appId: %d App type: %s %s", appId, appType, version);

        PendingIntent contentIntent = createUpdateAppPendingIntent(context, appId, branch);

        SnappiiNotification.Builder builder = new SnappiiNotification.Builder(context, NotificationChannelType.SERVICE);

        // The action button and the notification body share the same PendingIntent, so either one
        // starts the update.
        NotificationCompat.Action notificationAction = new NotificationCompat.Action(0, context.getResources().getString(R.string.okButtonNewVersionAppNotification), contentIntent);
        builder.setTitle(bodyTitle).setMessage(body).setContentIntent(contentIntent).addAction(notificationAction).setAutoCancel(true).build().show(context);
    }

    /**
     * @return PendingIntent which restarts the app with an update load request
     */
    private static PendingIntent createUpdateAppPendingIntent(Context context, long appId, int branch) {
        AppLoadRequest request = new AppLoadRequest(appId, branch);
        request.setUpdateState(1);
        int requestCode = 0;
        // FLAG_CANCEL_CURRENT replaces any earlier intent with request code 0, so the newest app
        // id and branch win. ONE_SHOT lets the intent fire only once, and IMMUTABLE stops
        // receivers from filling in its extras.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.getActivity(context,
                requestCode,
                ((SnappiiApplication) context.getApplicationContext()).getAppModule().getAppRestarter().forceStart(context, request),
                flags);
    }
}
