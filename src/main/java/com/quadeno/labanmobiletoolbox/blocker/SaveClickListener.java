/*
 * Save handler for BlockingOptionsDialog; it copies the chosen action and reason into the dialog's
 * rule and passes the rule to the dialog's callback.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class SaveClickListener implements ConfirmListener {
    final BlockingOptionsDialog owner;

    SaveClickListener(BlockingOptionsDialog owner) {
        this.owner = owner;
    }

    @Override
	public final boolean onConfirm() {
		int pos = owner.actionSpinner.getSelectedItemPosition();
		String reason = owner.reasonView.getReason();
		// Position 0 gives option 3, 1 gives 2, and 2 gives 1.
		owner.blockRule.options = (new int[] {3, 2, 1})[pos];
		owner.blockRule.tag = reason;
		owner.ruleStore.onResult(owner.blockRule);
		return true;
	}
}
