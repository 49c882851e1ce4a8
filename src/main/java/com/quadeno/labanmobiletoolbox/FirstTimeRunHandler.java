/*
 * Handler for FirstTimeRunActivity. Message code 2 calls its finishSetup, and every other code is
 * ignored. It runs on the looper of the thread that created it.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.Handler;
import android.os.Message;

final class FirstTimeRunHandler extends Handler {

    final FirstTimeRunActivity activity;

    FirstTimeRunHandler(FirstTimeRunActivity firstTimeRunActivity) {
        activity = firstTimeRunActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.finishSetup();
                break;
            default:
                break;
        }
    }
}
