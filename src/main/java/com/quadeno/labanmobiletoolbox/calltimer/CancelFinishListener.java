/*
 * Finishes the end-of-call activity when its dialog is cancelled, for example by a tap outside it
 * or by the back key.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.content.DialogInterface;

/**
 * 화면 터치 등의 Cancel 을 받으면
 * 화면 중단
 */
final class CancelFinishListener implements DialogInterface.OnCancelListener {

    final CallEndMsgActivity activity;

    CancelFinishListener(CallEndMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
