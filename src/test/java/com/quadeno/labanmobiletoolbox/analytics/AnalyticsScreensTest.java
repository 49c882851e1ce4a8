/*
 * Drives the analytics screens end to end under Robolectric: AnalyticHomeActivity's call, message
 * and data tabs, the top-caller and top-messager lists, and the per-number histories. It also
 * covers TopContactAdapter's photo loading and a recreate. setUp fills the call and sms logs,
 * starts PhoneKitService for the traffic monitor, and sets the billing cycle to begin three days
 * back so the default range covers every record. Loaders run on background threads, so checks go
 * through waitFor, which spins the main looper until the expected total appears. ChartData reads
 * bars, slices and layout rectangles out of the chart views.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.CallLog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.AppTestSupport;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.chart.ChartData;
import com.quadeno.labanmobiletoolbox.analytics.chart.PieChart;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.numberprefix.TestContactsProvider;
import com.quadeno.labanmobiletoolbox.service.PhoneKitService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsScreensTest {
    static final long DAY = AnalyticsDataTest.DAY;
    Application app;
    long now, day1, day2;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
        TestLogProvider.install(CallLog.AUTHORITY);
        TestLogProvider.install("sms");
        now = System.currentTimeMillis();
        // The traffic counters are zeroed before the service takes its first snapshot, so later
        // values count fully as new traffic.
        ShadowTrafficStats.setMobileRxBytes(0);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        // The app starts this service, which owns the traffic monitor.
        Robolectric.buildService(PhoneKitService.class).create();
        day1 = now - 2 * DAY;
        day2 = now - DAY;
        // The billing cycle (the screen's default range) starts three days ago.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now - 3 * DAY);
        AppSettings.setCycleStartDate(app, start.get(Calendar.DAY_OF_MONTH));
        // Outgoing calls: 0912345678 180 s, private 45 s, 0981234567 30 s; one incoming call.
        TestLogProvider.addCall(app, "0912345678", day1, 2, 120);
        TestLogProvider.addCall(app, "", day1, 2, 45);
        TestLogProvider.addCall(app, "0912345678", day2, 2, 60);
        TestLogProvider.addCall(app, "0981234567", day2, 2, 30);
        TestLogProvider.addCall(app, "0981234567", day1, 1, 300);
        // Sent messages are "hi" and "hey", so the home tab's default type shows 2; "yo" is
        // received.
        TestLogProvider.addSms(app, "0912345678", day1, 2, "hi");
        TestLogProvider.addSms(app, "0981234567", day2, 2, "hey");
        TestLogProvider.addSms(app, "0912345678", day2 + 1000, 1, "yo");
    }

    /** Runs the main looper while the loaders work on their threads, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each turn advances the looper 20 ms and sleeps 10 ms of real time for the loader
        // threads, up to 1000 turns. The extra 3 s idle then flushes anything the last result
        // posted before the final assert.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(condition.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String total(AnalyticsBaseFragment fragment) {
        return text(fragment.getView(), R.id.text_total_time);
    }

    String duration(int seconds) {
        return DateTimeUtils.formatDuration(app, seconds, true);
    }

    static String day(long time) {
        return AnalyticsDataTest.dayOf(time);
    }

    AnalyticHomeActivity openHome() throws Exception {
        AnalyticHomeActivity home = Robolectric.buildActivity(AnalyticHomeActivity.class).setup().get();
        // The totals follow from setUp: outgoing calls 120 + 45 + 60 + 30 = 255 s, and sent
        // messages number 2.
        waitFor(() -> total(home.callStats).equals(duration(255)) && total(home.messageStats).equals("2"));
        return home;
    }

    @Test
    public void homeTabsShowTotalsBarsSlicesAndTopFive() throws Exception {
        // 6 MB of mobile data passes the monitor's saving threshold at the 15-minute poll, so the
        // data tab shows 6 MB.
        ShadowTrafficStats.setMobileRxBytes(6 * 1024 * 1024);
        ShadowTrafficStats.setTotalRxBytes(6 * 1024 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        AnalyticHomeActivity home = openHome();
        // Outgoing seconds per day: day1 120 + 45 = 165, day2 60 + 30 = 90.
        assertEquals(List.of(day(day1) + "=165", day(day2) + "=90"), ChartData.bars(home.callStats.barChart));
        // Slices run smallest first: VIETTEL 30 (0981234567), OTHER 45 (private), VINAPHONE 180
        // (0912345678).
        assertEquals(List.of(CarrierNameUtils.getCarrierName(app, MobileOperator.VIETTEL) + "=30",
                CarrierNameUtils.getCarrierName(app, MobileOperator.OTHER) + "=45",
                CarrierNameUtils.getCarrierName(app, MobileOperator.VINAPHONE) + "=180"),
                ChartData.slices(home.callStats.pieChart));
        // Top callers, the private number among them with "#" for its initial.
        assertEquals(3, home.callStats.topCallerHolder.getChildCount());
        View first = home.callStats.topCallerHolder.getChildAt(0);
        assertEquals(DateTimeUtils.formatDuration(app, 180), text(first, R.id.text_caller_time));
        // Row order follows duration: 0912345678 180 s, the private number 45 s, then 0981234567
        // 30 s.
        View privateRow = home.callStats.topCallerHolder.getChildAt(1);
        assertEquals("#", text(privateRow, R.id.text_contact_photo));

        assertEquals(List.of(day(day1) + "=1", day(day2) + "=1"), ChartData.bars(home.messageStats.barChart));
        assertEquals(2, home.messageStats.topCallerHolder.getChildCount());
        assertEquals(Formatter.formatFileSize(home, 6 * 1024 * 1024), total(home.dataStats));
    }

    @Test
    @Config(qualifiers = "w240dp")
    public void pieOrdersSlicesASecondApartAndKeepsTwoLegendRowsUnderTheRing() throws Exception {
        // Three more operators at 31, 50 and 60 s raise the total to 255 + 141 = 396; 30 and 31
        // differ by only a second yet must still sort apart.
        TestLogProvider.addCall(app, "0901234567", day2, 2, 31);
        TestLogProvider.addCall(app, "0921234567", day2, 2, 50);
        TestLogProvider.addCall(app, "0991234567", day2, 2, 60);
        AnalyticHomeActivity home = Robolectric.buildActivity(AnalyticHomeActivity.class).setup().get();
        waitFor(() -> total(home.callStats).equals(duration(396)));
        PieChart pie = home.callStats.pieChart;
        assertEquals(List.of(carrier(MobileOperator.VIETTEL) + "=30", carrier(MobileOperator.MOBIFONE) + "=31",
                carrier(MobileOperator.OTHER) + "=45", carrier(MobileOperator.VIETNAMMOBILE) + "=50",
                carrier(MobileOperator.BEELINE) + "=60", carrier(MobileOperator.VINAPHONE) + "=180"),
                ChartData.slices(pie));
        // Six squares take two rows on this width: both sit under the ring, down to the bottom edge.
        Rect legend = ChartData.legend(pie);
        assertTrue(legend.top >= ChartData.ring(pie).bottom);
        // The legend's bottom must reach the view's padded bottom edge, while its top stays at or
        // below the ring.
        assertEquals(pie.getHeight() - pie.getPaddingBottom(), legend.bottom);
    }

    String carrier(MobileOperator operator) {
        return CarrierNameUtils.getCarrierName(app, operator);
    }

    @Test
    public void switchingTheRangeReloadsTheTabs() throws Exception {
        // Calls 5 and 20 days back fall outside the default cycle, which starts 3 days back.
        TestLogProvider.addCall(app, "0905555555", now - 5 * DAY, 2, 100);
        TestLogProvider.addCall(app, "0905555555", now - 20 * DAY, 2, 600);
        AnalyticHomeActivity home = openHome();
        Spinner spinner = home.findViewById(R.id.spinner_time_range);

        spinner.setSelection(2); // last 7 days, up to yesterday
        // The 7-day range adds the 100 s call to the 255 s already shown: 355.
        waitFor(() -> total(home.callStats).equals(duration(355)));

        spinner.setSelection(4); // custom: the dialog starts from the current range
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog rangeDialog = ShadowDialog.getLatestDialog();
        rangeDialog.findViewById(R.id.btn_change_from_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(now - 21 * DAY);
        // Moving "from" to 21 days back takes in the 600 s call too: 355 + 600 = 955, spread over
        // four days with calls.
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rangeDialog.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> total(home.callStats).equals(duration(955)));
        assertEquals(4, ChartData.bars(home.callStats.barChart).size());
    }

    @Test
    public void topListsAndPerNumberHistoriesShowTheirRows() throws Exception {
        AnalyticHomeActivity home = openHome();
        // Type 2 with no operator filter lists the outgoing callers.
        TopCallerActivity.start(home, home.callStats.dateRange, 2, -1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TopCallerActivity callers = Robolectric.buildActivity(TopCallerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView list = callers.listView;
        // Four adapter items: the header at position 0, then 0912345678, the private number and
        // 0981234567.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(duration(255), text(callers.headerView, R.id.text_total_time));
        // The private number's row draws "#" for its initial.
        View privateRow = list.getAdapter().getView(2, null, list);
        assertEquals("#", text(privateRow, R.id.text_contact_photo));

        // The header (filters, total, chart) is no list item: touch, keys and accessibility all
        // check this before they click a row.
        assertFalse(list.getAdapter().isEnabled(0));

        // Position 1 is the first real row, 0912345678.
        list.performItemClick(null, 1, 0);
        Intent byNumber = shadowOf(callers).getNextStartedActivity();
        assertEquals("0912345678", byNumber.getStringExtra("number"));
        CallByNumberActivity history = Robolectric.buildActivity(CallByNumberActivity.class, byNumber).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The header plus its two outgoing calls, 120 + 60 = 180 s.
        assertEquals(3, history.listView.getAdapter().getCount());
        assertEquals(duration(180), text(history.headerView, R.id.text_total_time));

        TopMessagerActivity.start(home, home.messageStats.dateRange, -1, -1);
        TopMessagerActivity senders = Robolectric.buildActivity(TopMessagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With any type, the header plus two numbers; 0912345678 leads with "hi" and "yo".
        assertEquals(3, senders.listView.getAdapter().getCount());
        senders.listView.performItemClick(null, 1, 0);
        MessageByNumberActivity messages = Robolectric.buildActivity(MessageByNumberActivity.class,
                shadowOf(senders).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView rows = messages.listView;
        // The header plus "hi" and "yo" in date order.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("hi", text(rows.getAdapter().getView(1, null, rows), R.id.text_message));
        assertEquals("yo", text(rows.getAdapter().getView(2, null, rows), R.id.text_message));
    }

    /** A contact's photo file that tells whether it was closed. */
    static class PhotoFile extends ByteArrayInputStream {
        boolean closed;

        PhotoFile() {
            super(new byte[] {1, 2, 3});
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /**
     * Adds a contact whose photo uri serves the given PhotoFile, and returns the file so the test
     * can check it was closed.
     */
    PhotoFile photo(TestContactsProvider contacts, long id, String name, String number) {
        PhotoFile file = new PhotoFile();
        contacts.setPhoto(contacts.add(id, name, number), "content://photos/" + id);
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://photos/" + id), file);
        return file;
    }

    /** Lets the photo loads started so far finish and hand over their results. */
    static void finishPhotoLoads() throws Exception {
        // The serial executor runs tasks in order, so this empty task finishes only after every
        // photo load queued before it. The idle then delivers their results on the main thread.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object bitmap(View photoView) {
        return ((BitmapDrawable) ((ImageView) photoView).getDrawable()).getBitmap();
    }

    @Test
    public void aReusedRowShowsItsNewContactsPhotoAndPhotoFilesAreClosed() throws Exception {
        TestContactsProvider contacts = TestContactsProvider.install();
        PhotoFile alice = photo(contacts, 1, "Alice", "0905111222");
        PhotoFile bob = photo(contacts, 2, "Bob", "0905333444");
        NamedEntry first = new NamedEntry(), second = new NamedEntry();
        first.label = "0905111222";
        second.label = "0905333444";
        TopContactAdapter adapter = new TopContactAdapter(app, List.of(first, second));
        // Bob's photo is loaded once through its own row, which leaves it cached for the reuse
        // below.
        View bobRow = adapter.getView(1, null, null);
        finishPhotoLoads();

        // A row starts loading Alice's photo, then is reused for Bob, whose photo is cached.
        View row = adapter.getView(0, null, null);
        // The row still waiting for Alice's photo is rebound to Bob, so Alice's late result must
        // not replace Bob's cached bitmap.
        adapter.getView(1, row, null);
        finishPhotoLoads();
        assertSame(bitmap(bobRow.findViewById(R.id.img_contact_photo)), bitmap(row.findViewById(R.id.img_contact_photo)));
        // Both photo streams must be closed, including Alice's, whose result the reused row never
        // shows.
        assertTrue(alice.closed && bob.closed);
    }

    @Test
    public void tabsStayFilledAfterRotation() throws Exception {
        ActivityController<AnalyticHomeActivity> controller = Robolectric.buildActivity(AnalyticHomeActivity.class).setup();
        waitFor(() -> total(controller.get().callStats).equals(duration(255)));
        // recreate() rebuilds the activity as a rotation does; the new tabs must refill to the
        // same totals and not stay empty.
        controller.recreate();
        AnalyticHomeActivity rotated = controller.get();
        waitFor(() -> rotated.callStats.getView() != null && total(rotated.callStats).equals(duration(255))
                && total(rotated.messageStats).equals("2"));
    }
}
