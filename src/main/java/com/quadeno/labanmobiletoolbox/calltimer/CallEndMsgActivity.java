/*
 * Shows the "call ended by the timer" message as a dialog inside its own activity, with a close
 * button and a callback button that redials the number passed in through the "number" extra. The
 * activity finishes when the dialog is cancelled or dismissed.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

/**
 * 시간이 다 돼서 콜이 끊겨졌음을 보여 주는 팝업.
 * callback 버튼도 제공한다.
 */
public class CallEndMsgActivity extends Activity {

    /**
     * 팝업 띄움
     */
    public static void start(final Context context, final String number) {
        Intent i = new Intent(context, CallEndMsgActivity.class)
                .putExtra("number", number);
        // Starting an activity from a context that is not an activity (TimerHandler passes the
        // service here) needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        final String number = i.getStringExtra("number");

        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(R.string.timer_call_hanged);
        builder.setTitle(R.string.call_timer);
        // The close button has no listener of its own: the dialog closes, and
        // DismissFinishListener then finishes the activity.
        builder.setPositiveButton(R.string.close, null);
        builder.setNegativeButton(R.string.callback, new CallbackAction(this, number));
        Dialog dlg = builder.show();

        // Both listeners finish the activity, so the empty dialog-only activity never stays
        // behind.
        dlg.setOnCancelListener(new CancelFinishListener(this));
        dlg.setOnDismissListener(new DismissFinishListener(this));
    }
}
