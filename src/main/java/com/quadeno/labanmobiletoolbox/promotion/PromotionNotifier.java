package com.quadeno.labanmobiletoolbox.promotion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quadeno.labanmobiletoolbox.R;

/**
 * Utilities for displaying notification in status bar
 */
public final class PromotionNotifier {

	/**
	 * Display a download notification on status bar to inform user that app is currently downloading promotion's info
	 *
	 * @param context Context to perform operations
	 */
	public static void showDownloadNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// Uses request code 0 and flags 0; the empty Intent gives the notification a content
		// intent with no target component.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		builder.setSmallIcon(R.drawable.ic_promotion_notif)
			   .setContentTitle(context.getString(R.string.app_name))
			   .setContentText(context.getString(R.string.downloading_promotion_infos))
			   .setContentIntent(pendingIntent)
			   .setProgress(0, 0, true);

		Notification notification = builder.build();

		// Assigning replaces any flags the builder set; an ongoing notification cannot be swiped
		// away by the user.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The string resource id serves as the notification id, and only a cancel with this same
		// id removes it.
		manager.notify(R.string.downloading_promotion_infos, notification);
	}

	/**
	 * Cancel the promotions' summary notification, posted under the orange app icon's id
	 *
	 * @param context Context to perform operations
	 */
	public static void cancelSummaryNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel removes only a notification posted under this id with no tag.
		manager.cancel(R.drawable.ic_app_orange);
	}

	/**
	 * Cancel all app's displayed notification
	 *
	 * @param context Context to perform operations
	 */
	public static void cancelAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
