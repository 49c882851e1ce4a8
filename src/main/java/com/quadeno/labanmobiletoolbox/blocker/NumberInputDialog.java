/*
 * Shows a title-less dialog with its own on-screen digit keypad for typing a phone number. Digit
 * buttons insert their label at the cursor. The delete button removes one character, and a long
 * press on it clears the field. OK checks the input and, if it passes, closes the dialog and hands
 * the text to the callback set by show.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.Callback;

public final class NumberInputDialog extends Dialog implements View.OnClickListener, View.OnLongClickListener {
    private EditText numberInput;
    private TextView errorText;
    /**
     * Set by show just after construction and before the dialog is shown. If it is null, OK still
     * closes the dialog.
     */
    private Callback resultCallback;

    public static void show(Context context, Callback callback) {
        NumberInputDialog dialog = new NumberInputDialog(context);
        dialog.resultCallback = callback;
        dialog.show();
    }

    private NumberInputDialog(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // FLAG_ALT_FOCUSABLE_IM on a focusable window keeps the soft keyboard from opening, so
        // input comes only from the dialog's own keypad.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_number_input);

        numberInput = (EditText) findViewById(R.id.text_num_input);
        errorText = (TextView) findViewById(R.id.text_error);

        numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The first ten ids are digit buttons whose label text is inserted. btn_del and text_ok
        // are told apart by id in onClick.
        final int[] controlIds = {
                R.id.text_0, R.id.text_1, R.id.text_2, R.id.text_3,
                R.id.text_4, R.id.text_5, R.id.text_6, R.id.text_7,
                R.id.text_8, R.id.text_9, R.id.btn_del, R.id.text_ok
        };
        for (int id : controlIds) {
            View button = findViewById(id);
            button.setOnClickListener(this);
        }
        View deleteButton = findViewById(R.id.btn_del);
        deleteButton.setOnLongClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.text_ok) {
            // The checks use a copy with spaces removed. For example, " 1 2" becomes "12", which
            // has only 2 characters and fails the minimum.
            CharSequence number = numberInput.getText().toString().replace(" ", "").trim();

            if (TextUtils.isEmpty(number)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.alert_empty_number_title);
                return;
            }
            // Fewer than 3 characters after stripping spaces is rejected with a separate message.
            if (number.length() < 3) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(R.string.blacklistFragment_enter_at_least);
                return;
            }
            errorText.setVisibility(View.GONE);
            dismiss();

            if (resultCallback != null) {
                // The callback gets the field's text as typed, not the stripped copy used for the
                // checks.
                resultCallback.onResult(numberInput.getText().toString());
            }
        } else if (view.getId() == R.id.btn_del) {
            // Sends a DEL key-down to the field, which deletes like a hardware backspace at the
            // cursor.
            numberInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // Any other registered view is a digit button. Its label is inserted at the cursor
            // position, not appended.
            int start = numberInput.getSelectionStart();
            numberInput.getText().insert(start, ((TextView) view).getText());
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Clear the text.
        numberInput.setText("");
        return true;
    }
}
