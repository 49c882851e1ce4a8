/*
 * Click handler that closes the given dialog and then passes the fixed SMS app package name to
 * CallActions.openAppInStore.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.view.View;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

final class DownloadSmsAppListener implements View.OnClickListener {
	private final CustomDialog dialog;
	private final Context context;

	DownloadSmsAppListener(final CustomDialog dialog, final Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		// The dialog is dismissed before the store call, so it is closed even if that call fails.
		dialog.dismiss();
		CallActions.openAppInStore(context, "com.quadeno.mms");
	}
}
