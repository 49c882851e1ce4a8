/*
 * Shows notifications for promotions that have started and keeps alarms set for those still to
 * come. An ACTION_START intent, from startNotifications or from an alarm whose action carries a
 * time suffix, clears existing notifications and posts either one summary or one notification per
 * pending command. It then reschedules one RTC_WAKEUP alarm per distinct upcoming start time. The
 * cancel action removes those alarms by rebuilding each PendingIntent from the command's start
 * time. Dismissing the summary sends a deleted action that marks the current promotions seen in
 * PromoDatabase.
 */
package com.quadeno.labanmobiletoolbox.promotion.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.PromotionNotifier;
import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShowPromotionNotificationService extends IntentService {

    public ShowPromotionNotificationService() {
        super(ShowPromotionNotificationService.class.getName());
    }

    public static void startNotifications(Context context) {
        Intent intent = new Intent(context, ShowPromotionNotificationService.class)
                .setAction("com.quadeno.labanmobiletoolbox.ACTION_START");
        context.startService(intent);
    }

    public static void cancelNotifications(Context context) {
        Intent intent = new Intent(context, ShowPromotionNotificationService.class);
        intent.setAction("com.quadeno.labanmobiletoolbox.ACTION_CANCEL_ALL_SHOW_NOTIFICATION_FOR_AVAI_PROMOTION");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Alarms are told apart only by their time-suffixed action, so cancelling needs the same
        // getFromDate value that rescheduleAlarms used when setting them.
        if (action.equals("com.quadeno.labanmobiletoolbox.ACTION_CANCEL_ALL_SHOW_NOTIFICATION_FOR_AVAI_PROMOTION")) {
            PromoDatabase db = PromoDatabase.getInstance(this);
            List<Command> commands = db.getUpcomingCommands();
            if (!commands.isEmpty()) {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                for (Command command : commands) {
                    am.cancel(buildAlarmIntent(this, command.getFromDate()));
                }
            }
        } else if (action.startsWith("com.quadeno.labanmobiletoolbox.ACTION_START")) {
            // Clearing first keeps old promotion notifications from staying beside the new summary
            // or per-command ones.
            PromotionNotifier.cancelAllNotifications(this);
            PromoDatabase db = PromoDatabase.getInstance(this);
            List<Command> commands = db.getPendingCommands();
            // More than two pending commands are folded into one summary; for example 3 pending
            // commands give one notification counting 3, while 1 or 2 get their own notifications
            // and 0 gives none.
            if (commands.size() > 2) {
                Intent mainIntent = new Intent(this, PromoHomeActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pi = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                final String content = getString(R.string.one_notification_for_all_content, commands.size());
                // The summary's id is a fixed drawable resource id, so each new summary replaces
                // the previous one; its delete intent sends ACTION_NOTIFICATION_DELETED back to
                // this service when it is dismissed, which marks the promotions seen.
                NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_promotion_notif)
                        .setContentTitle(getString(R.string.promotion))
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pi)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setDeleteIntent(PendingIntent.getService(this, 0, new Intent(this, ShowPromotionNotificationService.class).setAction("com.quadeno.labanmobiletoolbox.ACTION_NOTIFICATION_DELETED"), 0));

                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.drawable.ic_app_orange, nb.build());
            } else if (!commands.isEmpty()) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                for (Command command : commands) {
                    // Each command's icon resource id is its notification id, so commands sharing
                    // an icon replace each other's notification.
                    nm.notify(command.getIconResId(), command.buildNotification(this));
                }
            }
            // Runs after every start, so each fired alarm schedules the next upcoming start times.
            rescheduleAlarms();
        } else if (action.equals("com.quadeno.labanmobiletoolbox.ACTION_NOTIFICATION_DELETED")) {
            PromoDatabase db = PromoDatabase.getInstance(this);
            // Reached when the summary notification is dismissed.
            db.markCurrentSeen();
        }
    }

    private void rescheduleAlarms() {
        PromoDatabase db = PromoDatabase.getInstance(this);
        List<Command> commands = db.getUpcomingCommands();
        // The set removes duplicate start times, so commands starting together share one alarm;
        // three commands at times T, T and U produce two alarms.
        Set<Long> alarmTimes = new HashSet<>();
        for (Command command : commands) {
            alarmTimes.add(command.getFromDate());
        }
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        for (long time : alarmTimes) {
            PendingIntent pi = buildAlarmIntent(this, time);
            // Cancelling the matching PendingIntent first removes any alarm already set for that
            // time before it is set again.
            am.cancel(pi);
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Each time gets its own action string, ACTION_START_ followed by the millisecond value, so
     * PendingIntents for different times do not match even though all use request code 0; equal
     * times give equal PendingIntents, which both cancel paths rely on.
     */
    private static PendingIntent buildAlarmIntent(Context context, long time) {
        Intent intent = new Intent(context, ShowPromotionNotificationService.class);
        String action = "com.quadeno.labanmobiletoolbox.ACTION_START_" + time;
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, 0);
    }

}
