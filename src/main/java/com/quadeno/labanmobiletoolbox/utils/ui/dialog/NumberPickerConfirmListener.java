package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

final class NumberPickerConfirmListener implements ConfirmListener {

    final NumberPickerDialog dialog;

    NumberPickerConfirmListener(NumberPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onConfirm() {
        // The picker keeps the value within its range, so this confirms and dismisses every time.
        int value = dialog.picker.getValue();
        dialog.listener.onResult(value);
        return true;
    }
}
