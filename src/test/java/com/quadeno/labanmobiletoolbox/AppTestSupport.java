package com.quadeno.labanmobiletoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.labanmobiletoolbox.analytics.TestLogProvider;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;


import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test fixtures of the shell tests: fresh singletons, a phone call log and SMS store, waiting. */
final class ShellTestSupport {

    /** Singletons outlive a test; each test starts from its own databases and preferences. */
    static void resetStatics() throws Exception {
        setStatic(AnalyticsDatabase.class, "instance", null);
        setStatic(PromoDatabase.class, "instance", null);
        setStatic(PromotionPrefs.class, "instance", null);
        setStatic(BlockedSmsDataHandler.class, "instance", null);
        setStatic(TokenStore.class, "token", -1);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Registers a call log holding one outgoing call of 65 s and an SMS store holding one sent SMS. */
    static void installPhoneLogs(Context app) {
        long date = System.currentTimeMillis() - 60000;
        TestLogProvider.install("call_log");
        TestLogProvider.addCall(app, "0912345678", date, 2, 65);
        TestLogProvider.install("sms");
        TestLogProvider.addSms(app, "0912345678", date, 2, "hello");
    }

    /** The state first-run leaves: intro seen, call log and SMS read, a token asked for just now. */
    static void passGates(Context app) {
        PrefsUtils.putBoolean2(app, "INTRO_SHOWN", true);
        installPhoneLogs(app);
        AnalyticsDatabase.getInstance(app).importCallLogs(app);
        AnalyticsDatabase.getInstance(app).importMessages(app);
        PromotionPrefs.getInstance(app).setLastRequestToken();
    }

    /** Runs the main looper (and its delayed messages) until done returns true, at most 10 s. */
    static void runUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
