// Stand-in for Firebase Instance ID (firebase-iid): the push server can't be reached, so a token is
// made on the device (random) and kept in SharedPreferences until it is deleted.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(application());
        return instance;
    }

    /** The token for this sender and scope, made on the first call. */
    public synchronized String getToken(String senderId, String scope) throws IOException {
        String key = senderId + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }

    public synchronized void deleteToken(String senderId, String scope) throws IOException {
        prefs.edit().remove(senderId + "|" + scope).apply();
    }

    /** Firebase finds the application through its init provider; here it asks the platform. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
