/*
 * Runnable that SendSmsResultReceiver posts to a main-looper Handler so the short toast for the
 * given string resource is shown on that looper.
 */
package com.quadeno.labanmobiletoolbox.promotion.receiver;

import android.content.Context;
import android.widget.Toast;

final class SendResultToast implements Runnable {
    private final Context context;
    private final int resId;
    final SendSmsResultReceiver receiver;

    SendResultToast(SendSmsResultReceiver receiver, Context context, int resId) {
        this.receiver = receiver;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public final void run() {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
