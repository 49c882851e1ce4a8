/*
 * Exercises the promotion data layer against a test backend that PromotionTestSupport starts
 * before each test and stops after it. It covers the daily sync alarm, full and later syncs
 * through PromotionUpdater, the SMS reply that marks history, the split of commands and history
 * per network, and the alarms that announce upcoming promotions. Each test first fills
 * PromoDatabase with a sync, then may push more commands to the backend with addCommands and sync
 * again to see the change. Commands are read back by network and name through
 * PromotionTestSupport.command.
 */
package com.quadeno.labanmobiletoolbox.promotion;

import static com.quadeno.labanmobiletoolbox.promotion.PromotionTestSupport.addCommands;
import static com.quadeno.labanmobiletoolbox.promotion.PromotionTestSupport.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandFunction;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.service.ShowPromotionNotificationService;
import com.quadeno.labanmobiletoolbox.promotion.sync.PromotionUpdater;
import com.quadeno.labanmobiletoolbox.service.SchedulerService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionDataTest {
    /**
     * Shorthand for the network most commands here are read under.
     */
    private static final MobileOperator VIETTEL = MobileOperator.VIETTEL;
    private Application app;
    private PromoDatabase db;

    @Before
    public void setUp() throws Exception {
        app = PromotionTestSupport.startBackend();
        db = PromoDatabase.getInstance(app);
    }

    @After
    public void tearDown() {
        // Stopping the server lets the next test's startBackend start a fresh one.
        PromotionTestSupport.server.stop();
    }

    @Test
    public void dailySyncSetAtStartFillsTheStoreAndALaterSyncAppliesTheUpdate() throws Exception {
        // The alarm set at start is found by its action, and its saved intent is handed straight
        // to SchedulerService instead of waiting for the alarm to fire.
        Intent daily = shadowOf(AppTestSupport.alarmFor(app, "vn.com.vng.telcolutil.START_RETRIEVE_PROMO_INFO_AND_REPEAT").operation).getSavedIntent();
        Robolectric.buildIntentService(SchedulerService.class, daily).create().handleIntent();

        assertEquals("MIMAX70", ((CommandFunction) command(app, VIETTEL, "Goi MIMAX70").getFunctions().get(0)).getSyntax());
        assertNotNull(command(app, VIETTEL, "Nhac cho Imuzik"));
        assertNull(command(app, VIETTEL, "Khuyen mai Tet")); // expired at the server
        assertTrue(db.getNumbers(VIETTEL).contains("191"));
        assertFalse(db.getNumbers(VIETTEL).contains("198")); // removed at the server

        // Fields shared by the three pushed commands, each adding its own updateId, name and
        // category. The first changes an existing command's description, the second is new, and
        // the third carries removed true to delete one.
        String common = "\"telcoName\": \"VIETTEL\", \"priority\": 1, \"icon\": \"MOBILE_DATA\", \"fromDate\": 1704067200000, \"toDate\": 0, "
                + "\"note\": \"\", \"smsContent\": \"\", \"functions\": [{\"smsNumbers\": [\"191\"], \"syntax\": \"X\", \"type\": \"ON\"}]";
        addCommands("{" + common + ", \"updateId\": 5, \"name\": \"Goi ngay ST5K\", \"category\": 11, \"description\": \"2GB trong ngay\"}",
                "{" + common + ", \"updateId\": 6, \"name\": \"Goi D10\", \"category\": 11, \"description\": \"Moi\"}",
                "{" + common + ", \"updateId\": 7, \"name\": \"Nhac cho Imuzik\", \"category\": 30, \"removed\": true}");
        // The full-sync test passes true as the second argument, while the later syncs here pass
        // false.
        PromotionUpdater.runUpdate(app, false, false, true, true);

        assertEquals("2GB trong ngay", command(app, VIETTEL, "Goi ngay ST5K").getDescription());
        assertNotNull(command(app, VIETTEL, "Goi D10"));
        assertNull(command(app, VIETTEL, "Nhac cho Imuzik"));
    }

    @Test
    public void carrierReplyMarksTheHistoryOfTheCommandItAnswers() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        Command other = command(app, VIETTEL, "Goi ngay ST5K");
        Command sent = command(app, VIETTEL, "Goi MIMAX70");
        // Two sends of different commands, the later one at 2000.
        db.saveHistoryEntry(new CommandRecord(other, (CommandFunction) other.getFunctions().get(0), 1000), VIETTEL);
        db.saveHistoryEntry(new CommandRecord(sent, (CommandFunction) sent.getFunctions().get(0), 2000), VIETTEL);

        // The reply from the function's number names the later command's syntax, so only that
        // record is marked; idling lets the receiver handle the ordered broadcast.
        app.sendOrderedBroadcast(PromotionTestSupport.smsReceived("191", "Quy khach da dang ky thanh cong goi MIMAX70 15/12/2026"), null);
        shadowOf(Looper.getMainLooper()).idle();

        List<CommandRecord> history = db.getHistory(VIETTEL); // newest first
        assertEquals(1, history.get(0).state); // success on the command sent
        assertEquals(0, history.get(1).state);
        // A sync afterwards keeps the result.
        PromotionUpdater.runUpdate(app, false, false, true, true);
        assertEquals(1, ((CommandRecord) db.getHistory(VIETTEL).get(0)).state);
    }

    @Test
    public void eachNetworkKeepsItsOwnCommandsAndHistory() throws Exception {
        AppSettings.set2ndNetworkProvider(app, MobileOperator.MOBIFONE);
        PromotionUpdater.runUpdate(app, false, true, true, true);
        Command mimax = command(app, VIETTEL, "Goi MIMAX70");
        Command max90 = command(app, MobileOperator.MOBIFONE, "Goi MAX90");
        // Saving the first network's command twice under the second network must leave it in place
        // under the first.
        db.saveCommand(mimax, MobileOperator.MOBIFONE); // the same command kept for the other SIM too
        db.saveCommand(mimax, MobileOperator.MOBIFONE); // and saved there again
        assertNotNull(command(app, VIETTEL, "Goi MIMAX70"));

        db.saveHistoryEntry(new CommandRecord(max90, (CommandFunction) max90.getFunctions().get(0), 1000), MobileOperator.MOBIFONE);
        db.saveHistoryEntry(new CommandRecord(mimax, (CommandFunction) mimax.getFunctions().get(0), 2000), VIETTEL);
        // The first network's record comes back even though the other network now has one too.
        assertEquals("Goi MIMAX70", db.getFirstEntry(VIETTEL).command.name);
    }

    @Test
    public void fullSyncStoresACommandWithoutANote() throws Exception {
        // The pushed command has no note field; the full sync still stores it alongside the
        // existing ones.
        addCommands("{\"telcoName\": \"VIETTEL\", \"updateId\": 5, \"name\": \"Goi D10\", \"category\": 11, \"priority\": 1, "
                + "\"fromDate\": 1704067200000, \"toDate\": 0, \"description\": \"Moi\", \"smsContent\": \"\", "
                + "\"functions\": [{\"smsNumbers\": [\"191\"], \"syntax\": \"D10\", \"type\": \"ON\"}]}");
        PromotionUpdater.runUpdate(app, false, true, true, true);
        assertNotNull(command(app, VIETTEL, "Goi D10"));
        assertNotNull(command(app, VIETTEL, "Goi MIMAX70"));
    }

    @Test
    public void upcomingPromotionIsNotifiedOnceAtItsStart() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        // The plain start action runs the notification service over all stored promotions, once
        // before the new command exists and once after it is synced.
        Intent startAll = new Intent(app, ShowPromotionNotificationService.class).setAction("com.quadeno.labanmobiletoolbox.ACTION_START");
        runNotificationService(startAll);
        // The start is five seconds ahead and the end one day (86400000 ms) after it, so exactly
        // one alarm is set at the start time.
        long start = System.currentTimeMillis() + 5000;
        addCommands("{\"telcoName\": \"VIETTEL\", \"updateId\": 5, \"name\": \"Goi dem\", \"category\": 11, \"priority\": 1, "
                + "\"fromDate\": " + start + ", \"toDate\": " + (start + 86400000L) + ", \"description\": \"Dem\", \"note\": \"\", "
                + "\"smsContent\": \"\", \"functions\": [{\"smsNumbers\": [\"191\"], \"syntax\": \"DEM\", \"type\": \"ON\"}]}");
        PromotionUpdater.runUpdate(app, false, false, true, true);
        runNotificationService(startAll);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = startAlarms();
        assertEquals(1, alarms.size()); // none on past start dates
        assertEquals(start, alarms.get(0).getTriggerAtMs());

        // The real clock must pass the start before the alarm is fired, so the test sleeps out the
        // remainder plus 100 ms; the service then runs on the intent that the alarm started.
        Thread.sleep(Math.max(0, start - System.currentTimeMillis()) + 100);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms.get(0));
        runNotificationService(PromotionTestSupport.startedService(app, ShowPromotionNotificationService.class));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size()); // the one already running and the new one
        assertTrue(startAlarms().isEmpty()); // nothing left to fire again
    }

    private void runNotificationService(Intent intent) {
        Robolectric.buildIntentService(ShowPromotionNotificationService.class, intent).create().handleIntent();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> startAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The trailing underscore keeps the plain start action used by startAll out of the
            // list, leaving only per-promotion start alarms.
            if (shadowOf(alarm.operation).getSavedIntent().getAction().startsWith("com.quadeno.labanmobiletoolbox.ACTION_START_")) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }
}
