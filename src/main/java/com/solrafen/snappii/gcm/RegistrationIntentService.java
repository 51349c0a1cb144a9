/*
 * Registers this device for push notifications with the app's processor server. start() turns on
 * Firebase auto-init and queues work carrying appGuid, userId and appState. onHandleWork checks
 * those extras, obtains an FCM token for the configured sender id, and posts it with device
 * details as a form to the processor URL. If any step throws, unregister() turns auto-init off and
 * deletes the token on a separate thread.
 */
package com.solrafen.snappii.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mypreviewapp.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.HttpClientFactory;
import com.solrafen.snappii.utils.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class RegistrationIntentService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {
        Timber.d("GCM start registration");
        Bundle extras = intent.getExtras();
        if (extras == null) {
            Timber.e("extras is null");
            return;
        }

        String appGuid = extras.getString("appGuid", null);
        String userId = extras.getString("userId", null);
        String appState = extras.getString("appState", null);
        // appGuid must be non-empty, whereas userId and appState only need to be non-null, so an
        // empty string passes for those two.
        if (StringUtils.isEmpty(appGuid)) {
            Timber.e("Unable to register for GCM without appGuid");
            return;
        }

        if (userId == null) {
            Timber.e("Unable to register for GCM without userId");
            return;
        }
        if (appState == null) {
            Timber.e("Unable to register for GCM without appState");
            return;
        }

        String senderId = getString(R.string.gcm_defaultSenderId);
        try {
            // getToken blocks, which is acceptable here because JobIntentService runs onHandleWork
            // on a background thread.
            String token = FirebaseInstanceId.getInstance().getToken(senderId, FirebaseMessaging.INSTANCE_ID_SCOPE);
            Timber.d("Refreshed token: %s", token);

            sendRegistrationToServer(token, appGuid, userId, appState);
        } catch (Exception e) {
            Timber.e(e, "Failed to complete token refresh");
            unregister(this, senderId);
        }
    }

    private void sendRegistrationToServer(String token, String appGuid, String userId, String appState) throws IOException {
        String androidId = Utils.getDeviceId();
        String postUrl = SnappiiApplication.getInstance().getProcessorUrl();

        String currentPackageName = getPackageName();
        Timber.i(
                "On register notification (new API): appId=" + currentPackageName +
                        ", deviceId=" + androidId);

        FormBody requestBody = new FormBody.Builder()
                .add("cmd", "registerForNotification")
                .add("appId", currentPackageName)
                .add("userId", userId)
                .add("deviceId", androidId)
                .add("deviceToken", token)
                .add("platform", Integer.toString(2))
                .add("appGUID", appGuid)
                .add("tokenEmittingSystem", "FCM")
                .add("appState", appState)
                .build();
        // HttpUrl.parse returns null for a malformed processor URL. Request.Builder then throws,
        // and the catch in onHandleWork handles it.
        HttpUrl postUrlHttp = HttpUrl.parse(postUrl);

        OkHttpClient client = HttpClientFactory.createHttpClient();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(postUrlHttp)
                .build();

        Timber.d("--> " + System.currentTimeMillis() + formBodyToString(requestBody));
        // Runs synchronously. The response is closed only to release the connection and its status
        // is not checked, so a rejected registration does not lead to unregister.
        Response response = client.newCall(request).execute();
        if (response != null) {
            response.close();
        }
    }

    /**
     * Auto-init is turned off at once on the calling thread. deleteToken is a blocking call, so it
     * runs on a new thread and does not hold up callers on the main thread.
     */
    public static void unregister(final Context context, final String senderId) {
        Timber.d("Unregister notifications from " + senderId);
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteToken(senderId, FirebaseMessaging.INSTANCE_ID_SCOPE);
            } catch (Exception e) {
                Timber.e(e);
            }
        }).start();
    }

    public static void start(Context context, String appGuid, String userId, String appState) {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        Intent gcmIntent = new Intent(context, RegistrationIntentService.class);
        gcmIntent.putExtra("appGuid", appGuid);
        gcmIntent.putExtra("appState", appState);
        gcmIntent.putExtra("userId", userId);
        // JobIntentService expects every enqueueWork call for one service class to use the same
        // job id, here 1026.
        RegistrationIntentService.enqueueWork(context, RegistrationIntentService.class, 1026, gcmIntent);
    }

    /**
     * Joins the already encoded pairs with & for logging, for example
     * cmd=registerForNotification&appId=...
     */
    private String formBodyToString(FormBody body) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            sb.append(i > 0 ? "&" : "").append(body.encodedName(i)).append("=").append(body.encodedValue(i));
        }
        return sb.toString();
    }
}
