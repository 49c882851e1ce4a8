/*
 * Number-picker callback that saves the chosen timer minutes and shows them on the home screen.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.Callback;

/**
 * 타이머 분을 설정하면
 */
final class MinutesPickListener implements Callback {

    final CallTimerHomeActivity activity;

    MinutesPickListener(CallTimerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object o) {
        // The picker must deliver an Integer; any other type would fail this cast.
        Integer minutes = (Integer) o;
        AppSettings.setCallTimerMinutes(activity, minutes);
        activity.minutesText.setText(minutes.toString());
    }

}
