/*
 * Dialog confirm listener that opens SettingsActivity from the stored context and returns true
 * from onConfirm. MainActivity attaches it to its one-time notice.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Context;
import android.content.Intent;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class OpenSettingsListener implements ConfirmListener {

    private final Context context;

    OpenSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onConfirm() {
        context.startActivity(new Intent(context, SettingsActivity.class));
        return true;
    }
}
