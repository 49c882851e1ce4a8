/*
 * Receives the sent-status broadcast that SendSmsService attaches to each outgoing SMS part. It
 * marks the stored message row as sent or failed according to the broadcast result code, passing
 * along the errorCode extra, and shows a matching toast on the main thread through
 * SendResultToast.
 */
package com.quadeno.labanmobiletoolbox.promotion.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.sms.SmsContract;

public class SendSmsResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Prefix match, so the SMS_SENT action followed by any suffix is accepted.
        if (!action.startsWith("com.quadeno.labanmobilenetwork.SMS_SENT")) {
            return;
        }
        // The data URI is the row SendSmsService inserted; on KitKat and later that service
        // inserts nothing, so the URI is null and only the toast is shown.
        Uri uri = intent.getData();
        // errorCode is 0 when the extra is absent.
        int errorCode = intent.getIntExtra("errorCode", 0);

        if (getResultCode() == Activity.RESULT_OK) {
            if (uri != null) {
                SmsContract.updateMessageStatus(context, uri, Telephony.Sms.MESSAGE_TYPE_SENT, errorCode);
            }

            showResultToast(context, R.string.syntax_sent);
        } else {
            if (uri != null) {
                SmsContract.updateMessageStatus(context, uri, Telephony.Sms.MESSAGE_TYPE_FAILED, errorCode);
            }
            showResultToast(context, R.string.syntax_sent_failed);
        }
    }

    private void showResultToast(Context context, int messageId) {
        // Posting to a Handler on the main looper makes the toast run on the main thread whichever
        // thread calls this.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new SendResultToast(this, context, messageId));
    }
}
