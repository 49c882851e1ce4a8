/*
 * Applies the app's display language, chosen from a saved preference or the system locale, to the
 * context's resources. Only English or Vietnamese is ever loaded.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {
	public static void applySavedLocale(Context context) {
		String language = getSavedLanguage(context);
		// getSavedLanguage defaults to vi, so the system locale is used only when the stored value
		// is an empty string.
		if (TextUtils.isEmpty(language)) {
			language = Locale.getDefault().toString();
		}
		String toLoadLanguage = "en";
		// Any language string containing en selects English, and anything else selects Vietnamese.
		// For example, en_US gives en and fr_FR gives vi.
		if (language.indexOf("en") == -1) {
			toLoadLanguage = "vi";
		}
		setLocale(context, toLoadLanguage);
	}

	public static String getSavedLanguage(Context ctx) {
		return PrefsUtils.getString(ctx, "languageDisplay", "vi");
	}

	public static void setLocale(Context context, String language) {
		Configuration config = context.getResources().getConfiguration();
		// Changes the configuration object held by the resources and pushes it back, so strings
		// loaded after this call use the new language.
		config.locale = new Locale(language);
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
}
