/*
 * Keeps preview state in one private shared-preferences file: the id of the last opened app as a
 * long, and the last app load request as a Gson JSON string. The read and the write of the request
 * use the same Gson setup, including the date format, so a stored request can be read back. Writes
 * use apply, so they reach disk in the background but later reads in the same process already see
 * them.
 */
package com.solrafen.snappii.application.preview;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.AppLoadRequest;

import timber.log.Timber;

public class PreviewPreferences {

    public static long getLastOpenedAppId(Context context) {
        // Returns -1 when no app id has been stored yet.
        return getPreviewSharedPreferences(context)
                .getLong("lastOpenedApp", -1);
    }

    private static SharedPreferences getPreviewSharedPreferences(Context context) {
        return context.getSharedPreferences("preview_preferences", Context.MODE_PRIVATE);
    }

    public static void setLastOpenedAppId(Context context, long appId) {
        getPreviewSharedPreferences(context)
                .edit()
                .putLong("lastOpenedApp", appId)
                .apply();
    }

    public static AppLoadRequest getLastOpenedProductionApp(Context context) {
        String appLoadRequestString = getPreviewSharedPreferences(context).getString("lastAppLoadRequest", null);
        if (appLoadRequestString != null) {
            try {
                // Must match the Gson setup in setLastAppLoadRequest; if only one of them changes,
                // strings already stored may no longer parse.
                Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.0000000Z").create();
                return gson.fromJson(appLoadRequestString, AppLoadRequest.class);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return null;
    }

    public static void setLastAppLoadRequest(Context context, AppLoadRequest appLoadRequest) {
        SharedPreferences.Editor editor = getPreviewSharedPreferences(context).edit();
        // Passing null removes the stored request, so a later getLastOpenedProductionApp returns
        // null.
        if (appLoadRequest != null) {
            Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.0000000Z").create();
            String appLoadRequestString = gson.toJson(appLoadRequest);
            editor
                    .putString("lastAppLoadRequest", appLoadRequestString)
                    .apply();
        } else {
            editor
                    .remove("lastAppLoadRequest")
                    .apply();
        }

    }
}
