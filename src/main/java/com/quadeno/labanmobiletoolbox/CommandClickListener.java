/*
 * Click handler that opens the detail screen for one promotion command, launched from MainActivity
 * with the command given at construction.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.promotion.activity.CommandDetailActivity;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;

final class CommandClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Command command;

    CommandClickListener(MainActivity act, Command cmd) {
        this.activity = act;
        this.command = cmd;
    }

    @Override
    public void onClick(View v) {
        // The false flag is passed straight through to CommandDetailActivity.launch.
        CommandDetailActivity.launch(activity, command, false);
    }
}
