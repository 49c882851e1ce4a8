/*
 * Sends from SIM 2, passing 1 as the SIM argument, when both SIM labels or neither matched the
 * carrier, acting as the positive button of the stacked pair. It then logs a timestamped history
 * entry and calls the optional callback.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.app.Activity;
import android.content.Context;

import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.service.SendSmsService;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class SendFallbackSim2Listener implements ConfirmListener {

        final SendConfirmDialog confirmDialog;
        private final Activity activity;
        private final SendCompleteCallback callback;

        SendFallbackSim2Listener(SendConfirmDialog confirmDialog, Activity activity, SendCompleteCallback callback) {
            this.confirmDialog = confirmDialog;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public boolean onConfirm() {
            // Editable functions send the text in syntaxInput as it stands at click time; other
            // functions send the stored syntax unchanged.
            Context context = activity.getApplicationContext();
            //gọi hàm send sms
            SendSmsService.sendSms(context, confirmDialog.function.getFirstNumber(), confirmDialog.function.getNeedEdit() ? confirmDialog.syntaxInput.getText().toString() : confirmDialog.function.getSyntax(), 1);
            // Saved only after sendSms returns, so an exception there records no history.
            CommandRecord historyItem = new CommandRecord(confirmDialog.command, confirmDialog.function, System.currentTimeMillis());
            PromoDatabase.getInstance(context).saveHistoryEntry(historyItem, confirmDialog.command.getTelco());
            if (callback != null) {
                callback.onComplete();
            }
            return true;
        }
    }
