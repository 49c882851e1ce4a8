/*
 * Routes both cancel and dismiss events into one onClosed() call, so subclasses handle every way
 * the dialog closes in one place.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.content.DialogInterface;

public abstract class DismissCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    public abstract void onClosed();

    @Override
    public void onCancel(DialogInterface dialog) {
        onClosed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onClosed();
    }


}
