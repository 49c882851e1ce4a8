/*
 * Builds an edit dialog for one block rule, with an action spinner and a reason view in a custom
 * layout. Save hands the edited rule to a callback and Cancel only closes.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.Callback;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

/**
 * Dialog to edit a black list record
 *
 */
public final class BlockingOptionsDialog extends DialogBuilder {
	BlockingReasonView reasonView;
	Spinner actionSpinner;
	/**
	 * blockRule and ruleStore are not set here. Callers must assign both before Save is pressed,
	 * because SaveClickListener writes into the rule and passes it to the callback.
	 */
	BlockRule blockRule;
	Callback ruleStore;
	
	public BlockingOptionsDialog(Context context) {
		super(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_blocker_black_option, null);
		actionSpinner = (Spinner) view.findViewById(R.id.spinner_black_options);
		reasonView = (BlockingReasonView) view.findViewById(R.id.reason_view);
		
		final String[] actions = this.context.getResources().getStringArray(R.array.block_action);
		actionSpinner.setAdapter(new ActionSpinnerAdapter(this, this.context, actions));
		
		setContentView(view);
		setPositiveButton(R.string.save, new SaveClickListener(this));
		setNegativeButton(R.string.cancel, null);

		if(SmsAppDialog.isKitKatOrLater()) {
			this.actionSpinner.setVisibility(View.GONE);
		}
	}
}
