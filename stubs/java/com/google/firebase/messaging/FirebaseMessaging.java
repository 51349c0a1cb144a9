// Stand-in for Firebase Cloud Messaging (firebase-messaging): only the auto-init switch, which nothing reads here.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public static final String INSTANCE_ID_SCOPE = "FCM";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
    }
}
