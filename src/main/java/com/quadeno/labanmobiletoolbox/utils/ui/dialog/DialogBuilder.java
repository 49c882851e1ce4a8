/*
 * Fluent builder that creates a CustomDialog at once and fills in its title, content and buttons.
 * It listens to both buttons itself. A click runs the matching ConfirmListener, and the dialog is
 * dismissed unless that listener returns false. Subclasses add their own content in their
 * constructor and set their listeners before show().
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

public class DialogBuilder implements View.OnClickListener {

    /**
     * Null means a click on that button just dismisses.
     */
    private ConfirmListener positiveListener;
    private ConfirmListener negativeListener;
    public Context context;

    CustomDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
        // Created now, so every setter works on live views before show().
        dialog = new CustomDialog(context);
        // Both buttons go to onClick, which tells them apart by view id.
        dialog.okButton.setOnClickListener(this);
        dialog.closeButton.setOnClickListener(this);
    }

    public final DialogBuilder setPositiveButton(String text, ConfirmListener listener) {
        dialog.okButton.setVisibility(View.VISIBLE);
        dialog.okButton.setText(text);
        positiveListener = listener;
        return this;
    }

    public final DialogBuilder setPositiveButton(int resid, ConfirmListener listener) {
        return setPositiveButton(context.getString(resid), listener);
    }

    public final DialogBuilder setNegativeButton(String text, ConfirmListener listener) {
        dialog.closeButton.setVisibility(View.VISIBLE);
        dialog.closeButton.setText(text);
        negativeListener = listener;
        return this;
    }

    public final DialogBuilder setNegativeButton(int resid, ConfirmListener listener) {
        return setNegativeButton(context.getString(resid), listener);
    }

    public final void setPositiveEnabled(boolean enabled) {
        dialog.okButton.setEnabled(enabled);
    }

    public final DialogBuilder setContentView(View view) {
        // Replaces any earlier content, so a later setMessage overwrites a custom view, and the
        // reverse.
        dialog.contentLayout.removeAllViews();
        dialog.contentLayout.addView(view);
        return this;
    }

    public final DialogBuilder setTitle(String title) {
        // Null or empty hides the title view; for example, showList passes "" to get a dialog
        // without a title.
        if (TextUtils.isEmpty(title)) {
            dialog.titleView.setVisibility(View.GONE);
        } else {
            dialog.titleView.setVisibility(View.VISIBLE);
            dialog.titleView.setText(title);
        }

        return this;
    }

    public final DialogBuilder setTitle(int resid) {
        return setTitle(context.getString(resid));
    }

    public final DialogBuilder hideTitle() {
        dialog.titleView.setVisibility(View.GONE);
        return this;
    }

    public final DialogBuilder setMessage(String message) {
        // Each call inflates a new message layout.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_simple_content_layout, null);
        ((TextView) content.findViewById(R.id.tvContent)).setText(message);

        setContentView(content);

        return this;
    }

    public final DialogBuilder setMessage(int resid) {
        return setMessage(context.getString(resid));
    }

    public final DialogBuilder setVertical() {
        dialog.buttonLayout.setOrientation(LinearLayout.VERTICAL);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // A listener returning false vetoes the dismiss, for example to keep the dialog open
            // on invalid input.
            if (positiveListener != null && !positiveListener.onConfirm()) {
                return;
            }
        } else if (v.getId() == R.id.btn_close) {
            if (negativeListener != null && !negativeListener.onConfirm()) {
                return;
            }
        } else {
            // Clicks from any other view are ignored and do not dismiss.
            return;
        }

        dialog.dismiss();
    }

    public final DialogBuilder adjustForKeyboard() {
        // Asks for the soft keyboard to show when the dialog window gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return this;
    }

    /**
     * Returns the dialog so callers can keep it, for example to attach a dismiss listener.
     */
    public CustomDialog show() {
        dialog.show();
        return dialog;
    }

    public final void setNotCancelable() {
        dialog.setCancelable(false);
    }

    public final void setNotCanceledOnTouchOutside() {
        dialog.setCanceledOnTouchOutside(false);
    }

    public final void dismiss() {
        dialog.dismiss();
    }

}
