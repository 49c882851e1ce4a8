/*
 * Posts or skips a status-bar alert that counts unread blocked SMS. The alert runs only when the
 * PREF_BLOCKER_NOTIF preference is on, which it is by default. It counts rows in the blocked_sms
 * table whose _read flag is 0. It always posts under notification id 1, so a new alert replaces
 * the old one. cancelNotification removes the alert posted under a given id.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.SelectQuery;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

public final class BlockerNotifications {

    public static void showBlockedSmsNotification(Context context) {

        // A missing preference counts as true, so alerts are shown unless the user has turned them
        // off.
        if (!PrefsUtils.getBoolean(context, "PREF_BLOCKER_NOTIF", true)) {
            return;
        }
        Resources res = context.getResources();

        Intent intent = new Intent(context, BlockerHomeActivity.class);
        // Tapping the alert opens BlockerHomeActivity. Request code 0 and flags 0 mean every call
        // builds the same kind of PendingIntent for that activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(res.getString(R.string.call_blocker));

        // The count comes from loading every unread blocked message and taking the list size.
        SelectQuery query = new QueryBuilder().columns(BlockedSmsColumns.columns)
                .table("blocked_sms").selection("_read=0")
                .query;
        int count = BlockedSmsDataHandler.getInstance(context).queryMessages(query).size();
        // With no unread messages, nothing is posted and any earlier alert stays as it was.
        if (count == 0) {
            return;
        }
        // One message gets the singular text. For larger counts the number fills the plural
        // format; for example, 4 unread messages format that string with 4.
        if (count == 1) {
            mBuilder.setContentText(res.getString(R.string.notif_blocked_content_text_single));
        } else {
            mBuilder.setContentText(res.getString(R.string.notif_blocked_content_text_mutiple, count));
        }
        mBuilder.setSmallIcon(R.drawable.ic_notif_blocker);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSound(Uri.parse("android.resource://com.quadeno.labanmobiletoolbox/2131099649"));

        Notification notification = mBuilder.build();
        // FLAG_AUTO_CANCEL removes the alert from the status bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }

    /**
     * Pass 1 to remove the alert that showBlockedSmsNotification posts.
     */
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
