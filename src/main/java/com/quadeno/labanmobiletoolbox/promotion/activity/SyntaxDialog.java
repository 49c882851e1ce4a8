/*
 * Builds and shows a dialog over dialog_promo_history_detail. For a command, it normalizes the
 * function numbers, sets the title, flags expiry and lists the functions through a SyntaxAdapter.
 * For null, it shows a placeholder title and sets no adapter.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;

/**
 * The dialog listing the syntaxes of a command; what picking one does is set by the caller on the
 * returned dialog's R.id.lvSyntax, whose adapter is a SyntaxAdapter when the command is not null.
 */
final class SyntaxDialog {

    static CustomDialog show(Activity activity, Command command) {
        // Inflated with a null parent, so the layout params of the layout's root are not applied;
        // the builder then takes the view as its content.
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_promo_history_detail, null);
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setContentView(rootView);
        ListView syntaxListview = (ListView) rootView.findViewById(R.id.lvSyntax);
        // With a null command no adapter is set, and a ListView without an adapter shows its empty
        // view, so tvNoCommand appears in that case as well.
        syntaxListview.setEmptyView(rootView.findViewById(R.id.tvNoCommand));
        if (command != null) {
            // Called before getFunctions is read for the syntax adapter.
            command.normalizeFunctionNumbers();
            dialog.setTitle(command.name);
            if (command.isExpired()) {
                // tvExpired is made visible only here; nothing in this method hides it.
                rootView.findViewById(R.id.tvExpired).setVisibility(View.VISIBLE);
            }
            syntaxListview.setAdapter(new SyntaxAdapter(activity, command.getFunctions()));
        } else {
            dialog.setTitle("...");
        }
        // show() returns the CustomDialog that the caller uses to reach lvSyntax and attach its
        // click listener.
        return dialog.show();
    }
}
