/*
 * Drives the blocker through the broadcasts the system would send: phone-state changes for calls,
 * ordered SMS_RECEIVED broadcasts carrying hand-built PDUs, and boot and connectivity changes.
 * After each broadcast the main looper is idled. That way receivers and posted work finish before
 * the assertions read the blocked-record table, notifications, started activities and NumberQueue.
 * callState and idle are package-visible statics that BlockerPopupsTest reuses.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.analytics.TestLogProvider;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberQueue;
import com.quadeno.labanmobiletoolbox.calltimer.CallTimerTest.EndCallShadow;
import com.quadeno.labanmobiletoolbox.receiver.ConnectivityReceiver;
import com.quadeno.labanmobiletoolbox.receiver.NetworkStateListener;
import com.quadeno.labanmobiletoolbox.service.PhoneKitService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockerEngineTest {
    private Application app;

    /**
     * Runs every task queued on the main looper. Without it, receivers and handlers would not have
     * run by the time the assertions read their results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves out the incoming-number extra when number is null, as in a ringing broadcast that
     * carries no number. It then idles so the state change is handled before returning.
     */
    static void callState(Context context, String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        context.sendBroadcast(intent);
        idle();
    }

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
    }

    private List<MessageRecord> blockedLog() {
        // Reads the blocked_sms rows in _id order, so the first blocked item comes first.
        return BlockRecordManager.database.queryMessages(new QueryBuilder()
                .columns(BlockedSmsColumns.columns).table("blocked_sms").orderBy("_id").query);
    }

    /** An SMS-DELIVER PDU (3GPP) from a national number, UCS-2 text. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length field counts digits, not bytes: ten for "0911000111".
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F so the digits pair up. For example, "12345" becomes
        // "12345F".
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each byte holds two digits, with the second digit in the high nibble. "09" is read
            // as hex "90" and written as 0x90, and the padded pair "5F" gives 0xF5.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00); // PID
        out.write(0x08); // UCS-2
        // A fixed seven-byte timestamp field. No test here asserts on it.
        byte[] time = {0x52, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00};
        out.write(time, 0, time.length);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length is the byte count, two per character: 14 for "buy now". It must fit
        // in one byte, which limits bodies to 127 characters.
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** Sends SMS_RECEIVED as the system does (ordered); true when it still reached a later receiver. */
    private boolean smsPassesOn(String from, String body) {
        // A one-element array lets the anonymous receiver set the flag from inside onReceive.
        final boolean[] reached = {false};
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 places this receiver after higher-priority ones in the ordered broadcast. The
        // flag therefore stays false when an earlier receiver aborts it.
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reached[0] = true;
            }
        }, filter);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(from, body)})
                .putExtra("format", "3gpp");
        // Ordered delivery is what allows a receiver to abort the broadcast. A plain sendBroadcast
        // would reach this receiver in every case.
        app.sendOrderedBroadcast(sms, null);
        idle();
        return reached[0];
    }

    @Test
    @Config(shadows = EndCallShadow.class)
    public void ringingCallThatStartsTheAppFromBlacklistedNumberIsEndedLoggedAndNotified() {
        // The shadow's counter is static and carries over between tests, so it is reset first.
        EndCallShadow.ended = 0;
        TestLogProvider.install(CallLog.AUTHORITY);
        // A call-log row for the caller, so that its later removal can be checked.
        TestLogProvider.addCall(app, "0911000111", System.currentTimeMillis(), 1, 0);
        // Saved on an earlier run. The broadcast reaches a new process before AppInitTask has
        // loaded the lists.
        new BlacklistDataHandler(app).insertRule(new BlockRule(-1L, "0911000111", "", 3, 2, 1));

        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "0911000111");

        // The call is ended exactly once, although at this point the rule exists only in the
        // database.
        assertEquals(1, EndCallShadow.ended);
        List<MessageRecord> log = blockedLog();
        assertEquals(1, log.size());
        assertEquals("0911000111", log.get(0).getAddress());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        // The notification sound must be the resource whose id appears in this URI. The next line
        // ties that id to the name blocker_notification.
        assertEquals(Uri.parse("android.resource://com.quadeno.labanmobiletoolbox/2131099649"),
                shadowOf(nm).getNotification(1).sound);
        assertEquals("blocker_notification", app.getResources().getResourceEntryName(2131099649));
        // the call log entry of the blocked call goes once the call log changes
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        idle();
        // The provider held only the one row added above, so a count of zero means that row was
        // deleted.
        assertEquals(0, app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount());

        // once the call has ended, a blocked caller is not offered in the call pop-up
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void trustedCallerRingsOnAndUnknownCallerIsOfferedAfterTheCall() {
        // The known number is added after the lists are loaded. A known caller then gets neither a
        // block record nor the pop-up.
        CallBlocker.loadLists(app);
        ThreadManager.addThread("0911000222");
        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "0911000222");
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(blockedLog().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "0911000333");
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(blockedLog().isEmpty());
        // An unknown caller is not blocked. The pop-up starts once the call ends, and the number
        // waits in NumberQueue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0911000333", NumberQueue.takeLast());
    }

    @Test
    public void ringingWithoutNumberKeepsTheCallerAndQueuesNothing() {
        // newer Android sends the ringing broadcast twice, once without the number
        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "0911000444");
        callState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // The caller from the first ringing broadcast is still the one queued. The later broadcast
        // without a number did not replace it.
        assertEquals("0911000444", NumberQueue.takeLast());

        callState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // When no number was ever seen, ending the call queues nothing.
        assertTrue(NumberQueue.isEmpty());
    }

    @Test
    public void smsFromBlacklistedSenderIsBlockedAndTrustedSenderPasses() {
        CallBlocker.loadLists(app);
        BlacklistManager.addRule(new BlockRule(-1L, "0911000555", "", 1, 2, 1));
        ThreadManager.addThread("0911000666");

        // False means a receiver ahead of the test's receiver aborted the SMS broadcast.
        assertFalse(smsPassesOn("0911000555", "buy now"));
        assertTrue(smsPassesOn("0911000666", "see you"));
        // records and the pop-up belong to SDK 18 and lower; this runtime takes the newer branch
        assertTrue(blockedLog().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void keywordBlocksUnknownSendersButNotTrustedOnes() {
        CallBlocker.loadLists(app);
        BlacklistManager.addRule(new BlockRule(-1L, "lottery", "", 1, 1, 1));
        ThreadManager.addThread("0911000777");

        // The keyword matches regardless of case: the rule "lottery" catches "LOTTERY" from a
        // sender that is on no list.
        assertFalse(smsPassesOn("0911000888", "You won the LOTTERY"));
        // A trusted sender's message gets through even though it contains the keyword.
        assertTrue(smsPassesOn("0911000777", "the lottery office is closed"));
    }

    @Test
    public void bootStartsTheAppServiceAndConnectivityIsReported() {
        // Checks that the manifest declares a receiver for the boot broadcast before sending it.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(PhoneKitService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        final List<String> events = new ArrayList<>();
        ConnectivityReceiver receiver = new ConnectivityReceiver(app);
        receiver.addListener(new NetworkStateListener() {
            public void onMobileConnected() { events.add("mobile+"); }
            public void onWifiConnected() { events.add("wifi+"); }
            public void onMobileDisconnected() { events.add("mobile-"); }
            public void onWifiDisconnected() { events.add("wifi-"); }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is made the active network before register, so the connectivity manager already
        // reports it when the receiver starts.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        receiver.register();
        // A single broadcast carries the Wi-Fi info with noConnectivity=true. With the active
        // network set above, the listener is expected to hear wifi+ and then wifi-, and nothing
        // about mobile.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra("networkInfo", wifi).putExtra("noConnectivity", true));
        idle();
        assertEquals(2, events.size());
        assertEquals("wifi+", events.get(0));
        assertEquals("wifi-", events.get(1));
    }
}
