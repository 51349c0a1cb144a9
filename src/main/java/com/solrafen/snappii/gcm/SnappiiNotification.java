/*
 * Builds and posts a single Android notification. The nested Builder gathers text, image, actions,
 * intent and flags. Its build() makes a NotificationCompat.Builder tied to a channel on API 26+,
 * or to no channel before that, then applies the settings, chooses a custom layout or the standard
 * title-and-text form, and picks the id through NotificationHelper. The resulting object keeps
 * that builder and id; show() posts it once, and cancel() removes it and allows it to be shown
 * again.
 */
package com.solrafen.snappii.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.mypreviewapp.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class SnappiiNotification {

    /**
     * Kept unbuilt, so each show() builds a fresh Notification from the current builder state.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * Records only this object's own show and cancel calls, so a notification the user swipes away
     * still counts as shown.
     */
    private boolean isShown = false;
    private int notificationID;

    private SnappiiNotification(
            NotificationCompat.Builder builder,
            int notificationID) {

        this.mBuilder = builder;
        this.notificationID = notificationID;
    }

    public void show(Context context) {
        Timber.d("Show notification");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Repeated show() calls are ignored until cancel(). If the notification service is
        // unavailable, nothing is posted and isShown stays false.
        if (!isShown && notificationManager != null) {
            notificationManager.notify(notificationID, mBuilder.build());
            isShown = true;
        }
    }

    public void cancel(Context context) {
        Timber.d("Cancel notification");

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(notificationID);
        }

        // Reset even when the manager is null, so a later show() will try again.
        isShown = false;
    }


    public boolean isShown() {
        return isShown;
    }

    public static class Builder {

        private final Context context;
        private String title = null;
        private String message = null;
        private Uri sound = null;

        private boolean isOngoing;
        private Bitmap customImage;
        boolean isAutoCancel = false;
        boolean isShowWhen = false;
        boolean showIndeterminateProgress = false;

        private int smallIconId = R.drawable.notification_icon;
        private PendingIntent contentIntent = null;
        /**
         * Public and mutable, so actions may also be added directly. addAction appends to the same
         * list, and build() adds the actions in list order.
         */
        public ArrayList<NotificationCompat.Action> notificationActions = new ArrayList<>();
        private int accentColor = 0;
        private NotificationChannelType channelType;

        /**
         * Default vibration only: build() always sets an explicit sound, which the default-sound
         * flag would override.
         */
        private int notificationDefaults = Notification.DEFAULT_VIBRATE;

        public Builder(Context context, NotificationChannelType channelType) {
            this.context = context;
            this.channelType = channelType;
        }

        public SnappiiNotification.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SnappiiNotification.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SnappiiNotification.Builder setOngoing(boolean ongoing) {
            isOngoing = ongoing;
            return this;
        }

        public SnappiiNotification.Builder showIndeterminateProgress() {
            this.showIndeterminateProgress = true;
            return this;
        }

        public SnappiiNotification.Builder setAutoCancel(boolean autoCancel) {
            this.isAutoCancel = autoCancel;
            return this;
        }

        public SnappiiNotification.Builder addAction(NotificationCompat.Action action) {
            this.notificationActions.add(action);
            return this;
        }

        public SnappiiNotification.Builder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public SnappiiNotification.Builder setSmallIconId(int smallIconId) {
            this.smallIconId = smallIconId;
            return this;
        }

        public SnappiiNotification.Builder setCustomImage(Bitmap customImage) {
            this.customImage = customImage;
            return this;

        }

        public SnappiiNotification build() {

            // Returns null when there is no context or when the message is null or empty, so
            // callers must check the result before calling show().
            if (context == null || StringUtils.isEmpty(message)) {
                return null;
            }

            NotificationCompat.Builder mBuilder = createNotificationBuilder(context, channelType);

            mBuilder.setSmallIcon(smallIconId)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(isAutoCancel)
                    .setDefaults(notificationDefaults)
                    .setShowWhen(isShowWhen)
                    .setWhen(Calendar.getInstance().getTimeInMillis());

            if (isOngoing) {
                mBuilder.setOngoing(true);
            }

            if (sound != null) {
                mBuilder.setSound(sound);
            } else {
                // With no sound set, the raw resource named notification from this package is used
                // as the sound.
                mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + "notification"));
            }

            if (showIndeterminateProgress) {
                // A maximum and progress of zero, with the indeterminate flag set, shows a moving
                // bar without a value.
                mBuilder.setProgress(0, 0, true);
            }

            for (NotificationCompat.Action action : notificationActions) {
                mBuilder.addAction(action);
            }

            // Without a title, the message goes into the custom notification_view_normal layout
            // inside the decorated system frame. With a title, the standard title and text are
            // used, and customImage, possibly null, becomes the large icon.
            if (title == null) {
                RemoteViews customNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_view_normal);

                customNotificationView.setTextViewText(R.id.notification_msg, message);

                // The image view is made visible only when a bitmap was given.
                if (customImage != null) {
                    customNotificationView.setImageViewBitmap(R.id.notification_img, customImage);
                    customNotificationView.setViewVisibility(R.id.notification_img, View.VISIBLE);
                }


                mBuilder
                        .setCustomContentView(customNotificationView)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            } else {
                mBuilder
                        .setContentTitle(title)
                        .setLargeIcon(customImage)
                        .setContentText(message);
            }

            // Before API 26 there are no channels, so each listed type, SERVICE included, is given
            // high priority instead.
            if (!NotificationHelper.isNotificationChannelSupported()) {
                switch (channelType) {
                    case SERVICE:
                    case DEFAULT:
                    case OFFLINE_SUBMIT:
                    case PUSH:
                    case REMINDER:
                    case REPORTS: {
                        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                        break;
                    }
                }
            }

            // The id is fixed when build() runs, so two OFFLINE_SUBMIT notifications both get 101
            // and the second replaces the first once shown.
            int notificationID = NotificationHelper.getNotificationId(context, channelType);

            return new SnappiiNotification(mBuilder, notificationID);

        }

        private NotificationCompat.Builder createNotificationBuilder(Context context, NotificationChannelType channelType) {
            NotificationCompat.Builder builder;

            // On API 26+, the channel is looked up, or created if missing, before the builder is
            // bound to its id. Older versions use the constructor without a channel.
            if (NotificationHelper.isNotificationChannelSupported()) {
                String channelID = NotificationHelper.getActiveChannelID(context, channelType);
                builder = new NotificationCompat.Builder(context, channelID);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            return builder;
        }


    }
}
