package com.quadeno.callsmsblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import org.robolectric.RuntimeEnvironment;

import com.quadeno.callsmsblocker.backend.ws.GlpnUpdateService;
import com.quadeno.callsmsblocker.backend.ws.ServiceRequest;
import com.quadeno.callsmsblocker.database.BlacklistDataHandler;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.model.RegexLoaderTask;
import com.quadeno.callsmsblocker.model.SmsRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class CoreBlockDecisionTest {
    private Context context;

    /** Waits for the app's start task, then loads the rule caches from this test's databases. */
    public static void startFresh(Context context) throws Exception {
        FutureTask<Void> started = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(started);
        started.get();
        // The managers load once per process; the test JVM runs many "processes".
        setStatic(BlacklistManager.class, "initialized", false);
        setStatic(ThreadManager.class, "initialized", false);
        setStatic(NumberRuleFinder.class, "instance", null);
        BlacklistManager.init(context);
        ThreadManager.init(context);
        BlockRecordManager.database = new BlockedSmsDataHandler(context);
        BlockRecordManager.listeners = new HashSet<>();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startFresh(context);
        new RegexLoaderTask(context).run();
        new CacheLoaderTask(context).run();
    }

    @Test
    public void blacklistedNumberIsBlockedAndTrustedNumberIsNot() {
        assertTrue(BlacklistManager.addRule(new BlockRule(-1L, "0912 345-678", "Spam", 3, 2, 0)));
        assertEquals(0, ThreadManager.addThread("0987 654 321"));
        BlacklistManager.addRule(new BlockRule(-1L, "0987654321", "Spam", 3, 2, 0));

        CheckResult call = CachedNumberChecker.checkNumber("0912345678", 2);
        assertTrue(call.isBlocked());
        assertEquals("Spam", call.getNumber());
        assertEquals(4, KeywordFilter.match("+84912345678", "hello").code);
        // The trusted number is let through although a rule names it too.
        assertFalse(CachedNumberChecker.checkNumber("0987654321", 2).isBlocked());
        assertFalse(KeywordFilter.match("0900000001", "hello").isBlocked());
    }

    @Test
    public void keywordAndSpamRegexBlockSms() {
        BlacklistManager.addRule(new BlockRule(-1L, "Trung Thuong", "Lừa đảo", 1, 1, 0));
        CheckResult sms = KeywordFilter.match("0900000002", "Ban da TRUNG THUONG 1 xe may");
        assertEquals(32, sms.code);
        assertEquals("Lừa đảo", sms.getNumber());

        RegexFilter.addFilter(".*vay (von|tien).*lai suat.*");
        new RegexLoaderTask(context).run();
        assertTrue(BlockDecider.shouldBlock(context, "0900000003", "Vay tien nhanh, lai suat 0%!"));
        assertFalse(BlockDecider.shouldBlock(context, "0900000003", "Hen gap lai"));
        // A number on the server whitelist is never blocked by the regexes.
        WhitelistCache.addToWhitelist("0900 000 003");
        assertFalse(BlockDecider.shouldBlock(context, "0900000003", "Vay tien nhanh, lai suat 0%!"));
    }

    @Test
    public void serverWhitelistRemovesTheNumberItStored() {
        WhitelistCache.addToWhitelist("0901 000-111");
        assertTrue(WhitelistCache.isWhitelisted("0901000111"));
        WhitelistCache.removeFromWhitelist("0901000111");
        assertFalse(WhitelistCache.isWhitelisted("0901000111"));
        new CacheLoaderTask(context).run();
        assertFalse(WhitelistCache.isWhitelisted("0901000111"));
    }

    @Test
    public void serverBlacklistUpdateFeedsOfflineLookup() {
        ServiceRequest request = new ServiceRequest();
        request.response = "{\"updateId\":\"3\",\"wl\":{\"uDt\":[],\"rmDt\":[]},\"bl\":{\"uDt\":["
                + "{\"phoneNumber\":\"0912345678\",\"cId\":\"Quang cao\",\"rpc\":\"27\"},"
                + "{\"phoneNumber\":\"0868111222\",\"cId\":\"Vay tien\",\"rpc\":\"5\"}],\"rmDt\":[]}}";
        new GlpnUpdateService(context).onResponse(request);
        request.response = "{\"updateId\":\"4\",\"wl\":{\"uDt\":[],\"rmDt\":[]},\"bl\":{\"uDt\":[],"
                + "\"rmDt\":[{\"phoneNumber\":\"0868111222\"}]}}";
        new GlpnUpdateService(context).onResponse(request);

        NumberRuleFinder finder = NumberRuleFinder.getInstance(context);
        assertEquals("Quang cao", finder.findRule("+84912345678").name);
        assertEquals(27, finder.findRule("0912345678").count);
        assertNull(finder.findRule("0868111222"));
    }

    @Test
    public void blockedEventIsRecordedAndReadBack() {
        CallRecord call = new CallRecord();
        call.setAddress("0912345678");
        call.setDate(1000L);
        call.setTag("Spam");
        call.setType(2 | 4);
        assertTrue(BlockRecordManager.insertRecord(call));
        SmsRecord sms = new SmsRecord("0900000002", "Ban da trung thuong", 2000L, "Lừa đảo");
        sms.setType(32 | 1);
        assertTrue(BlockRecordManager.insertRecord(sms));

        List<MessageRecord> records = new BlockedSmsDataHandler(context).queryMessages(
                new QueryBuilder().columns(BlockedSmsColumns.columns).table("blocked_sms").orderBy("_id DESC").query);
        assertEquals(2, records.size());
        assertEquals("Ban da trung thuong", ((SmsRecord) records.get(0)).getBody());
        assertEquals("Spam", records.get(1).getTag());
        assertFalse(records.get(1).isRead());

        BlockRecordManager.refresh();
        assertTrue(BlockRecordManager.deleteRecord(records.get(0)));
        records = new BlockedSmsDataHandler(context).queryMessages(
                new QueryBuilder().columns(BlockedSmsColumns.columns).table("blocked_sms").query);
        assertEquals(1, records.size());
        assertTrue(records.get(0).isRead());
    }

    @Test
    public void rulesAreAddedChangedAndRemoved() {
        BlockRule rule = new BlockRule(-1L, "0912 345 678", "Spam", 3, 2, 0);
        assertTrue(BlacklistManager.addRule(rule));
        assertFalse(BlacklistManager.addRule(new BlockRule(-1L, "0912345678", "x", 3, 2, 0)));
        assertEquals(0, ThreadManager.addThread("0987654321"));
        assertEquals(-2, ThreadManager.addThread("0987 654 321"));

        // Changed as the rule editor does: database row first, then the cached rule.
        BlockRule edited = new BlockRule(rule.id, "0912345678", "Rao vat", 1, 2, 0);
        assertEquals(1, new BlacklistDataHandler(context).updateRule(edited, "_id=" + rule.id));
        BlockRule cached = BlacklistManager.findRule(edited);
        cached.options = edited.options;
        cached.tag = edited.tag;
        BlacklistManager.refresh();
        assertFalse(CachedNumberChecker.checkNumber("0912345678", 2).isBlocked());
        assertEquals("Rao vat", CachedNumberChecker.checkNumber("0912345678", 1).getNumber());

        assertTrue(BlacklistManager.removeNumber("+84912345678"));
        assertTrue(ThreadManager.removeThread("0987 654 321"));
        BlacklistManager.refresh();
        ThreadManager.refresh();
        assertFalse(BlacklistManager.isNumberBlocked("0912345678"));
        assertFalse(ThreadManager.isThreadBlocked("0987654321"));
        assertTrue(BlacklistManager.getRules().isEmpty());
    }
}
