/*
 * Drives first-run screens the way a user does: intro pages, then the main screen handing over to
 * carrier setup, which registers with a local backend server and imports the phone logs. setUp
 * resets the process and installs a call log, SMS store, SIM carrier and device ID. pointAt sets
 * the server URL properties, and tearDown clears them again and stops the server.
 */
package com.quadeno.labanmobiletoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShellFirstRunTest {
    private Application app;
    private BackendServer server;
    /**
     * Written inside the runUntil lambda, because a lambda cannot assign a local variable. It
     * holds the activity started when setup ends.
     */
    private Intent next;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
        AppTestSupport.installPhoneLogs(app);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("Viettel");
        shadowOf(tm).setDeviceId("356938035643809");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // The URL properties are process-wide, so they are cleared so that no later test points at
        // this test's closed port.
        for (String key : KEYS) System.clearProperty(key);
    }

    /**
     * Each key pairs by index with an entry of paths in pointAt. The base URL gets the empty path.
     */
    private static final String[] KEYS = {"backend.url", "promotion.sync.url", "promotion.numbers.url",
            "promotion.command.url"};

    /** Points the app's server settings at a stand-in on 127.0.0.1 (README of stubs/backend). */
    private static void pointAt(int port) {
        String[] paths = {"", "/promotion/sync", "/promotion/numbers", "/promotion/command"};
        for (int i = 0; i < KEYS.length; i++) System.setProperty(KEYS[i], "http://127.0.0.1:" + port + paths[i]);
    }

    @Test
    public void introPagesAdvanceAndTheNextStartSkipsThem() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager_intro);
        Button button = intro.findViewById(R.id.btSkip);
        // The pager has six pages; index 5 is the last, where the skip button reads as the done
        // button.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5);
        assertEquals(app.getString(R.string.done), button.getText().toString());
        button.performClick();

        assertTrue(intro.isFinishing());
        assertTrue(PrefsUtils.getBoolean(app, "INTRO_SHOWN", false));
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted(app));
    }

    /** Starts the app after the intro, picks the preselected carrier and runs setup to its end. */
    private void runFirstRun() throws Exception {
        PrefsUtils.putBoolean(app, "INTRO_SHOWN", true);
        // Creating MainActivity with the intro already shown must start FirstTimeRunActivity,
        // which the next line takes off the started queue.
        Robolectric.buildActivity(MainActivity.class).create();
        FirstTimeRunActivity setup = Robolectric.buildActivity(FirstTimeRunActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        setup.findViewById(R.id.btn_next_step).performClick();
        // Setup finishes asynchronously after the click, so the looper is run until an activity
        // has been started.
        AppTestSupport.runUntil(() -> (next = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertEquals(MobileOperator.VIETTEL, AppSettings.getNetworkProvider(app));
        AnalyticsDatabase db = AnalyticsDatabase.getInstance(app);
        // The 65-second outgoing call and the one sent SMS from installPhoneLogs must now be in
        // the analytics database.
        assertEquals(65, db.getTotalCallDuration(0, Long.MAX_VALUE, 2, null, -1));
        assertEquals(1, db.getMessageCount(0, Long.MAX_VALUE, 2, null, -1));
        // A second MainActivity that does not finish shows that first run is recorded as complete
        // and no longer redirects.
        assertFalse(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
    }

    @Test
    public void firstRunRegistersWithTheBackendAndEndsOnHome() throws Exception {
        server = new BackendServer("stubs/backend/data");
        pointAt(server.start(0));
        runFirstRun();
        assertTrue(TokenStore.hasToken());
    }

    @Test
    public void firstRunGoesOnWithoutTheBackend() throws Exception {
        // The server is started and stopped at once to get a port nothing listens on, so every
        // backend request fails. The test checks that setup still ends on the main screen without
        // a token.
        BackendServer down = new BackendServer("stubs/backend/data");
        int port = down.start(0);
        down.stop();
        pointAt(port);
        runFirstRun();
        assertFalse(TokenStore.hasToken());
    }
}
