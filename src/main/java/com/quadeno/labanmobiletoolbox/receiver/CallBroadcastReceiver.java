/*
 * Reacts to phone-state and outgoing-call broadcasts to drive call blocking, a call timer and a
 * delayed call-log import. An outgoing-call broadcast stores the dialled number in the static
 * CallTimerSchedule.lastNumber. The later off-hook state starts the timer only while that number
 * is set, and the ringing and idle states clear it.
 */
package com.quadeno.labanmobiletoolbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadeno.labanmobiletoolbox.analytics.CallLogImportTask;
import com.quadeno.labanmobiletoolbox.analytics.AnalyticsHandlerReceiver;
import com.quadeno.labanmobiletoolbox.blocker.CallBlocker;
import com.quadeno.labanmobiletoolbox.calltimer.CallTimerSchedule;
import com.quadeno.labanmobiletoolbox.calltimer.CallTimerService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

public class CallBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Both actions read their values from extras, so an intent without extras is dropped for
        // either action.
        if (extras == null) return;

        String act = intent.getAction();

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(act)) {
            try{
                String stateStr = extras.getString(TelephonyManager.EXTRA_STATE);
                String incomingNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                incomingNumber = TextUtils.isEmpty(incomingNumber) ? incomingNumber : incomingNumber.trim();
                // Null and empty numbers skip the trim, and a number equal to "sip" ends handling
                // before any state is acted on.
                if ("sip".equals(incomingNumber)) return;

                CallBlocker callBlocker =  new CallBlocker();
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                    callBlocker.handleIncomingCall(context, incomingNumber);
                    // An incoming call has no dialled number, so a number left from an earlier
                    // outgoing broadcast is cleared and off-hook will not start the timer.
                    CallTimerSchedule.lastNumber = null;
                }
                else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
                    CallBlocker.stopMonitor();
                    if (AppSettings.isCallTimerEnabled(context)
                            && CallTimerSchedule.isWithinSchedule(context)
                            && !TextUtils.isEmpty(CallTimerSchedule.lastNumber)) {
                        // Settings and schedule are checked again here, as they were when the
                        // number was stored.
                        CallTimerService.start(context, CallTimerSchedule.lastNumber);
                    }
                }
                else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                    // Idle ends the call: the blocker and the timer stop, and a call-log import is
                    // posted to run ten seconds later.
                    CallBlocker.handleCallEnded(context);
                    CallTimerService.stop(context);
                    CallTimerSchedule.lastNumber = null;
                    AnalyticsHandlerReceiver callAnalytics = new AnalyticsHandlerReceiver();
                    callAnalytics.handler.postDelayed(new CallLogImportTask(callAnalytics, context), 10000L);
                }

            }catch (Exception e){
                Log.e(this.getClass().getSimpleName(), e.toString());
            }
        }else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(act)) {
            String outgoingNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
            if(AppSettings.isCallTimerEnabled(context) && CallTimerSchedule.isWithinSchedule(context)) {
                CallTimerSchedule.lastNumber = outgoingNumber;
            } else {
                CallTimerSchedule.lastNumber = null;
            }
        }
    }

}
