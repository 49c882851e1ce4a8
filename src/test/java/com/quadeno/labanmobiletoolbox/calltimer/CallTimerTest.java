/*
 * Drives the call timer under Robolectric through broadcasts, a started CallTimerService and its
 * two screens. setUp enables the timer and installs a contacts provider holding one contact for
 * NUMBER. window writes a daily schedule relative to the current hour, call sends the
 * outgoing-call and phone-state broadcasts, and startService runs the service with a given limit
 * and action. Time moves only through the main looper with idleFor, so the overlay clock, the time
 * limit and the chosen action advance in step with the test.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.numberprefix.TestContactsProvider;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.Calendar;

// Instrumenting the timer's package gives its System.currentTimeMillis() the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadeno.labanmobiletoolbox.calltimer")
public class CallTimerTest {
    /**
     * Serves as the contact's number, the outgoing-call extra and the service's start argument, so
     * the name lookup and the call-ended screen's extra both trace back to it.
     */
    private static final String NUMBER = "0912345678";
    private Application app;

    /** Counts the calls ended through TelecomManager. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static and only ever incremented, so the test that installs this shadow sets it to zero
         * before starting the service.
         */
        public static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /**
     * Clearing started services first makes getNextStartedService return only the intents this
     * test causes; the timer is enabled so the receivers act on call broadcasts.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestContactsProvider.install().add(1, "Alice", NUMBER);
        shadowOf(app).clearStartedServices();
        AppSettings.setCallTimerEnabled(app, true);
    }

    /** Sets a daily window starting `from` hours and ending `to` hours after the current hour. */
    private void window(int from, int to) {
        // Window bounds fall on the hour with zero minutes, and the modulo keeps them in 0..23. At
        // hour 10, window(2, 1) gives 12:00 to 11:00, which wraps past midnight and holds 10,
        // while window(2, 3) gives 12:00 to 13:00, which does not.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        AppSettings.setCallTimerScheduled(app, true);
        AppSettings.setCallTimerScheduleFrom(app, (hour + from) % 24, 0);
        AppSettings.setCallTimerScheduleTo(app, (hour + to) % 24, 0);
    }

    private void call(String state) {
        // A null state stands for the outgoing-call broadcast that carries NUMBER; any other value
        // is sent as the phone state. Idling afterwards lets the receivers run before the caller
        // checks anything.
        if (state == null) {
            app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
        } else {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CallTimerService startService(int minutes, int action) {
        // The limit and action are stored before the start so they are in place when the service
        // is created; the intent that CallTimerService.start queued is then fed to a service built
        // with start id 1.
        AppSettings.setCallTimerMinutes(app, minutes);
        AppSettings.setCallTimerAction(app, action);
        CallTimerService.start(app, NUMBER);
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(CallTimerService.class, intent).create().startCommand(0, 1).get();
    }

    private void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void settingsAreStoredAndShown() {
        AppSettings.setCallTimerMinutes(app, 5);
        AppSettings.setCallTimerAction(app, 1);
        AppSettings.setCallTimerScheduleFrom(app, 7, 5);
        CallTimerHomeActivity activity = Robolectric.buildActivity(CallTimerHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored action 1 shows as item 1 of the timer_action array, and the stored schedule
        // start is shown zero-padded as 07:05.
        assertEquals("5", activity.minutesText.getText().toString());
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_timer_actions);
        assertEquals(activity.getResources().getStringArray(R.array.timer_action)[1], spinner.getSelectedItem());
        assertEquals("07:05", activity.fromText.getText().toString());
        // The schedule fields stay hidden until the schedule check box is ticked.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_schedule_setting).getVisibility());

        activity.findViewById(R.id.check_timer_schedule).performClick();
        assertTrue(AppSettings.isCallTimerScheduled(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_schedule_setting).getVisibility());

        // Spinner position and stored value differ: choosing position 0 stores action 2.
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppSettings.getCallTimerAction(activity));

        // Tapping the minutes opens a number picker dialog; only its OK button stores the value
        // and updates the text.
        activity.minutesText.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) dialog.findViewById(R.id.numPicker)).setValue(20);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(20, AppSettings.getCallTimerMinutes(activity));
        assertEquals("20", activity.minutesText.getText().toString());
    }

    @Test
    public void callInsideWindowShowsOverlay() {
        // A window reaching past midnight that holds the current hour.
        window(2, 1);
        // The outgoing-call broadcast supplies the number before the off-hook state starts the
        // timer.
        call(null);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CallTimerService.ACTION_START, intent.getAction());
        CallTimerService service = Robolectric.buildService(CallTimerService.class, intent).create().startCommand(0, 1).get();
        // The overlay shows the name found for NUMBER rather than the number itself.
        assertEquals("Alice", ((TextView) service.popupView.findViewById(R.id.text_number)).getText().toString());

        // 75 seconds on the looper clock reads as 01:15 in minutes and seconds.
        idleFor(Duration.ofSeconds(75));
        assertEquals("01:15", ((TextView) service.popupView.findViewById(R.id.text_time)).getText().toString());

        // Going idle asks the service to stop through a second started intent.
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(CallTimerService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void callOutsideWindowStartsNothing() {
        window(2, 3);
        call(null);
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(shadows = EndCallShadow.class)
    public void endCallActionOpensCallEndedScreen() {
        EndCallShadow.ended = 0;
        // A two-minute limit with action 1: at one minute nothing has happened, and after two
        // minutes and two seconds, just past the limit, the call has been ended once and the
        // call-ended screen was opened with the number.
        startService(2, 1);
        idleFor(Duration.ofMinutes(1));
        assertEquals(0, EndCallShadow.ended);
        assertNull(shadowOf(app).getNextStartedActivity());

        idleFor(Duration.ofMinutes(1).plusSeconds(2));
        assertEquals(1, EndCallShadow.ended);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CallEndMsgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NUMBER, intent.getStringExtra("number"));
    }

    @Test
    public void vibrateActionVibrates() {
        // Action 2 with a two-minute limit: no vibration at one minute, a 1500 ms vibration once
        // two minutes have passed, and no screen is opened.
        startService(2, 2);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        idleFor(Duration.ofMinutes(1));
        assertFalse(shadowOf(vibrator).isVibrating());

        idleFor(Duration.ofMinutes(1));
        assertEquals(1500, shadowOf(vibrator).getMilliseconds());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stickyRestartWithoutIntentKeepsTheServiceRunning() {
        // After the process is killed mid-call, the system restarts the sticky service with no intent.
        CallTimerService service = Robolectric.buildService(CallTimerService.class).create().get();
        // onStartCommand is called directly with a null intent and start id 2, skipping the
        // controller's startCommand, so only the returned flag is checked.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
    }

    @Test
    public void callBackDialsTheNumber() {
        CallEndMsgActivity activity = Robolectric.buildActivity(CallEndMsgActivity.class,
                new Intent(app, CallEndMsgActivity.class).putExtra("number", NUMBER)).setup().get();

        // The dialog's btn_close button is the one that dials back; idling lets the resulting
        // activity start be recorded before it is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + NUMBER, intent.getDataString());
        assertTrue(activity.isFinishing());
    }
}
