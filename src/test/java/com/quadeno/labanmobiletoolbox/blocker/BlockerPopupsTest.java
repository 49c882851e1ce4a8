/*
 * Tests the blocker's pop-ups against a local backend server. These are the number picker that
 * turns chosen calls, messages or contacts into rules, and the call and SMS action screens that
 * work through queued numbers newest first. They also include the overlay shown while an unknown
 * number rings. Every test gets a fresh process with loaded lists and a server whose port goes
 * into the backend.url system property. Asynchronous loading and reporting are awaited with
 * runUntil, and tearDown stops the server and clears the property so no later test reaches it.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import static com.quadeno.labanmobiletoolbox.blocker.BlockerEngineTest.callState;
import static com.quadeno.labanmobiletoolbox.AppTestSupport.runUntil;
import static com.quadeno.labanmobiletoolbox.blocker.BlockerEngineTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.TestLogProvider;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberQueue;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberRegistry;
import com.quadeno.labanmobiletoolbox.blocker.data.SmsAction;
import com.quadeno.labanmobiletoolbox.numberprefix.TestContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BlockerPopupsTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
        CallBlocker.loadLists(app);
        server = new BackendServer("stubs/backend/data");
        // start(0) binds any free port and returns it, and that port builds backend.url.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.start(0));
        // The phone-state permission, a device id and a saved token of 42 are in place before any
        // pop-up is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        TokenStore.saveToken(42, PreferenceManager.getDefaultSharedPreferences(app));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("backend.url");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickerListsCallsMessagesAndContactsAndPickedNumbersBecomeRules() throws Exception {
        long now = System.currentTimeMillis();
        // Two separate providers run under the call_log and sms authorities, so each keeps only
        // its own row.
        TestLogProvider.install("call_log");
        TestLogProvider.addCall(app, "0922000111", now - 1000, 1, 5);
        TestLogProvider.install("sms");
        TestLogProvider.addSms(app, "0922000222", now - 1000, 1, "hello");
        TestContactsProvider.install().add(7, "An", "0922000333");

        BlockerHomeActivity home = Robolectric.buildActivity(BlockerHomeActivity.class).setup().get();
        home.mainPager.setCurrentItem(1);
        idle();
        home.findViewById(R.id.fab_new_blocker).performClick();
        home.findViewById(R.id.fab_new_picker).performClick();
        // The picker request started by the home screen. It is passed to the picker and later
        // answered with the picker's result.
        Intent request = shadowOf(home).getNextStartedActivity();

        final NumberPickerActivity picker = Robolectric.buildActivity(NumberPickerActivity.class, request).setup().get();
        // The picker loads its lists in the background, so the contact adapter is awaited before
        // any adapter is read.
        runUntil(() -> picker.contactAdapter != null);
        // Three pages: calls, messages and contacts.
        assertEquals(3, ((ViewPager) picker.findViewById(R.id.pager_main)).getAdapter().getCount());
        assertEquals("0922000111", ((ScanRecord) picker.callLogAdapter.getItem(0)).text);
        assertEquals("0922000222", ((ScanResult) picker.messageAdapter.getItem(0)).text);
        assertEquals(1, picker.contactAdapter.getCount());

        picker.contactList.performItemClick(null, 0, 0);
        // Confirming the selection in the action mode finishes the picker with RESULT_OK and the
        // chosen numbers.
        picker.actionMode.getMenu().performIdentifierAction(R.id.item_done, 0);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        List<String> numbers = NumberPickerActivity.getNumbersExtra(result);
        assertEquals(1, numbers.size());
        assertEquals("0922000333", numbers.get(0));

        // Hands the picker's result back to the home screen, which adds each number as a rule.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        assertTrue(BlacklistManager.isNumberBlocked("0922000333"));
    }

    @Test
    public void callPopUpBlocksWithReportAndTrustsTheNextCaller() throws Exception {
        // Numbers are queued oldest first, and the pop-up shows the last one added first.
        NumberQueue.add("0922000444");
        NumberQueue.add("0987654321");
        final CallActionsActivity popup = Robolectric.buildActivity(CallActionsActivity.class).setup().get();

        // the newest caller comes first, with what the server knows about it
        assertEquals("0987654321", text(popup, R.id.tvIncomingCallNumber));
        // The caller ID comes from the server lookup, so the test waits for it rather than reading
        // it at once.
        runUntil(() -> text(popup, R.id.tvCallerID).equals("Lua dao trung thuong"));
        // The count 54 from the same lookup is put through the reputation format string.
        assertEquals(popup.getString(R.string.mining_caller_reputation_format, 54), text(popup, R.id.tvCallerReputation));

        popup.findViewById(R.id.btn_report_note).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        ((CheckBox) popup.findViewById(R.id.chkSpam)).setChecked(true);
        // Blocking with spam checked stores a number rule and sends a blacklist report to the
        // server.
        popup.findViewById(R.id.btnAddToBlackList).performClick();
        BlockRule rule = BlacklistManager.findRule(new BlockRule(-1L, "0987654321", "", 2, 2, 1));
        assertNotNull(rule);
        runUntil(() -> !server.reports().isEmpty());
        Map<String, Object> report = server.reports().get(0);
        assertEquals("blacklist", report.get("kind"));
        assertEquals("0987654321", report.get("number"));

        // After blocking, the pop-up moves on to the older queued number.
        assertEquals("0922000444", text(popup, R.id.tvIncomingCallNumber));
        popup.findViewById(R.id.btnAddToWhiteList).performClick();
        assertTrue(ThreadManager.isWhitelisted("0922000444"));
        // Trusting the last queued number finishes the activity once its work completes.
        runUntil(popup::isFinishing);
    }

    @Test
    public void smsPopUpBlocksWithSpamReportAndTrustsTheNextSender() throws Exception {
        // The entries have ids 1 and 2, and the one added last is shown first.
        NumberRegistry.addEntry(new SmsAction("see you at 8", "0922000555", 1L));
        NumberRegistry.addEntry(new SmsAction("win 100 dollars now", "0922000666", 2L));
        final SmsActionsActivity popup = Robolectric.buildActivity(SmsActionsActivity.class).setup().get();

        assertEquals("0922000666", text(popup, R.id.tvIncomingSmsNumber));
        assertEquals("win 100 dollars now", text(popup, R.id.tvIncomingSmsMessage));
        ((CheckBox) popup.findViewById(R.id.chkSpam)).setChecked(true);
        popup.findViewById(R.id.btnAddToBlackList).performClick();
        // an SMS-only number rule
        assertNotNull(BlacklistManager.findRule(new BlockRule(-1L, "0922000666", "", 1, 2, 1)));
        // Checked with 2, the SMS-only rule reports the number as not blocked.
        assertFalse(BlacklistManager.checkNumber("0922000666", 2).isBlocked());
        runUntil(() -> !server.reports().isEmpty());
        Map<String, Object> report = server.reports().get(0);
        assertEquals("spam", report.get("kind"));
        // The spam report carries the message body, not only the number.
        assertEquals("win 100 dollars now", report.get("message"));

        assertEquals("0922000555", text(popup, R.id.tvIncomingSmsNumber));
        popup.findViewById(R.id.btnAddToWhiteList).performClick();
        assertTrue(ThreadManager.isWhitelisted("0922000555"));
        runUntil(popup::isFinishing);
    }

    @Test
    public void unknownRingingNumberShowsReputationOverlayUntilTheCallEnds() throws Exception {
        // The window manager shadow lists the views added to it, which is how the overlay is seen.
        final ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "0987654321");
        // The overlay appears only after the server lookup, so the test waits for it.
        runUntil(() -> !wm.getViews().isEmpty());
        View overlay = wm.getViews().get(0);
        assertEquals("Lua dao trung thuong", ((TextView) overlay.findViewById(R.id.tvCallerID)).getText().toString());
        assertEquals("Reported as spam 54 times",
                ((TextView) overlay.findViewById(R.id.tvCallerRepuation)).getText().toString());

        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Going idle removes the overlay.
        runUntil(() -> wm.getViews().isEmpty());
    }
}
