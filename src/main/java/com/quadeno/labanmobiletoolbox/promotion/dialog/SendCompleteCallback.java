/*
 * Notified by the send listeners after an SMS is sent and logged.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

public interface SendCompleteCallback {
        void onComplete();
    }
