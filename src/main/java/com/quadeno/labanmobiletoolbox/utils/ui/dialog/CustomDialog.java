/*
 * A dialog with its own layout holding a title, a content area and two buttons, plus static
 * helpers for message, yes/no and list dialogs. The constructor inflates the layout and looks up
 * its views right away, so DialogBuilder can fill them before the dialog is shown. onCreate only
 * drops the platform title bar and installs that view. The helpers assemble everything through
 * DialogBuilder and return the dialog already shown.
 */
package com.quadeno.labanmobiletoolbox.utils.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

import java.util.List;

public final class CustomDialog extends Dialog {

    private View contentView;

    /**
     * Package-visible so DialogBuilder can set the text, visibility and click handling.
     */
    Button okButton;

    Button closeButton;

    TextView titleView;

    ViewGroup contentLayout;

    LinearLayout buttonLayout;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // <Build-in Dialogs>
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static CustomDialog showMessage(Context context, String message, String title) {
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        dialogBuilder
                .setMessage(message)
                .setTitle(title);
        // The close label goes on the positive button; with a null listener a click only
        // dismisses.
        dialogBuilder.setPositiveButton(R.string.close, null);

        return dialogBuilder.show();
    }

    public static CustomDialog showConfirm(Activity activity, String title, String message,
                                           ConfirmListener confirmListener) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        // Yes runs confirmListener, which can keep the dialog open by returning false; No just
        // dismisses.
        dialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, confirmListener)
                .setNegativeButton(R.string.no, null);
        return dialogBuilder.show();
    }


    public static CustomDialog showList(Context context, List<String> items, ItemSelectedListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DialogBuilder dialogBuilder = new DialogBuilder(context);
        // An empty title makes DialogBuilder hide the title view.
        dialogBuilder.setTitle("")
                .setContentView(layout);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.size(); ++i) {
            // Inflated with the layout as parent but not attached, so its layout params apply;
            // addView attaches it next.
            TextView itemView = (TextView) inflater.inflate(R.layout.list_item_dialog_item, layout, false);
            itemView.setText(items.get(i));
            layout.addView(itemView);
            // Each row keeps its own index, which the listener receives before the dialog is
            // dismissed.
            itemView.setOnClickListener(new DialogItemClickListener(listener, i, dialogBuilder));
        }

        return dialogBuilder.show();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // </Build-in Dialogs>
    //////////////////////////////////////////////////////////////////////////////////////////////

    @SuppressWarnings("deprecation")
    public CustomDialog(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        // The cast requires the content container in that layout to be a LinearLayout.
        contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_dialog_content);
        titleView = (TextView) contentView.findViewById(R.id.text_dialog_title);
        closeButton = (Button) contentView.findViewById(R.id.btn_close);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.layout_button);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, which is why it precedes super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(contentView);

    }

    public final void setDismissListener(DismissCancelListener dismissCancelListener) {
        // On Android a cancel also dismisses the dialog, so both callbacks can fire for one close.
        setOnDismissListener(dismissCancelListener);
        setOnCancelListener(dismissCancelListener);
    }

}
