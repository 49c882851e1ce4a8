/*
 * Sends the command's SMS from the plain Send button, which is shown when multi-SIM is off or the
 * SDK is unavailable, passing 0 as the last argument to sendSms. It then records a history entry
 * for the command's carrier and notifies the callback.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.app.Activity;
import android.content.Context;

import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.service.SendSmsService;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class SendDefaultListener implements ConfirmListener {

        final SendConfirmDialog confirmDialog;
        private final Activity activity;
        private final SendCompleteCallback callback;

        SendDefaultListener(SendConfirmDialog confirmDialog, Activity activity, SendCompleteCallback callback) {
            this.confirmDialog = confirmDialog;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public boolean onConfirm() {
            // The body is the current EditText text when the function needs editing, otherwise the
            // stored syntax, so edits made up to the click are what is sent.
            Context context = activity.getApplicationContext();
            //gọi hàm send sms
            SendSmsService.sendSms(context, confirmDialog.function.getFirstNumber(), confirmDialog.function.getNeedEdit() ? confirmDialog.syntaxInput.getText().toString() : confirmDialog.function.getSyntax(), 0);
            // History is written only after sendSms returns, stamped with the current time in
            // milliseconds.
            CommandRecord historyItem = new CommandRecord(confirmDialog.command, confirmDialog.function, System.currentTimeMillis());
            PromoDatabase.getInstance(context).saveHistoryEntry(historyItem, confirmDialog.command.getTelco());
            if (callback != null) {
                callback.onComplete();
            }
            return true;
        }
    }
