/*
 * Keeps promotion-sync bookkeeping in the default SharedPreferences: a first-run marker,
 * per-network update ids and last-update times, a request timestamp, a cached device id and a
 * dual-SIM update flag. Per-network keys are a fixed prefix plus MobileOperator.name(), so each
 * operator has its own value. Every write uses commit(), which returns only after the value is
 * stored.
 */
package com.quadeno.labanmobiletoolbox.promotion.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

public class PromotionPrefs extends AppSettings {
    private static PromotionPrefs instance = null;
    private SharedPreferences prefs;

    /**
     * The first call's context decides which preferences are used. Later calls return the same
     * instance whatever context they pass.
     */
    public static PromotionPrefs getInstance(Context context) {
        synchronized (PromotionPrefs.class) {
            if (instance == null) {
                instance = new PromotionPrefs(context);
            }
        }
        return instance;
    }

    private PromotionPrefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private int getInt(String strKey, int defaultValue) {
        return this.prefs.getInt(strKey, defaultValue);
    }

    private void putInt(String strKey, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(strKey, value);
        editor.commit();
    }

    private void putLong(String strKey, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(strKey, value);
        editor.commit();
    }

    public final boolean isFirstRun() {
        // The key is absent, so the -1 default applies, until markFirstRunDone stores 1.
        return getInt("KEY_FIRST_RUN", -1) == -1;
    }

    public final void markFirstRunDone() {
        putInt("KEY_FIRST_RUN", 1);
    }

    public final int getPromoUpdateId(MobileOperator network) {
        // Reads 0 when the key was never stored. resetUpdateState stores -1 instead, so a reset
        // network reads differently from one never synced.
        return getInt("KEY_PROMO_UPDATE_ID_" + network.name(), 0);
    }

    public final void setPromoUpdateId(int value, MobileOperator network) {
        putInt("KEY_PROMO_UPDATE_ID_" + network.name(), value);
    }

    public final void setNumberUpdateId(int updateId, MobileOperator network) {
        putInt("KEY_NUMBER_UPDATE_ID_" + network.name(), updateId);
    }

    public final int getNumberUpdateId(MobileOperator network) {
        return getInt("KEY_NUMBER_UPDATE_ID_" + network.name(), 0);
    }

    /**
     * The device id is fetched from TelephonyManager and cached under KEY_IMEI, and later calls
     * return the cached value. A null or empty value counts as not cached, so the next call asks
     * the system again.
     */
    public final String getImei(Context context) {
        String imei = this.prefs.getString("KEY_IMEI", "");

        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                imei = telManager.getDeviceId();
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString("KEY_IMEI", imei);
                editor.commit();
            }
        }
        return imei;
    }

    public final void setLastPromoUpdate(MobileOperator network) {
        putLong("KEY_LAST_UPDATE_PROMO_" + network.name(), System.currentTimeMillis());
    }

    /**
     * Returns 0 until setLastRequestToken has stored the current time in milliseconds.
     */
    public final long getLastRequestToken() {
        return this.prefs.getLong("KEY_LAST_REQUEST_TOKEN", 0L);
    }

    public final void setLastRequestToken() {
        putLong("KEY_LAST_REQUEST_TOKEN", System.currentTimeMillis());
    }

    /**
     * Resets only this network: both update ids become -1 and the last promotion update time
     * becomes 0.
     */
    public final void resetUpdateState(MobileOperator network) {
        setPromoUpdateId(-1, network);
        setNumberUpdateId(-1, network);
        putLong("KEY_LAST_UPDATE_PROMO_" + network.name(), 0L);
    }

    public final void setNewUpdateDualSim(boolean is) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("KEY_NEW_UPDATE_DUAL_SIM", is);
        editor.commit();
    }

    public final boolean isNewUpdateDualSim() {
        return this.prefs.getBoolean("KEY_NEW_UPDATE_DUAL_SIM", false);
    }
}
