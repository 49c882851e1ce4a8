/*
 * Confirm handler for UpdateDialogActivity that opens the store listing for the "packageName"
 * extra of the activity's launching intent.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import com.quadeno.labanmobiletoolbox.utils.CallActions;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class KeepDialogAction implements ConfirmListener {
	final UpdateDialogActivity activity;

	KeepDialogAction(UpdateDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onConfirm() {
			CallActions.openAppInStore(activity, activity.getIntent().getStringExtra("packageName"));
		// Returns false after opening the store, while OpenStoreAction returns true.
		return false;
	}
}
