/*
 * Reads and writes the app's preferences through PrefsUtils, one static getter or setter per
 * setting, with each setting's key string and default kept together. Network providers are stored
 * by MobileOperator name and parsed back, promotion download flags use one key per provider, and
 * the call timer schedule keeps hour and minute under separate keys that come back as {hour,
 * minute}. When nothing is stored, the getters return their defaults, so callers need no setup
 * first. getCycleStartDate supplies the billing-cycle day used by DateRange.
 */
package com.quadeno.labanmobiletoolbox.settings;

import android.content.Context;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;

public class AppSettings {
	
    // stored call timer action values, in the order of R.array.timer_action
    public static final int[] timerActionOrder = new int[] {2, 1};
	
	/**
	 * Defaults to enabled, as auto block below does; each key string must stay exactly as written,
	 * or values already stored are no longer found.
	 */
	public static boolean isStrangeNumberIdentifyEnabled(Context context) {
		return PrefsUtils.getBoolean(context, "PREF_STRANGE_NUMBER_INDENTIFY", true);
	}
	
	public static boolean isAutoBlockEnabled(Context context) {
		return PrefsUtils.getBoolean(context, "PREF_AUTO_BLOCK", true);
	}
	
	public static boolean isBlockSpamMessage(Context context) {
		// When nothing is stored, the default is the inverse of SmsAppDialog.isKitKatOrLater().
		return PrefsUtils.getBoolean(context, "PREF_BLOCK_SPAM_MESSAGE", !SmsAppDialog.isKitKatOrLater());
	}
	
	public static void setBlockSpamMessage(Context context, boolean val) {
		PrefsUtils.putBoolean(context, "PREF_BLOCK_SPAM_MESSAGE", val);
	}

	/**
	 * Stores the enum name, so a null provider throws when name() is called; getNetworkProvider
	 * parses the name back and defaults to MobileOperator.OTHER.
	 */
	public static void setNetworkProvider(Context context, MobileOperator provider) {
	    PrefsUtils.putString(context, "PREF_NETWORK_PROVIDER", provider.name());
    }
	
	public static MobileOperator getNetworkProvider(Context context) {
	    return MobileOperator.parse(PrefsUtils.getString(context, "PREF_NETWORK_PROVIDER", MobileOperator.OTHER.name()));
    }

    /**
     * The second provider follows the same scheme under its own key.
     */
    public static void set2ndNetworkProvider(Context context, MobileOperator provider) {
        PrefsUtils.putString(context, "PREF_2ND_NETWORK_PROVIDER", provider.name());
    }

    public static MobileOperator get2ndNetworkProvider(Context context) {
        return MobileOperator.parse(PrefsUtils.getString(context, "PREF_2ND_NETWORK_PROVIDER", MobileOperator.OTHER.name()));
    }

    public static void setNewPromotionNotification(Context context, boolean isNew) {
        PrefsUtils.putBoolean(context, "PREF_NEW_PROMOTION_NOTIFICATION", isNew);
    }

    public static boolean isNewPromotionNotification(Context context) {
        return PrefsUtils.getBoolean(context, "PREF_NEW_PROMOTION_NOTIFICATION", false);
    }

    /**
     * The flag key is the prefix plus the provider's name, e.g. PREF_DOWNLOADING_PROMOTION_OTHER
     * for MobileOperator.OTHER; a null provider reads as false.
     */
    public static boolean isDownloadingPromotion(Context context, MobileOperator provider) {
	    if (provider != null) {
	        return PrefsUtils.getBoolean(context, "PREF_DOWNLOADING_PROMOTION_" + provider.name(), false);
        }
        return false;
    }

    /**
     * True if either stored provider's flag is set; both providers default to OTHER, so with
     * nothing stored both reads use the same key.
     */
    public static boolean isAnyPromotionDownloading(Context context) {
	    return isDownloadingPromotion(context, getNetworkProvider(context)) || isDownloadingPromotion(context, get2ndNetworkProvider(context));
    }

