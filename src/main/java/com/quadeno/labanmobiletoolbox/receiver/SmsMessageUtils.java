/*
 * Static helpers that read the combined body, the normalized sender and the timestamp from the
 * parts of one SMS.
 */
package com.quadeno.labanmobiletoolbox.receiver;

import android.telephony.SmsMessage;

import com.quadeno.callsmsblocker.util.NumberNormalizer;
import com.quadeno.labanmobiletoolbox.utils.ArrayUtils;

public abstract class SmsMessageUtils {

    /**
     * Appends each part's body in array order, and returns null when ArrayUtils.isEmpty reports no
     * parts.
     */
    protected static String joinMessageBodies(SmsMessage msgs[]) {
        if (!ArrayUtils.isEmpty(msgs)) {
            StringBuilder sb = new StringBuilder();
            for (SmsMessage msg : msgs) {
                sb.append(msg.getMessageBody());
            }
            return sb.toString();
        }
        return null;
    }

    protected static String getSenderAddress(SmsMessage msgs[]) {
        return ArrayUtils.isEmpty(msgs) ? null : NumberNormalizer.normalize(msgs[0].getOriginatingAddress());
    }

    protected static long getTimestamp(SmsMessage msgs[]) {
        // Falls back to the current time when there are no parts.
        return ArrayUtils.isEmpty(msgs) ? System.currentTimeMillis() : msgs[0].getTimestampMillis();
    }


}
