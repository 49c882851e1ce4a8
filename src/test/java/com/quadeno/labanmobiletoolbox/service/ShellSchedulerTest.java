/*
 * Checks two things: starting a fresh app process schedules the spam-regex update alarm every two
 * hours, and running the alarm's saved intent through SchedulerService fetches regexes from a
 * local BackendServer. The server reads the checked-in data folder directly. tearDown stops the
 * server and clears backend.url so that later tests do not reach a closed port.
 */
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

import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.labanmobiletoolbox.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShellSchedulerTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void appStartSchedulesTheSpamRegexUpdateEveryTwoHours() throws Exception {
        // The process starts before the server and before backend.url is set, so the alarm is
        // scheduled without the backend. The URL only has to exist by the time the service runs
        // below.
        Application app = AppTestSupport.freshProcess();
        server = new BackendServer("stubs/backend/data");
        System.setProperty("backend.url", "http://127.0.0.1:" + server.start(0));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        TokenStore.saveToken(42, PreferenceManager.getDefaultSharedPreferences(app)); // registered earlier

        // alarmFor looks up the scheduled alarm by the action of its intent.
        ShadowAlarmManager.ScheduledAlarm alarm = AppTestSupport.alarmFor(app, "vn.com.vng.telcolutil.ACTION_START_RETRIEVE_SPAM_REGEX");
        // 2 × 3,600,000 ms = 7,200,000 ms between runs.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SchedulerService.class.getName(), intent.getComponent().getClassName());
        // Creating the IntentService and calling handleIntent runs the work synchronously, so the
        // stored id is already written when the next line reads it.
        Robolectric.buildIntentService(SchedulerService.class, intent).create().handleIntent();
        // An id of 0 means no update was stored. The server returns regex rows whose update id is
        // above the id sent, so any stored row gives an id above 0.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getInt("last_regex_updated_id", 0) > 0);
    }
}
