/*
 * Confirm handler for a text dialog. Empty input shows the error view's text_error child and
 * returns false. Otherwise it passes the text to the callback and returns true.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;
import android.widget.EditText;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.Callback;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

final class TextInputValidator implements ConfirmListener {
    private final EditText textInput;
    private final View errorView;
    private final Callback resultCallback;

    TextInputValidator(EditText textInput, View errorView, Callback resultCallback) {
        this.textInput = textInput;
        this.errorView = errorView;
        this.resultCallback = resultCallback;
    }

    @Override
    public final boolean onConfirm() {

        // Only length 0 is rejected; text made only of spaces passes.
        if (textInput.getText().length() == 0) {
            View errorText = errorView.findViewById(R.id.text_error);
            errorText.setVisibility(View.VISIBLE);
            return false;
        }
        // A null callback still returns true, and the text is simply not delivered.
        if (resultCallback != null) {
            resultCallback.onResult(textInput.getText().toString());
        }
        return true;
    }
}
