/*
 * Test helpers shared by the suites. freshProcess waits for the start-up task, then uses setStatic
 * to reset every static singleton and cache, so a test begins as in a new process. The other
 * helpers read what the app started (screens and alarms) from Robolectric shadows, install phone
 * logs and the first-run state, and drive the main looper until a condition holds. Shell tests
 * call freshProcess in their setup before using any of the others.
 */
package com.quadeno.labanmobiletoolbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.CachedNumberChecker;
import com.quadeno.callsmsblocker.NumberRuleFinder;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.labanmobiletoolbox.analytics.TestLogProvider;
import com.quadeno.labanmobiletoolbox.analytics.traffic.TrafficMonitor;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.blocker.CallBlocker;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberQueue;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberRegistry;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Test fixtures of all areas: a new process's state, statics, started screens and alarms, phone logs, waiting. */
public final class AppTestSupport {

    /**
     * Lets the app's start-up task (AppInitTask) finish and runs what it posted, then gives the
     * singletons and caches, which outlive a test, the state of a new process: no instances,
     * nothing loaded. Each test then works on its own databases and preferences.
     */
    public static Application freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty task queued on the serial executor can only run after every task queued before
        // it. Waiting for it therefore waits for the start-up task, and gives up with a
        // TimeoutException after 10 s.
        FutureTask<Void> started = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(started);
        started.get(10, TimeUnit.SECONDS);
        // Idling the main looper runs what the start-up task posted back, such as its result
        // callback. Only then are the statics reset, because otherwise that work would fill them
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // Each of these classes keeps its singleton in a static field named instance. Nulling the
        // field makes the next getInstance build a new object on this test's database and
        // preferences.
        for (Class<?> c : new Class<?>[] {AnalyticsDatabase.class, TrafficMonitor.class, PromoDatabase.class,
                PromotionPrefs.class, BlockedSmsDataHandler.class, NumberRuleFinder.class, CachedNumberChecker.class}) {
            setStatic(c, "instance", null);
        }
        // The token is reset to -1, which the tests use as the no-token state.
        setStatic(TokenStore.class, "token", -1);
        setStatic(BlacklistManager.class, "initialized", false);
        setStatic(BlacklistManager.class, "rules", new ArrayList<>());
        setStatic(ThreadManager.class, "initialized", false);
        setStatic(ThreadManager.class, "threads", new ArrayList<>());
        setStatic(RegexFilter.class, "filters", null);
        BlockRecordManager.database = null;
        BlockRecordManager.listeners = null;
        // The call blocker's monitor, last call and pending number are cleared, together with its
        // pending flag, so no call carries over from an earlier test.
        for (String field : new String[] {"callMonitor", "lastCall", "pendingNumber"}) setStatic(CallBlocker.class, field, null);
        setStatic(CallBlocker.class, "blockPending", false);
        while (!NumberQueue.isEmpty()) NumberQueue.takeLast();
        while (!NumberRegistry.isEmpty()) NumberRegistry.takeLast();
        // Both queues are drained with takeLast until empty, because they are static and would
        // otherwise still hold numbers from earlier tests.
        return app;
    }

    /**
     * Sets a static field through reflection, including private ones. getDeclaredField only finds
     * fields declared on cls itself, so a renamed or inherited field throws NoSuchFieldException.
     */
    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The class name of the next screen the app started. */
    public static String nextStarted(Application app) {
        // Takes the next started activity off the shadow's queue, so a second call returns a later
        // one. If nothing was started, this throws a NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The alarm the app has set for an intent of that action. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Application app, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Returns the first scheduled alarm whose saved intent has this action. The action is
            // compared on the left so that an intent with no action does not throw.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Registers a call log holding one outgoing call of 65 s and an SMS store holding one sent SMS. */
    static void installPhoneLogs(Context app) {
        // Both entries are dated one minute back, so they fall inside ranges that end now.
        long date = System.currentTimeMillis() - 60000;
        TestLogProvider.install("call_log");
        TestLogProvider.addCall(app, "0912345678", date, 2, 65);
        TestLogProvider.install("sms");
        TestLogProvider.addSms(app, "0912345678", date, 2, "hello");
    }

    /** The state first-run leaves: intro seen, call log and SMS read, a token asked for just now. */
    static void passGates(Context app) {
        PrefsUtils.putBoolean(app, "INTRO_SHOWN", true);
        installPhoneLogs(app);
        // Copies the installed call log and SMS store into the analytics database, as first run
        // would.
        AnalyticsDatabase.getInstance(app).importCallLogs(app);
        AnalyticsDatabase.getInstance(app).importMessages(app);
        PromotionPrefs.getInstance(app).setLastRequestToken();
    }

    /** Runs the main looper (and its delayed messages) until done returns true, at most 10 s. */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked once before any looper time passes, so a condition that already
        // holds returns at once.
        boolean finished = done.call();
        for (int i = 0; i < 1000 && !finished; i++) {
            // Each round advances the looper clock by 100 ms, so delayed messages become due. The
            // 10 ms real sleep lets background threads progress. Across 1000 rounds the looper
            // clock moves by up to 100 s, while the real sleeps total about 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            finished = done.call();
        }
        assertTrue(finished);
    }
}
