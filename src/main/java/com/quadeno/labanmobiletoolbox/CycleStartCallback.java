/*
 * Receives the billing-cycle start day picked in the settings number picker, stores it through
 * AppSettings and shows it as the cycle preference summary.
 */
package com.quadeno.labanmobiletoolbox;

import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.Callback;

final class CycleStartCallback implements Callback {

    final SettingsFragment fragment;

    CycleStartCallback(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public final void onResult(Object result) {
        // The result must be an Integer. For example, 15 is saved and displayed as "15".
        Integer startDay = (Integer) result;
        AppSettings.setCycleStartDate(fragment.getActivity(), startDay.intValue());
        fragment.cycleStartPref.setSummary(startDay.toString());
    }
}
