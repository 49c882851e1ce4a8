/*
 * Enables the confirm dialog's positive button only while the editable syntax field holds text; it
 * is attached only for functions that need editing.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

final class SyntaxTextWatcher implements TextWatcher {

    final SendConfirmDialog confirmDialog;
    private final DialogBuilder dialogBuilder;

    SyntaxTextWatcher(SendConfirmDialog confirmDialog, DialogBuilder dialogBuilder) {
        this.confirmDialog = confirmDialog;
        this.dialogBuilder = dialogBuilder;
    }

    /**
     * Only the final text matters, so the two earlier callbacks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs after every change: clearing the field disables the button, and typing any single
     * character enables it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            dialogBuilder.setPositiveEnabled(false);
        } else {
            dialogBuilder.setPositiveEnabled(true);
        }
    }
}
