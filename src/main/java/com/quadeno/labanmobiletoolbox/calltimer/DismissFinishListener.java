/*
 * Finishes the end-of-call activity whenever its dialog is dismissed, including after either
 * button is pressed.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.content.DialogInterface;

/**
 * 화면 dismiss 되면 화면 중단
 */
final class DismissFinishListener implements DialogInterface.OnDismissListener {

    final CallEndMsgActivity activity;

    DismissFinishListener(CallEndMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
