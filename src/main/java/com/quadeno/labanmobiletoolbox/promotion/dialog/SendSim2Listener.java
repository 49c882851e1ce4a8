/*
 * Sends from SIM 2, passing 1 as the SIM argument, when only the second SIM's label contains the
 * command's carrier name; it is the dialog's single positive button. It then records a history
 * entry under the command's carrier and invokes the callback if one is present.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.app.Activity;
import android.content.Context;

import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.service.SendSmsService;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class SendSim2Listener implements ConfirmListener {

        final SendConfirmDialog confirmDialog;
        private final Activity activity;
        private final SendCompleteCallback callback;

        SendSim2Listener(SendConfirmDialog confirmDialog, Activity activity, SendCompleteCallback callback) {
            this.confirmDialog = confirmDialog;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public boolean onConfirm() {
            // For functions that need editing, the text sent is whatever syntaxInput holds at
            // click time. Once the user has edited, that text cannot be empty, because the text
            // watcher disables the button when the field is empty.
            Context context = activity.getApplicationContext();
            //goi ham send sms
            SendSmsService.sendSms(context, confirmDialog.function.getFirstNumber(), confirmDialog.function.getNeedEdit() ? confirmDialog.syntaxInput.getText().toString() : confirmDialog.function.getSyntax(), 1);
            CommandRecord historyItem = new CommandRecord(confirmDialog.command, confirmDialog.function, System.currentTimeMillis());
            PromoDatabase.getInstance(context).saveHistoryEntry(historyItem, confirmDialog.command.getTelco());
            if (callback != null) {
                callback.onComplete();
            }
            return true;
        }
    }
