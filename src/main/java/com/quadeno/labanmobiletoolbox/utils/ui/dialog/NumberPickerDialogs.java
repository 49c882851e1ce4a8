/*
 * Shows a number-choosing dialog whose result goes to the given Callback, with the widget chosen
 * by platform level.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.content.Context;
import android.os.Build;

import com.quadeno.labanmobiletoolbox.utils.Callback;

public final class NumberPickerDialogs {

    public static void showNumberPicker(Context context, int title, int maxValue, int value, Callback listener) {
        // Honeycomb and later get the NumberPicker with a minimum of one; older platforms get a
        // text field with no range check, so maxValue is not applied there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new NumberPickerDialog(context)
                    .setMinimumOne()
                    .setMaxValue(maxValue)
                    .setCurrentValue(value)
                    .setListener(listener)
                    .setTitle(title)
                    .show();
        } else {
            new LegacyNumberDialog(context)
                    .setValue(value)
                    .setListener(listener)
                    .setTitle(title)
                    .show();
        }
    }

}
