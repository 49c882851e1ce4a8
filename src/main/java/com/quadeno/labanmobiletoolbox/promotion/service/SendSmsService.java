/*
 * Sends a text SMS in the background from an IntentService. sendSms packs number, content and SIM
 * slot into an intent. onHandleIntent validates it and, before KitKat, first inserts the message
 * into the sent box, through SdkBridge with the slot when it is fully enabled and otherwise
 * through SmsContract. It then splits the text into parts and sends them with a sent-status
 * PendingIntent per part aimed at SendSmsResultReceiver. Whether SdkBridge is fully enabled also
 * chooses between SmsManager and the bridge's slot-aware sender.
 */
package com.quadeno.labanmobiletoolbox.promotion.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.promotion.receiver.SendSmsResultReceiver;
import com.quadeno.sms.SmsContract;

import java.util.ArrayList;

public class SendSmsService extends IntentService {

    public SendSmsService() {
        super(SendSmsService.class.getName());
    }

    /**
     * The slot is used only on the SdkBridge paths; the SmsManager and SmsContract paths ignore
     * it.
     */
    public static void sendSms(Context context, String number, String content, int slot) {
        Intent intent = new Intent(context, SendSmsService.class);
        intent.setAction("vn.com.vng.telcoutil.SEND_SMS");
        intent.putExtra("com.quadeno.labanmobiletoolbox.SMS_CONTENT", content);
        intent.putExtra("com.quadeno.labanmobiletoolbox.SMS_NUMBER", number);
        intent.putExtra("com.quadeno.labanmobiletoolbox.SMS_SIM_SLOT", slot);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Only the exact SEND_SMS action is handled; other actions, and intents missing a number
        // or content, are dropped silently.
        if (!"vn.com.vng.telcoutil.SEND_SMS".equals(action)) {
            return;
        }
        String phoneNumber = intent.getStringExtra("com.quadeno.labanmobiletoolbox.SMS_NUMBER");
        String content = intent.getStringExtra("com.quadeno.labanmobiletoolbox.SMS_CONTENT");
        int slot = intent.getIntExtra("com.quadeno.labanmobiletoolbox.SMS_SIM_SLOT", 0);

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Uri sentMessageUri = null;
        // Before KitKat the service writes the sent row itself; on later releases sentMessageUri
        // stays null, so the result receiver has no row to update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The thread id comes from the recipient number, so the inserted row joins that
            // conversation.
            long threadId = Telephony.Threads.getOrCreateThreadId(this, phoneNumber);

            Uri sentUri = Uri.parse("content://sms/sent");

            ContentResolver cr = getContentResolver();
            long date = System.currentTimeMillis();
            if (SdkBridge.isFullyEnabled()) {
                sentMessageUri = SdkBridge.getManager().insertSmsWithSim(cr, sentUri, phoneNumber, content, date, threadId, slot);
            } else {
                sentMessageUri = SmsContract.insertSms(cr, sentUri, phoneNumber, content, date);
            }
        }

        String sentAction = "com.quadeno.labanmobilenetwork.SMS_SENT";
        // The inserted row's URI becomes the intent data, letting SendSmsResultReceiver update
        // exactly that row.
        Intent resultIntent = new Intent(sentAction, sentMessageUri, this, SendSmsResultReceiver.class);

        SmsManager sm = SmsManager.getDefault();
        // divideMessage splits content into SMS-sized parts, and the sent and delivery lists are
        // sized to match; a text needing 3 parts gets 3 sent intents and 3 null delivery entries.
        ArrayList<String> messages = sm.divideMessage(content);
        final int N = messages.size();
        // intents, for failures
        ArrayList<PendingIntent> sentIntents = new ArrayList<>(N);
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<>(N);

        for (int i = 0; i < N; i++) {
            // Every part uses request code 1 and the same intent with flags 0, so the
            // PendingIntents are equal; the receiver can run once per part, each time with that
            // part's result code.
            sentIntents.add(PendingIntent.getBroadcast(this, 1, resultIntent, 0));
            // Null delivery entries mean no delivery reports are requested.
            deliveryIntents.add(null);
        }

        if (!SdkBridge.isFullyEnabled()) {
            sm.sendMultipartTextMessage(phoneNumber, null, messages, sentIntents, deliveryIntents);
        } else {
            SdkBridge.getManager().sendMultipartSms(phoneNumber, messages, sentIntents, deliveryIntents, slot);
        }
    }


}
