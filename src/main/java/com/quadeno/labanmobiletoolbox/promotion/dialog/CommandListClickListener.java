/*
 * Turns a tap on one row of a syntax list inside a dialog into a run request on
 * CommandListActivity. The tapped adapter item and the stored command go to runCommand, and only
 * then is the dialog closed.
 */
package com.quadeno.labanmobiletoolbox.promotion.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.quadeno.labanmobiletoolbox.promotion.activity.CommandListActivity;
import com.quadeno.labanmobiletoolbox.promotion.adapter.SyntaxAdapter;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

public final class CommandListClickListener implements AdapterView.OnItemClickListener {

    /**
     * Set once by the constructor, so each listener serves one command, one adapter and one
     * dialog.
     */
    private final CommandListActivity activity;
    private final Command command;
    private final SyntaxAdapter adapter;
    private final Dialog dialog;

    public CommandListClickListener(CommandListActivity activity, Command command, SyntaxAdapter adapter, Dialog dialog) {
        this.activity = activity;
        this.command = command;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View mView, int pos, long id) {
        // The dialog is dismissed only after
        // runCommand returns, so an exception there leaves it open.
        activity.runCommand(command, adapter.getItem(pos));
        dialog.dismiss();
    }
}
