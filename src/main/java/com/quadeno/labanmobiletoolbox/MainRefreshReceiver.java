/*
 * Broadcast receiver that reloads MainActivity's promotions for every intent it gets, whatever its
 * action or extras.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MainRefreshReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainRefreshReceiver(MainActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshPromotions();
    }
}
