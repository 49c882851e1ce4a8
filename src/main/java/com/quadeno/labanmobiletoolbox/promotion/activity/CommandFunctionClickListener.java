/*
 * Turns a tap on a syntax row into a send-confirmation dialog. The raw list position is corrected
 * first. The syntax at the resulting index is read from the adapter, and the dialog opens for the
 * stored activity and command. All three are fixed at construction.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.view.View;
import android.widget.AdapterView;

import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.dialog.SendConfirmDialog;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

/**
 * Syntax row click on the detail screen: opens the send dialog for that syntax. The list has a
 * header row, so a click on it gives a negative position and is ignored.
 */
final class CommandFunctionClickListener implements AdapterView.OnItemClickListener {
    private final CommandDetailActivity activity;
    private final SyntaxAdapter adapter;
    private final Command command;

    CommandFunctionClickListener(CommandDetailActivity activity, SyntaxAdapter adapter, Command command) {
        this.activity = activity;
        this.adapter = adapter;
        this.command = command;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list's raw position into an adapter index. A negative result means no
        // syntax item was tapped, so nothing opens.
        int pos = ViewUtils.getAdjustedPosition(parent, position);
        if (pos >= 0) {
            SendConfirmDialog.show(activity, command, adapter.getItem(pos), null);
        }
    }
}
