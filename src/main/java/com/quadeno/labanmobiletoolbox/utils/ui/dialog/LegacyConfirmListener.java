/*
 * OK handler for the text-field number dialog. It rejects empty input by showing a hint and
 * keeping the dialog open; otherwise it parses the number and delivers it.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.text.TextUtils;
import android.view.View;

final class LegacyConfirmListener implements ConfirmListener {

    final LegacyNumberDialog dialog;

    LegacyConfirmListener(LegacyNumberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onConfirm() {
        if (TextUtils.isEmpty(dialog.input.getText().toString())) {
            dialog.emptyHint.setVisibility(View.VISIBLE);
        } else {
            int value = Integer.valueOf(dialog.input.getText().toString());
            dialog.listener.onResult(value);
            return true;
        }
        // False keeps the dialog open.
        return false;

    }




}
