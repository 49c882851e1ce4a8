/*
 * Time-picker callback for the schedule start. It saves the chosen hour and minute in AppSettings,
 * then shows them in the home screen's start field.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.quadeno.labanmobiletoolbox.settings.AppSettings;

/**
 * TimePickerDialog.OnTimeSetListener callback().
 * Schedule 시작 시간 설정
 */
final class FromTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final CallTimerHomeActivity activity;

    FromTimeSetListener(CallTimerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hr, int min) {
        AppSettings.setCallTimerScheduleFrom(activity, hr, min);
        // Same "%02d:%02d" format as onCreate, e.g. 9 and 30 becomes "09:30".
        activity.fromText.setText(String.format("%02d:%02d", hr, min));
    }
}
