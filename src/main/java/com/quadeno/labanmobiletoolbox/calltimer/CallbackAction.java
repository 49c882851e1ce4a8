/*
 * Callback-button action for the end-of-call dialog: it dials the number captured when the dialog
 * was built, using the activity as context.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import com.quadeno.labanmobiletoolbox.utils.CallActions;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

/**
 * "Callback" 버튼에 연결되는 action
 */
final class CallbackAction implements ConfirmListener {

    final CallEndMsgActivity activity;

    private final String number;

    CallbackAction(CallEndMsgActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final boolean onConfirm() {
        // Redials the caller passed to CallEndMsgActivity in its "number" extra.
        CallActions.callNumber(activity, number);
        return true;
    }
}
