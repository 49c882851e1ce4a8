/*
 * Looks up version details and install state of a package through the PackageManager. An unknown
 * package gives null, 0 or false instead of an exception.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
	public static String getVersionName(Context context, String packageName) {
		String version = null;
		try {
			// The string concatenation turns a null versionName into the text null; the method
			// returns a real null only when the package is not found.
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static int getVersionCode(Context context, String packageName) {
		int version = 0;
		try {
			// Returns 0 for a package that is not installed.
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			// GET_ACTIVITIES only affects what is loaded; the result depends solely on whether the
			// lookup throws NameNotFoundException.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
