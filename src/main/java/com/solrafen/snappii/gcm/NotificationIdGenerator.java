package com.solrafen.snappii.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A new notification id on each call, counted in preferences from 1000 so the ids survive restarts
 * and never meet the fixed ids 100 and 101.
 */
class NotificationIdGenerator {

    private static final int FIRST_ID = 1000;

    static synchronized int nextID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notification_ids", Context.MODE_PRIVATE);
        int id = prefs.getInt("lastId", FIRST_ID - 1) + 1;
        prefs.edit().putInt("lastId", id).apply();
        return id;
    }
}
