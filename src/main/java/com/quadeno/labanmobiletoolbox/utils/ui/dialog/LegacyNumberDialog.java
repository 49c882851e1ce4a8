/*
 * Number dialog built on a plain text field, used below Honeycomb. setListener must be called
 * before show(), since it adds the Cancel and OK buttons and wires OK to the input check.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.Callback;

final class LegacyNumberDialog extends DialogBuilder {

    EditText input;

    View emptyHint;

    Callback listener;

    public LegacyNumberDialog(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker_lagecy, null);
        input = (EditText) content.findViewById(R.id.edit_input);
        // Hint view that the OK handler shows when the field is empty.
        emptyHint = content.findViewById(R.id.text_empty_input);
        setContentView(content);
    }

    public final LegacyNumberDialog setValue(int value) {
        input.setText(String.valueOf(value));
        return this;
    }

    public final LegacyNumberDialog setListener(Callback listener) {
        this.listener = listener;
        // Cancel has no listener, so it only dismisses.
        setNegativeButton(R.string.cancel, null);
        setPositiveButton(R.string.ok, new LegacyConfirmListener(this));
        return this;
    }
}
