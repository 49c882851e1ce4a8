/*
 * Reacts to a broadcast by checking connectivity through NetworkUtils and, only when the device is
 * connected, asks SchedulerService to request promotion info with a fixed set of flags.
 */
package com.quadeno.labanmobiletoolbox.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.labanmobiletoolbox.service.SchedulerService;

public class NetworkConnectionListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            SchedulerService.requestPromoInfo(context, false, false, true, true);
        }
    }

}
