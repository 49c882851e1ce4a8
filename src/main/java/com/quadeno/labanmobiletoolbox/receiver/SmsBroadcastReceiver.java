/*
 * Handles incoming SMS broadcasts. It rebuilds the message parts, skips senders containing "sip",
 * then offers the parts to promotion handling and to the SMS filter. If either claims them, the
 * broadcast is aborted. Otherwise an import of messages into analytics is queued for ten seconds
 * later.
 */
package com.quadeno.labanmobiletoolbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticsHandlerReceiver;
import com.quadeno.labanmobiletoolbox.analytics.MessageImportTask;
import com.quadeno.labanmobiletoolbox.blocker.SmsFilter;
import com.quadeno.labanmobiletoolbox.promotion.receiver.PromotionSmsReceiver;
import com.quadeno.labanmobiletoolbox.utils.ArrayUtils;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            return;
        }

        try {
            SmsMessage[] msgs = null;
            // From KitKat on, the platform helper parses the parts. Older versions build each part
            // from the raw PDUs in the pdus extra, leaving msgs null when there are none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            } else {
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                if (pdus != null && pdus.length > 0) {
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                }
            }
            if (ArrayUtils.isEmpty(msgs)) {
                return;
            }

            // The first part's address is taken as the sender of the whole set.
            String sender = msgs[0].getOriginatingAddress();
            sender = TextUtils.isEmpty(sender) ? sender : sender.trim();
            if(!TextUtils.isEmpty(sender) && sender.contains("sip")) return;

            // The message is dropped when it was handled as a promotion or blocked
            boolean dropped =
                    PromotionSmsReceiver.processSms(context, msgs)
                    || SmsFilter.isBlocked(context, msgs);
            // The || short-circuits, so the SMS filter is not consulted once promotion handling
            // returns true.
            if(!dropped){
                AnalyticsHandlerReceiver smsAnalytics = new AnalyticsHandlerReceiver();
                smsAnalytics.handler.postDelayed(new MessageImportTask(smsAnalytics, context), 10000L);
            }

            if (dropped) {
                // abortBroadcast stops lower-priority receivers of an ordered broadcast, and the
                // result data is cleared only when the broadcast is ordered.
                abortBroadcast();
                if (isOrderedBroadcast()) {
                    setResultData(null);
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), e.toString());
        }
    }


}
