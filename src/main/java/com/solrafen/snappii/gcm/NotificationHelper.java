/*
 * Supports posting notifications: it finds or registers the Android notification channel for a
 * NotificationChannelType, picks the notification id for a type, reports whether the running
 * platform has channels, and loads a small bitmap for notification content.
 * SnappiiNotification.Builder calls isNotificationChannelSupported first and only then
 * getActiveChannelID, since channel APIs exist from API 26. The get*Channel factories supply the
 * settings used when a channel has to be created.
 */
package com.solrafen.snappii.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.mypreviewapp.R;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class NotificationHelper {

    /**
     * Returns the channel id for the type and creates the channel only when the system has none
     * with that id, so later calls reuse it. Needs API 26 or higher, which callers check through
     * isNotificationChannelSupported.
     */
    static String getActiveChannelID(Context context, NotificationChannelType notificationType) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelID = notificationType.getValue();
        if (notificationManager.getNotificationChannel(channelID) != null) {
            return channelID;
        }

        Timber.d("Create new channel = %s", channelID);
        NotificationChannel notificationChannel;

        // REPORTS, REMINDER, DEFAULT and any type not listed are all created through
        // getDefaultChannel.
        switch (notificationType) {
            case OFFLINE_SUBMIT:
                notificationChannel = getOfflineSubmitChannel(context);
                break;
            case SERVICE:
                notificationChannel = getServiceChannel(context);
                break;
            case PUSH:
                notificationChannel = getPushChannel(context);
                break;
            case REPORTS:
            case REMINDER:
            case DEFAULT:
            default:
                notificationChannel = getDefaultChannel(context);
                break;
        }


        notificationManager.createNotificationChannel(notificationChannel);

        return channelID;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    static NotificationChannel getPushChannel(Context context) {
        CharSequence name = context.getResources().getString(R.string.push_notification_channel_name);

        NotificationChannel notificationChannel =
                new NotificationChannel(NotificationChannelType.PUSH.getValue(), name, NotificationManager.IMPORTANCE_HIGH);

        // Push messages show a launcher badge and use private lock-screen visibility.
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        return notificationChannel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    static NotificationChannel getDefaultChannel(Context context) {
        CharSequence name = context.getResources().getString(R.string.default_notification_channel_name);
        return new NotificationChannel(NotificationChannelType.DEFAULT.getValue(), name, NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    static NotificationChannel getOfflineSubmitChannel(Context context) {
        CharSequence name = context.getResources().getString(R.string.offline_submit_notification_channel_name);
        return new NotificationChannel(NotificationChannelType.OFFLINE_SUBMIT.getValue(), name, NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    static NotificationChannel getServiceChannel(Context context) {
        CharSequence name = context.getResources().getString(R.string.service_notification_channel_name);
        // Service notifications get default importance, while the other channels built here use
        // high importance.
        return new NotificationChannel(NotificationChannelType.SERVICE.getValue(), name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * OFFLINE_SUBMIT and SERVICE use fixed ids, so posting another notification of either type
     * replaces the one already shown. Other types take a new id from
     * NotificationIdGenerator.nextID, so they appear side by side.
     */
    static int getNotificationId(Context context, NotificationChannelType notificationType) {
        int notificationID;
        switch (notificationType) {
            case OFFLINE_SUBMIT:
                notificationID = 101;
                break;
            case SERVICE:
                notificationID = 100;
                break;
            case DEFAULT:
            default:
                notificationID = NotificationIdGenerator.nextID(context);
                break;
        }

        return notificationID;
    }

    public static boolean isNotificationChannelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static Bitmap loadNormalImage(Context context, String url) throws ExecutionException, InterruptedException {
        // Converts 64 dp to pixels for the current screen, for example 128 px at a density of 2.0,
        // and requests a square bitmap of that size.
        int imageSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, context.getResources().getDisplayMetrics());
        FutureTarget<Bitmap> future = Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .submit(imageSizePx, imageSizePx);
        // Blocks the calling thread until the image loads or the load fails, so this is meant for
        // a background thread. A failed load surfaces as ExecutionException.
        return future.get();
    }
}
