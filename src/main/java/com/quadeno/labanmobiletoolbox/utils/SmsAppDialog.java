/*
 * Shows a dialog offering the SMS app, and chooses the button action by whether that app is
 * installed. It also gives a platform version check for KitKat and later.
 */
package com.quadeno.labanmobiletoolbox.utils;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

public final class SmsAppDialog {
	public static boolean isKitKatOrLater() {
		// KitKat is API level 19.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static void showSmsAppDialog(final Context context) {
		final DialogBuilder builder = new DialogBuilder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_laban_sms, null);
		builder.setContentView(view);
		// The dialog is shown before the button is set up; the button belongs to the inflated view
		// already passed to the builder.
		final CustomDialog dlg = builder.hideTitle().show();
		Button button = (Button) view.findViewById(R.id.btn_download_sms);
		// Installed state is checked once when the dialog opens; installing the app while it is
		// open does not change the button.
		boolean isInstalled = PackageUtils.isPackageInstalled("com.quadeno.mms", context);
		if (isInstalled) {
			button.setText(R.string.open_sms);
			button.setOnClickListener(new OpenSmsAppListener(dlg, context));
		} else {
			// In this case the button keeps the text from the layout and opens the store page
			// instead.
			button.setOnClickListener(new DownloadSmsAppListener(dlg, context));
		}
	}
}