    /**
     * A null provider writes nothing.
     */
    public static void setDownloadingPromotion(Context context, boolean isDownloading, MobileOperator provider) {
        if (provider != null) {
            PrefsUtils.putBoolean(context, "PREF_DOWNLOADING_PROMOTION_" + provider.name(), isDownloading);
        }
    }

    public static boolean isDeleteAdsSms(Context context) {
        return PrefsUtils.getBoolean(context, "PREF_DELETE_ADS_SMS", false);
    }

    /**
     * Day of the month on which the billing cycle starts, default 1; no range check is made here,
     * and DateRange clamps the value to the month's length.
     */
    public static int getCycleStartDate(Context context) {
        return PrefsUtils.getInt(context, "PREF_CYCLE_START_DATE", 1);
    }

    public static void setCycleStartDate(Context context, int startDate) {
        PrefsUtils.putInt(context, "PREF_CYCLE_START_DATE", startDate);
    }

    public static boolean isCallTimerEnabled(Context context) {
        return PrefsUtils.getBoolean(context, "PREF_CALL_TIMER_ENABLE", false);
    }

    public static void setCallTimerEnabled(Context context, boolean enable) {
        PrefsUtils.putBoolean(context, "PREF_CALL_TIMER_ENABLE", enable);
    }

    public static void setCallTimerAction(Context context, int action) {
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_ACTION", action);
    }

    /**
     * The default of 2 is the first value in timerActionOrder.
     */
    public static int getCallTimerAction(Context context) {
        return PrefsUtils.getInt(context, "PREF_CALL_TIMER_ACTION", 2);
    }

    public static void setCallTimerMinutes(Context context, int minutes) {
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_MINUTES", minutes);
    }

    public static int getCallTimerMinutes(Context context) {
        return PrefsUtils.getInt(context, "PREF_CALL_TIMER_MINUTES", 10);
    }

    public static boolean isCallTimerScheduled(Context context) {
        return PrefsUtils.getBoolean(context, "PREF_CALL_TIMER_SCHEDULE", false);
    }

    public static void setCallTimerScheduled(Context context, boolean enabled) {
        PrefsUtils.putBoolean(context, "PREF_CALL_TIMER_SCHEDULE", enabled);
    }

    /**
     * Hour and minute are written under two separate keys.
     */
    public static void setCallTimerScheduleFrom(Context context, int hour, int minute) {
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_SCHEDULE_FROM_HOUR", hour);
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_SCHEDULE_FROM_MINUTE", minute);
    }

    /**
     * Returns {hour, minute}, defaulting to 8:00; each key falls back on its own, so a stored hour
     * can pair with the default minute of 0.
     */
    public static int[] getCallTimerScheduleFrom(Context context) {
        int hour = PrefsUtils.getInt(context, "PREF_CALL_TIMER_SCHEDULE_FROM_HOUR", 8);
        int minute = PrefsUtils.getInt(context, "PREF_CALL_TIMER_SCHEDULE_FROM_MINUTE", 0);
        return new int[]{hour, minute};
    }

    public static void setCallTimerScheduleTo(Context context, int hour, int minute) {
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_SCHEDULE_TO_HOUR", hour);
        PrefsUtils.putInt(context, "PREF_CALL_TIMER_SCHEDULE_TO_MINUTE", minute);
    }

    /**
     * Same layout, defaulting to 18:00; nothing here checks that this time comes after the start
     * time.
     */
    public static int[] getCallTimerScheduleTo(Context context) {
        int hour = PrefsUtils.getInt(context, "PREF_CALL_TIMER_SCHEDULE_TO_HOUR", 18);
        int minute = PrefsUtils.getInt(context, "PREF_CALL_TIMER_SCHEDULE_TO_MINUTE", 0);
        return new int[]{hour, minute};
    }
}
