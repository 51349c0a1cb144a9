/*
 * Per-app push strategy: registering and unregistering a sender id, and whether push is supported
 * at all.
 */
package com.solrafen.snappii.application;

import android.content.Context;

public interface NotificationSupport {

    void register(Context context, String senderId);

    void unregister(Context context, String senderId);

    boolean isSupportPushNotifications();
}
