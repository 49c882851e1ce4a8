/*
 * Checks how AnalyticsDatabase imports the call log, the sms log and network traffic, and how its
 * queries total, group and rank the results. TestLogProvider serves the call log and sms
 * authorities. Calls are imported when an idle phone-state broadcast arrives and then 10 s pass.
 * SMS imports run through PhoneKitService's observer, and traffic imports through its 15-minute
 * poll. days() turns any per-day result into "dd/MM=value" strings for the non-zero days. A type
 * argument of -1 means any type, and ANY_NUMBER means any number.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.analytics.usage.DatedRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.LabelEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallProviderRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageProviderRecord;
import com.quadeno.labanmobiletoolbox.service.PhoneKitService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDataTest {
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final int MB = 1024 * 1024;
    Application app;
    /**
     * day1 and day2 lie two days and one day back; from and to frame them with a day of margin on
     * each side.
     */
    long now, day1, day2, from, to;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
        TestLogProvider.install(CallLog.AUTHORITY);
        TestLogProvider.install("sms");
        now = System.currentTimeMillis();
        day1 = now - 2 * DAY;
        day2 = now - DAY;
        from = now - 3 * DAY;
        to = now + DAY;
    }

    /**
     * Imitates the end of a call: the idle broadcast schedules the import, and idling the main
     * looper 10 s runs it.
     */
    void callEnds() {
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app.sendBroadcast(idle);
        // The import runs 10 s after the call ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    static String dayOf(long time) {
        return new SimpleDateFormat("dd/MM", Locale.US).format(time);
    }

    /** Non-zero days as "dd/MM=value". */
    static List<String> days(List<? extends DatedRecord> records) throws Exception {
        List<String> out = new ArrayList<>();
        for (DatedRecord r : records) {
            Number v = (Number) r.getClass().getField("value").get(r);
            if (v.longValue() != 0) out.add(dayOf(r.date.getTimeInMillis()) + "=" + v);
        }
        return out;
    }

    @Test
    public void callLogImportedAfterCallEndsGivesTotalsDaysOperatorsAndTopNumbers() throws Exception {
        // The first two numbers are spellings of one number (with spaces, and with +84), and the
        // import must merge them.
        TestLogProvider.addCall(app, "0912 345 678", day1, 2, 120);
        TestLogProvider.addCall(app, "+84912345678", day2, 2, 60);
        TestLogProvider.addCall(app, "0981234567", day1, 1, 300);
        TestLogProvider.addCall(app, "0981234567", day2, 2, 30);
        callEnds();

        AnalyticsDatabase db = AnalyticsDatabase.getInstance(app);
        // Type 2 calls are 120 + 60 + 30 = 210 s; all calls add the 300 s type 1 call for 510;
        // 0981234567 alone is 300 + 30 = 330; the only type 1 call is on day1, before day2, so 0.
        assertEquals(210, db.getTotalCallDuration(from, to, 2, AnalyticsDatabase.ANY_NUMBER, -1));
        assertEquals(510, db.getTotalCallDuration(from, to, -1, AnalyticsDatabase.ANY_NUMBER, -1));
        assertEquals(330, db.getTotalCallDuration(from, to, -1, "0981234567", -1));
        assertEquals(0, db.getTotalCallDuration(day2, to, 1, AnalyticsDatabase.ANY_NUMBER, -1));
        // Type 2 per day: day1 has 120, day2 has 60 + 30 = 90.
        assertEquals(List.of(dayOf(day1) + "=120", dayOf(day2) + "=90"),
                days(db.getCallDurationByDate(from, to, 2, AnalyticsDatabase.ANY_NUMBER, -1)));
        // Operators come largest first: 0981234567 gives VIETTEL 330, and the merged 0912345678
        // gives VINAPHONE 120 + 60 = 180.
        List<CallProviderRecord> operators = db.getCallDurationByProvider(from, to, -1, -1);
        assertEquals(MobileOperator.VIETTEL, operators.get(0).operator);
        assertEquals(330, operators.get(0).value);
        assertEquals(MobileOperator.VINAPHONE, operators.get(1).operator);
        assertEquals(180, operators.get(1).value);
        List<NamedEntry> top = db.getCallDurationByNumber(from, to, 5, -1, -1);
        assertEquals("0981234567", top.get(0).label);
        assertEquals("0912345678", top.get(1).label);
        assertEquals(180, top.get(1).value);
        // Only two entries appear because both spellings of 0912345678 were stored under that one
        // normalized label.
        assertEquals(2, top.size());
    }

    @Test
    public void privateNumberIsImportedOnceAcrossImports() throws Exception {
        // An empty number is a private call, which still gets a row: label "" and operator OTHER.
        TestLogProvider.addCall(app, "", day1, 1, 45);
        callEnds();
        // Only calls between the last import and now (both excluded) are read again.
        Thread.sleep(5);
        // The sleeps keep this call's time strictly after the first import and strictly before the
        // second, because both range ends are excluded.
        TestLogProvider.addCall(app, "0981234567", System.currentTimeMillis(), 1, 15);
        Thread.sleep(5);
        callEnds();

        AnalyticsDatabase db = AnalyticsDatabase.getInstance(app);
        // 45 + 15 = 60 shows the private call was counted once, not imported again by the second
        // run.
        assertEquals(60, db.getTotalCallDuration(from, to, 1, AnalyticsDatabase.ANY_NUMBER, -1));
        List<NamedEntry> top = db.getCallDurationByNumber(from, to, 5, 1, -1);
        assertEquals("", top.get(0).label);
        assertEquals(MobileOperator.OTHER, db.getCallDurationByProvider(from, to, 1, -1).get(0).operator);
    }

    @Test
    public void smsImportedThroughObserverGivesCountsDaysOperatorsAndMessages() throws Exception {
        // Creating the service registers the sms observer, so each insert below triggers an import
        // once the looper idles.
        Robolectric.buildService(PhoneKitService.class).create();
        TestLogProvider.addSms(app, "0912345678", day1, 2, "hi");
        TestLogProvider.addSms(app, "0912345678", day2, 1, "yo");
        // A message to two numbers joined by ';' counts once for each number.
        TestLogProvider.addSms(app, "0981234567;0912345678", day2 + 1000, 2, "both");
        // Type 3 is a draft and stays out of every count below.
        TestLogProvider.addSms(app, "0981234567", day1, 3, "draft");
        shadowOf(Looper.getMainLooper()).idle();

        AnalyticsDatabase db = AnalyticsDatabase.getInstance(app);
        // Type 2: "hi" plus "both" counted for two numbers = 3; all types add "yo" for 4, and the
        // draft is left out.
        assertEquals(3, db.getMessageCount(from, to, 2, AnalyticsDatabase.ANY_NUMBER, -1));
        assertEquals(4, db.getMessageCount(from, to, -1, AnalyticsDatabase.ANY_NUMBER, -1));
        assertEquals(List.of(dayOf(day1) + "=1", dayOf(day2) + "=2"),
                days(db.getMessageCountByDate(from, to, 2, AnalyticsDatabase.ANY_NUMBER, -1)));
        // VINAPHONE leads with 3: "hi", "yo" and the 0912345678 copy of "both".
        List<MessageProviderRecord> operators = db.getMessageCountByProvider(from, to, -1, -1);
        assertEquals(MobileOperator.VINAPHONE, operators.get(0).operator);
        assertEquals(3, operators.get(0).value);
        List<LabelEntry> top = db.getMessageCountByNumber(from, to, 5, -1, -1);
        assertEquals("0912345678", top.get(0).label);
        assertEquals(1, top.get(1).value);
        // Messages for one number come in date order: "hi" (day1), "yo" (day2), then "both" a
        // second later; the sender field holds the body here.
        List<ScanResult> messages = db.getMessages(from, to, -1, "0912345678", -1);
        assertEquals("hi", messages.get(0).sender);
        assertEquals(1, messages.get(1).matchMode);
        assertEquals("both", messages.get(2).sender);
    }

    @Test
    public void trafficMonitorStoresSnapshotsAndSumsThemForARange() {
        // The first snapshot is taken when the service is created: 1 MB mobile out of 3 MB total.
        ShadowTrafficStats.setMobileRxBytes(MB);
        ShadowTrafficStats.setTotalRxBytes(3 * MB);
        Robolectric.buildService(PhoneKitService.class).create();
        // After the poll, mobile grew by 6 MB and the total by 7 MB, so Wi-Fi grew by 1 MB.
        ShadowTrafficStats.setMobileRxBytes(7 * MB);
        ShadowTrafficStats.setTotalRxBytes(10 * MB);
        // The poll runs every 15 minutes; 6 MB of mobile data is over the 5 MB saving threshold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        AnalyticsDatabase db = AnalyticsDatabase.getInstance(app);
        long end = System.currentTimeMillis() + DAY;
        // Type 1 is mobile (6 MB), type 2 is Wi-Fi (1 MB), -1 sums both to 7 MB.
        assertEquals(6L * MB, db.getTotalTraffic(from, end, 1));
        // Wi-Fi (1 MB) is not saved yet but the live snapshot counts.
        assertEquals(MB, db.getTotalTraffic(from, end, 2));
        assertEquals(7L * MB, db.getTotalTraffic(from, end, -1));
        // A range after every snapshot sums to zero.
        assertEquals(0L, db.getTotalTraffic(end, end + DAY, 1));
    }

    @Test
    public void billingCycleFromDayOneCoversThisMonthToItsLastSecond() {
        // With a cycle start day of 1, the range runs from midnight on the 1st to one second
        // before the next month's 1st.
        AppSettings.setCycleStartDate(app, 1);
        long[] range = DateRange.userCycle().getRangeMillis(app);
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.SECOND, -1);
        assertEquals(start.getTimeInMillis(), range[0]);
        assertEquals(end.getTimeInMillis(), range[1]);
    }
}
