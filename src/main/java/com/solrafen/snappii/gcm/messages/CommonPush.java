/*
 * Shows a general push notification on the push channel, built from the payload's title, message
 * and optional image. Tapping it fires the intent from the inherited getContentIntent. Any failure
 * is logged, and no notification appears.
 */
package com.solrafen.snappii.gcm.messages;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.mypreviewapp.R;
import com.solrafen.snappii.gcm.NotificationChannelType;
import com.solrafen.snappii.gcm.SnappiiNotification;
import com.solrafen.snappii.utils.Utils;

import timber.log.Timber;

public class CommonPush extends AbstractCommonPush {

	@Override
	public void sendNotification(Context context, String serverId, String message, String soundUri, String imageUrl,
			long createdAt, String title, String action) {

		try {
			PendingIntent contentIntent = getContentIntent(context, serverId, message, soundUri, imageUrl, createdAt, title, action);
			Bitmap bitmap = loadImage(context, imageUrl);

			String titleStr = title;
			// Below Android N the app name is put in front of the title, so a title of "Sale"
			// becomes "<app name> : Sale". From N on, the title is used as given.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				titleStr = Utils.getApplicationName(context, context.getApplicationContext().getPackageName()) + " : " + title;
			}

			SnappiiNotification.Builder builder = new SnappiiNotification.Builder(context, NotificationChannelType.PUSH);

			builder.setSmallIconId(R.drawable.notification_icon).setTitle(titleStr).setMessage(message)
					.setContentIntent(contentIntent).setAutoCancel(true).setCustomImage(bitmap).build().show(context);
		} catch (Exception e) {
			Timber.e(e, "Common notification");
		}
	}
}
