/*
 * Keeps an integer token in a static field backed by the default SharedPreferences under
 * "lbsms-tok", reading preferences only until a positive value is cached; -1 means no token.
 */
package com.quadeno.callsmsblocker.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class TokenStore {

    private static int token = -1;

    public static synchronized void saveToken(int t, SharedPreferences preferences) {
        // Zero or negative tokens are ignored, leaving both the cache and the preferences
        // unchanged.
        if (t > 0) {
            token = t;
            preferences.edit().putInt("lbsms-tok", token).apply();
        }
    }

    public static synchronized int readToken(SharedPreferences preferences) {
        if (token <= 0) {
            token = preferences.getInt("lbsms-tok", -1);
        }
        return token;
    }

    public static synchronized int loadToken(Context context) {
        return readToken(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Checks only the cached field, so it reports false until saveToken or a read has filled it.
     */
    public static boolean hasToken() {
        return token > 0;
    }
}
