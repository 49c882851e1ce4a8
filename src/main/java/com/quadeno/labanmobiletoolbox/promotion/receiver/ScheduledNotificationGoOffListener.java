/*
 * Handles two broadcast actions, matched by substring: a scheduled go-off that carries a Command
 * parcelable, and a plain update request. Both end by sending the update-available-promotion
 * broadcast. The go-off case also posts the command's own notification, using its icon resource id
 * as the notification id, so a later post with the same icon replaces it.
 */
package com.quadeno.labanmobiletoolbox.promotion.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.promotion.model.Command;

/**
 * Listen when a notification for available promotion has been scheduled to go off.
 * Refresh the list when that time.
 */
public class ScheduledNotificationGoOffListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // contains rather than equals, so actions that carry extra text around this string also
        // match.
        if (action.contains("com.quadeno.labanmobiletoolbox.promotion.ACTION_SCHEDULED_NOTIFICATION_GO_OFF")) {
            Command command = intent.getParcelableExtra("F3114");
            // A go-off intent without the command extra is ignored entirely, with no broadcast and
            // no notification.
            if (command != null) {
                sendPromotionUpdateBroadcast(context);

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(command.getIconResId(), command.buildNotification(context));
            }
        } else if (action.contains("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION")) {
            sendPromotionUpdateBroadcast(context);
        }
    }

    private static void sendPromotionUpdateBroadcast(Context context) {
        Intent broadcastIntent = new Intent("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION");
        context.sendBroadcast(broadcastIntent);
    }

}
