/*
 * Builds the intents for a direct call and for a store page, and starts both through one helper
 * that adds NEW_TASK when the context is not an Activity.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.app.Activity;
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
		// ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE
		// permission; fromParts puts the number in as the tel URI's opaque part.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
		start(context, intent);
	}

	/**
	 * Opens the store page of the package.
	 */
	public static void openAppInStore(Context context, String packageName) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a context that isn't an Activity needs NEW_TASK; without it,
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// startActivity throws ActivityNotFoundException when no app handles the intent; nothing
		// here catches it.
		context.startActivity(intent);
	}
}
