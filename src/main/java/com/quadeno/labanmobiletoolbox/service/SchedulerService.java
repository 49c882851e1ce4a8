/*
 * Background worker that fetches promotion data and spam-filter rules, together with the static
 * helpers that schedule it. Alarms and startService deliver intents whose action selects the work
 * in onHandleIntent: a one-off promotion fetch, a spam rule update, or a promotion fetch that also
 * books the next daily check. The daily check chains itself one alarm at a time.
 * scheduleRepeatingAction sets a two-hourly inexact alarm for the action it is given.
 */
package com.quadeno.labanmobiletoolbox.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.backend.ws.GlpnUpdateService;
import com.quadeno.callsmsblocker.backend.ws.RegexUpdateService;
import com.quadeno.callsmsblocker.backend.ws.RegisterService;
import com.quadeno.labanmobiletoolbox.promotion.service.ShowPromotionNotificationService;
import com.quadeno.labanmobiletoolbox.promotion.sync.PromotionUpdater;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Random;

public class SchedulerService extends IntentService {
	private static final String ACTION_SRV_PROMO_INFO = "vn.com.vng.telcolutil.START_RETRIEVE_PROMO_INFO";
	private static final String ACTION_SRV_SPAM_REGEX = "vn.com.vng.telcolutil.ACTION_START_RETRIEVE_SPAM_REGEX";
	
    private static final String ACTION_SRV_PROMO_REPEAT = "vn.com.vng.telcolutil.START_RETRIEVE_PROMO_INFO_AND_REPEAT";

	private static final String EXTRA_SHOW_NOTIFICATION = "EXTRA_SHOW_NOTIFICATION";
	private static final String EXTRA_FLAG_NEWDATA = "EXTRA_FLAG_NEWDATA";
	
    /**
     * Books one alarm at a random minute and second within the ten o'clock hour: today if it is
     * still before 10:00, otherwise tomorrow. Example: called at 09:15 it fires today at 10:xx,
     * and called at 14:30 it fires tomorrow. Cancelling first removes any earlier alarm for the
     * same intent, so only one daily check is pending.
     */
    public static void scheduleDailyPromoCheck(Context ctx) {
        Calendar calendar = Calendar.getInstance(); // current date and time
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if(hour >= 10){
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, new Random().nextInt(60)); //minutes
        calendar.set(Calendar.SECOND, new Random().nextInt(60)); //seconds

        Intent streamSrvIntent = new Intent(ctx, SchedulerService.class).setAction(ACTION_SRV_PROMO_REPEAT);
        // Both network flags are set, while the show-notification and new-data extras are left
        // out, so retrievePromoInfo uses their defaults of true and false.
        streamSrvIntent.putExtra("com.quadeno.telcoutil.GET_DATA_NETWORK1", true);
        streamSrvIntent.putExtra("com.quadeno.telcoutil.GET_DATA_NETWORK2", true);
        PendingIntent mRetrieveSrvAlarmIntent = PendingIntent.getService(ctx, 0, streamSrvIntent, 0);

        AlarmManager mAlarmManager = getAlarmManager(ctx);
        mAlarmManager.cancel(mRetrieveSrvAlarmIntent);

        mAlarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), mRetrieveSrvAlarmIntent);
    }

	/**
	 * Setting an alarm with an equal PendingIntent replaces the earlier one, so calling this again
	 * for the same action reschedules that alarm rather than adding another.
	 */
	public static void scheduleRepeatingAction(Context ctx, String schedulerAction) {
		Intent streamSrvIntent = new Intent(ctx, SchedulerService.class).setAction(schedulerAction);
		PendingIntent mRetrieveSrvAlarmIntent = PendingIntent.getService(ctx, 0, streamSrvIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager mAlarmManager = getAlarmManager(ctx);
        Calendar calendar = Calendar.getInstance(); // current date and time
        // first run one minute from now, then every two hours
        mAlarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis() + DateUtils.MINUTE_IN_MILLIS, 2*AlarmManager.INTERVAL_HOUR, mRetrieveSrvAlarmIntent);
	}

	public static void requestPromoInfo(Context ctx, boolean showNotification, 
			boolean flagNewData, boolean getDataNetwork1, boolean getDataNetwork2) {
		Intent streamSrvIntent = new Intent(ctx, SchedulerService.class);
		streamSrvIntent.setAction(ACTION_SRV_PROMO_INFO);
		streamSrvIntent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
		streamSrvIntent.putExtra(EXTRA_FLAG_NEWDATA, flagNewData);
		streamSrvIntent.putExtra("com.quadeno.telcoutil.GET_DATA_NETWORK1", getDataNetwork1);
		streamSrvIntent.putExtra("com.quadeno.telcoutil.GET_DATA_NETWORK2", getDataNetwork2);
		// IntentService runs queued intents one at a time on its worker thread, so this call
		// returns before the fetch runs.
		ctx.startService(streamSrvIntent);
	}

	public SchedulerService() {
		super(SchedulerService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Null intents and intents without an action are ignored.
		if (intent == null) return;
		
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) return;

		if (ACTION_SRV_PROMO_INFO.equals(action)) {
			retrievePromoInfo(intent);
		} else if (ACTION_SRV_SPAM_REGEX.equals(action)) {
            new RegexUpdateService(this).execute();
            new GlpnUpdateService(this).execute();
		} else if (ACTION_SRV_PROMO_REPEAT.equals(action)) {
			retrievePromoInfo(intent);
            // Fetching and then rebooking keeps the daily chain going.
            scheduleDailyPromoCheck(this);
		}
	}

	private void retrievePromoInfo(Intent intent) {
		// Registration is attempted only when no token is stored and a network is available.
		if (!TokenStore.hasToken() && NetworkUtils.isNetworkAvailable(this)) {
			RegisterService regService = new RegisterService(this);
			regService.register();
		}
		// Intents that omit these extras get notification on and the other flags off.
		boolean showNoti = intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, true);
		boolean flagNewData = intent.getBooleanExtra(EXTRA_FLAG_NEWDATA, false);
		boolean getDataNetwork1 = intent.getBooleanExtra("com.quadeno.telcoutil.GET_DATA_NETWORK1", false);
		boolean getDataNetwork2 = intent.getBooleanExtra("com.quadeno.telcoutil.GET_DATA_NETWORK2", false);

		PromotionUpdater.runUpdate(this, showNoti, flagNewData, getDataNetwork1,
				getDataNetwork2);
		// Promotion notifications start only when the setting is on and the current time is at or
		// after the value DateTimeUtils.getTenAmToday returns.
		if(AppSettings.isNewPromotionNotification(this) && System.currentTimeMillis() >= DateTimeUtils.getTenAmToday()) {
			ShowPromotionNotificationService.startNotifications(this);
		}
	}

	private static AlarmManager getAlarmManager(Context context){
		return (AlarmManager) context.getSystemService(ALARM_SERVICE);
	}
}
