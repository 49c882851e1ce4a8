/*
 * Finishes the owning activity whenever its update dialog is closed, so the activity never
 * outlives the dialog it hosts.
 */
package com.quadeno.labanmobiletoolbox.utils.updatechecker;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DismissCancelListener;

final class DismissDialogAction extends DismissCancelListener {
	final UpdateDialogActivity activity;

	DismissDialogAction(UpdateDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClosed() {
		activity.finish();
	}
}
