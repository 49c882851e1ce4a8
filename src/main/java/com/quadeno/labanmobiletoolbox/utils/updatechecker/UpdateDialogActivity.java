/*
 * Displays the update or replacement message that UpdateCheckTask passes in through intent extras.
 * It exists only to host that dialog and finishes on bad input, on any error, or when the dialog
 * closes. A positive forceUpdate makes the dialog uncancellable, with OK wired to
 * KeepDialogAction. Otherwise the dialog offers No, plus OK wired to OpenStoreAction.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

public class UpdateDialogActivity extends Activity {
	/**
	 * Extra keys here must match the ones read in onCreate and by the store actions.
	 */
	public static void start(Context context, String appId, String message, int forceUpdate) {
		Intent intent = new Intent(context, UpdateDialogActivity.class);
		intent.putExtra("packageName", appId);
		intent.putExtra("message", message);
		intent.putExtra("forceUpdate", forceUpdate);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		Bundle data = intent.getExtras();
		if (data == null) {
			finish();
			return;
		}
		if (data != null) {
			try {
				String packageName = data.getString("packageName");
				String message = data.getString("message");
				int forceUpdate = data.getInt("forceUpdate");

				// Without a package the store actions have nothing to open, and without a message
				// there is nothing to show.
				if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(message)) {
					finish();
					return;
				}

				final DialogBuilder builder = new DialogBuilder(this);
				builder.show();
				builder.setTitle(R.string.app_name);
				builder.setMessage(message);

				// Forced mode removes the back and outside-touch cancels and offers no negative
				// button, so OK is the only way forward.
				if (forceUpdate > 0) {
					builder.setNotCancelable();
					builder.setNotCanceledOnTouchOutside();
					builder.setPositiveButton(R.string.ok, new KeepDialogAction(this));
				} else {
					builder.setNegativeButton(R.string.no, null);
					builder.setPositiveButton(R.string.ok, new OpenStoreAction(this));
				}
				// The dismiss listener finishes this activity once the dialog closes.
				builder.show().setDismissListener(new DismissDialogAction(this));
			} catch (Exception e) {
				finish();
			}
		}
	}
}
