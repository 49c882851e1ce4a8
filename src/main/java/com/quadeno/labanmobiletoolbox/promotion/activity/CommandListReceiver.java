/*
 * Broadcast receiver that reloads the activity's command lists on any intent it is registered for.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the compose screen's lists when a sync ends or the available promotions change.
 */
final class CommandListReceiver extends BroadcastReceiver {
    private final CommandListActivity activity;

    CommandListReceiver(CommandListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are ignored, so every delivered broadcast causes a full
        // reload.
        activity.loadCommands();
    }
}
