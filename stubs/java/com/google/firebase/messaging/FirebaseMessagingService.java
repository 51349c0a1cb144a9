// Stand-in for Firebase Cloud Messaging (firebase-messaging): the service a push arrives through.
// A push is an intent to the service (action com.google.firebase.MESSAGING_EVENT) whose extras are
// the message data; it is handed to onMessageReceived on a background thread, as Firebase does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage message = new RemoteMessage(intent.getExtras());
        new Thread(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
