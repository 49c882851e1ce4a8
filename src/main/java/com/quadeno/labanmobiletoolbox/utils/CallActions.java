package com.quadeno.labanmobiletoolbox.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the phone's call screen and the app store for other screens.
 */
public final class CallActions {
	/**
	 * Calls the number at once. NEW_TASK is added when the context is not an Activity.
	 */
	public static void callNumber(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		start(context, intent);
	}

	public static void openStore(Activity activity, String packageName) {
		openAppInStore(activity, packageName);
	}

	/**
	 * Opens the store page of the package; without a store app the web page is opened instead.
	 */
	public static void openAppInStore(Context context, String packageName) {
		try {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
