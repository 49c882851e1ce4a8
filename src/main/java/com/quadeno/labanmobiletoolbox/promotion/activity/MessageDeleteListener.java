/*
 * Deletes a carrier message once the user confirms, first from the device inbox and then from the
 * list on screen.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import com.quadeno.labanmobiletoolbox.promotion.db.SmsInbox;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

/**
 * Confirmed delete of a carrier message: it leaves the inbox and the messages tab.
 */
final class MessageDeleteListener implements ConfirmListener {
    private final PromoHomeActivity activity;
    private final Message message;

    MessageDeleteListener(PromoHomeActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public boolean onConfirm() {
        // The inbox delete runs first and the on-screen list is updated afterwards.
        SmsInbox.deleteMessage(activity, message);
        // activity.messageAdapter is read at confirm time, so the row is removed from whichever
        // adapter the last onResume installed.
        activity.messageAdapter.remove(message);
        return true;
    }
}
