package com.quadeno.labanmobiletoolbox.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quadeno.callsmsblocker.backend.ws.RegisterService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShellSchedulerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("backend.url");
    }

    private Intent scheduled(String action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    @Test
    public void appStartSchedulesTheSpamRegexUpdateEveryTwoHours() throws Exception {
        server = new BackendServer("stubs/backend/data");
        System.setProperty("backend.url", "http://127.0.0.1:" + server.start(0));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        new RegisterService(app).register();

        Intent intent = scheduled("vn.com.vng.telcolutil.ACTION_START_RETRIEVE_SPAM_REGEX");
        assertEquals(SchedulerService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(SchedulerService.class, intent).create().handleIntent();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getInt("last_regex_updated_id", 0) > 0);
    }
}
