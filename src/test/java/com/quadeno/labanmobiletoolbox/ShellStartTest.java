/*
 * Checks the launch flow and the home screen of MainActivity under Robolectric, each test starting
 * from AppTestSupport.freshProcess(). A fresh start passes through the intro and first-run screens
 * in turn. After passGates, the home cards read their figures from the blocker and promotion
 * databases. Each drawer entry opens its own screen. Routing is checked by comparing the next
 * started activity's class name from nextStarted with the expected class.
 */
package com.quadeno.labanmobiletoolbox;

import static com.quadeno.labanmobiletoolbox.AppTestSupport.nextStarted;
import static com.quadeno.labanmobiletoolbox.AppTestSupport.passGates;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;
import com.quadeno.labanmobiletoolbox.blocker.BlockerHomeActivity;
import com.quadeno.labanmobiletoolbox.calltimer.CallTimerHomeActivity;
import com.quadeno.labanmobiletoolbox.numberprefix.PrefixHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
    }

    @Test
    public void freshStartRoutesToIntroThenFirstRun() {
        // With no INTRO_SHOWN flag stored, MainActivity finishes during create and forwards to
        // IntroActivity instead of showing the home layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), nextStarted(app));

        // Once the intro flag is set, the same launch moves one gate further and lands on
        // FirstTimeRunActivity, so the two gates are checked in order.
        PrefsUtils.putBoolean(app, "INTRO_SHOWN", true);
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        assertEquals(FirstTimeRunActivity.class.getName(), nextStarted(app));
    }

    @Test
    public void homeShowsFiguresFromTheDatabases() throws Exception {
        passGates(app);
        // One blocked message is stored, so the blocker card below is expected to show the count
        // "1".
        BlockedSmsDataHandler.getInstance(app).insertMessage(
                new CallRecord(0, "0911111111", System.currentTimeMillis(), 0, 2, ""));
        Set<Command> commands = new HashSet<>();
        // Six offers are inserted, each with its own md5 so none collapses in the HashSet;
        // fromDate is one day back so all are already running.
        for (int i = 0; i < 6; i++) {
            commands.add(new Command(new JSONObject().put("name", "Offer " + i).put("md5", "md5-" + i)
                    .put("fromDate", System.currentTimeMillis() - 86400000L).put("toDate", 0).put("status", 1).put("telcoName", "VIETTEL")
                    .put("description", "").put("note", "").put("smsContent", "")));
        }
        PromoDatabase.getInstance(app).insertCommands(commands, MobileOperator.VIETTEL);

        // setup() runs the full create/start/resume cycle, so the cards are filled before they are
        // inspected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());

        ViewGroup blocker = main.findViewById(R.id.layout_blocker);
        assertEquals(View.VISIBLE, blocker.getVisibility());
        assertEquals(2, blocker.getChildCount());
        assertEquals("1", text(blocker.getChildAt(1), R.id.text_content));

        ViewGroup promotion = main.findViewById(R.id.layout_promotion);
        // Six offers exist but seven children are expected: five offer rows plus one other view
        // before and one after them, so the card shows at most five offers.
        assertEquals(1 + 5 + 1, promotion.getChildCount());

        ViewGroup analytic = main.findViewById(R.id.layout_analytic);
        assertEquals("01 : 05", text(analytic.getChildAt(1), R.id.text_content));
        // The second analytic card counts the single blocked message inserted above.
        assertEquals("1", text(analytic.getChildAt(2), R.id.text_content));
    }

    /**
     * Reads the text of the TextView with the given id inside one card.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensEachScreen() {
        passGates(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // entries and screens are parallel arrays: the click on entries[i] must start screens[i],
        // so both need the same order and length.
        int[] entries = {R.id.text_nav_blocker, R.id.text_nav_promotion, R.id.text_nav_analytics,
                R.id.text_nav_timer, R.id.text_nav_change_prefix, R.id.text_nav_setting};
        Class<?>[] screens = {BlockerHomeActivity.class, PromoHomeActivity.class, AnalyticHomeActivity.class,
                CallTimerHomeActivity.class, PrefixHomeActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(app));
        }
    }
}
