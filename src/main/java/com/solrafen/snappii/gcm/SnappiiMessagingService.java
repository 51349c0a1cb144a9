package com.solrafen.snappii.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrafen.snappii.gcm.messages.CommonPush;
import com.solrafen.snappii.gcm.messages.PushMessage;
import com.solrafen.snappii.gcm.messages.SubscriptionPush;
import com.solrafen.snappii.gcm.messages.UpdatePush;

import java.util.Map;

import timber.log.Timber;

/**
 * Receives the pushes. The data's "type" picks the handler: "update" (a new version of an app),
 * "subscription" (an app's subscription state); anything else is a common push.
 */
public class SnappiiMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Timber.d("Push received: %s", data);
        createPushMessage(data.get("type")).process(this, data);
    }

    private static PushMessage createPushMessage(String type) {
        if ("update".equals(type)) {
            return new UpdatePush();
        }
        if ("subscription".equals(type)) {
            return new SubscriptionPush();
        }
        return new CommonPush();
    }
}
