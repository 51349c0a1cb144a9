package com.solrafen.snappii.gcm.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.solrafen.snappii.gcm.NotificationHelper;
import com.solrafen.snappii.ui.activities.NotificationViewActivity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import java.util.Map;

/**
 * A plain push: a message with an optional title, image and web link (the push's "action"). Its
 * notification opens NotificationViewActivity, whose "Open the app" button opens the app named by
 * the push's appId, appType ("dev" or "prod") and appName.
 */
public abstract class AbstractCommonPush implements PushMessage {

    private Map<String, String> data;

    @Override
    public void process(Context context, Map<String, String> map) {
        data = map;
        long createdAt = NumberUtils.toLong(map.get("createdAt"), System.currentTimeMillis());
        sendNotification(context, map.get("serverId"), map.get("message"), map.get("soundUri"), map.get("imageUrl"),
                createdAt, map.get("title"), map.get("action"));
    }

    public abstract void sendNotification(Context context, String serverId, String message, String soundUri,
                                          String imageUrl, long createdAt, String title, String action);

    protected PendingIntent getContentIntent(Context context, String serverId, String message, String soundUri,
                                             String imageUrl, long createdAt, String title, String action) {
        Intent intent = new Intent(context, NotificationViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notificationId", serverId);
        intent.putExtra("message", message);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("web_link", action);
        intent.putExtra("app_name", data.get("appName"));
        intent.putExtra("app_id", NumberUtils.toLong(data.get("appId")));
        intent.putExtra("version_type", data.get("appType"));
        // A request code per push keeps each notification's extras apart.
        return PendingIntent.getActivity(context, (int) createdAt, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Blocks until the image is loaded; null when the push has no image.
     */
    protected Bitmap loadImage(Context context, String imageUrl) throws Exception {
        return StringUtils.isNotBlank(imageUrl) ? NotificationHelper.loadNormalImage(context, imageUrl) : null;
    }
}
