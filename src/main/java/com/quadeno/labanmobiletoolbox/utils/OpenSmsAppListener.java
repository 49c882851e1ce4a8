/*
 * Click handler that closes the given dialog and launches the fixed SMS app package in a new task.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

final class OpenSmsAppListener implements View.OnClickListener {
	private final CustomDialog dialog;
	private final Context context;

	OpenSmsAppListener(final CustomDialog dialog, final Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		try {
			// If the package has no launch intent, the call on intent throws; that exception, like
			// any failure to start the activity, is caught and only printed.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.quadeno.mms");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
