/*
 * Broadcast receiver for SettingsFragment. When promotion data retrieval finishes, it re-reads the
 * downloading flag for each SIM slot's operator and re-enables the preferences of slots that are
 * no longer fetching.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadeno.labanmobiletoolbox.settings.AppSettings;

final class PromotionDoneReceiver extends BroadcastReceiver {

    final SettingsFragment fragment;

    PromotionDoneReceiver(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Null intents and other actions are ignored. Example: if slot 1 is done and slot 2 is
        // still fetching, only the first operator preference is enabled again.
        if (intent != null && "com.quadeno.labanmobiletoolbox.promotion.ACTION_DONE_RETRIEVE_DATA".equals(intent.getAction
                ())) {

            fragment.provider1Downloading =
                    AppSettings.isDownloadingPromotion(fragment.getActivity(), AppSettings
                            .getNetworkProvider(fragment.getActivity()));
            fragment.provider2Downloading =
                    AppSettings.isDownloadingPromotion(fragment.getActivity(), AppSettings
                            .get2ndNetworkProvider(fragment.getActivity()));

            fragment.setPreferencesEnabled(!fragment.provider1Downloading, !fragment.provider2Downloading);
        }
    }
}
