// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics): keeps the keys and user
// fields it is given for crash reports and logs them; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new ConcurrentHashMap<>();
    private static final Map<String, String> user = new ConcurrentHashMap<>();

    public static void setLong(String key, long value) {
        setString(key, Long.toString(value));
    }

    public static void setString(String key, String value) {
        put(keys, key, value);
        Log.i(TAG, "key " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        setUserField("identifier", identifier);
    }

    public static void setUserEmail(String email) {
        setUserField("email", email);
    }

    public static void setUserName(String name) {
        setUserField("name", name);
    }

    private static void setUserField(String field, String value) {
        put(user, field, value);
        Log.i(TAG, "user " + field + "=" + value);
    }

    // a null value clears the entry, as ConcurrentHashMap holds no nulls
    private static void put(Map<String, String> map, String key, String value) {
        if (value == null) map.remove(key);
        else map.put(key, value);
    }
}
