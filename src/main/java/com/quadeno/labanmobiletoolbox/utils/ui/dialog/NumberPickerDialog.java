/*
 * Number dialog built on the platform NumberPicker and set up through chained setters. setListener
 * adds the Cancel and OK buttons and wires OK to deliver the picked value, so it must run before
 * show().
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.Callback;

/**
 * Lint check silenced; NumberPickerDialogs creates this only on Honeycomb and later.
 */
@SuppressLint("NewApi")
final class NumberPickerDialog extends DialogBuilder {

    NumberPicker picker;

    Callback listener;

    public NumberPickerDialog(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null);
        picker = (NumberPicker) content.findViewById(R.id.numPicker);
        setContentView(content);
    }

    public final NumberPickerDialog setMinimumOne() {
        picker.setMinValue(1);
        return this;
    }

    public final NumberPickerDialog setMaxValue(int max) {
        picker.setMaxValue(max);
        return this;
    }

    /**
     * showNumberPicker calls this after setting the bounds, so the value is set against the final
     * range.
     */
    public final NumberPickerDialog setCurrentValue(int value) {
        picker.setValue(value);
        return this;
    }

    public final NumberPickerDialog setListener(Callback listener) {
        this.listener = listener;

        // Cancel has no listener, so it only dismisses.
        setNegativeButton(R.string.cancel, null);
        setPositiveButton(R.string.ok, new NumberPickerConfirmListener(this));

        return this;
    }
}
