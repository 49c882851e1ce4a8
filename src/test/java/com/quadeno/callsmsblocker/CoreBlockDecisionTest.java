/*
 * Robolectric tests of blocking decisions. Each test starts a fresh app process, initializes the
 * blacklist, thread and record managers, and loads the regex and number caches before adding
 * rules. The tests check calls and SMS against blacklist rules, trusted numbers, keyword rules,
 * spam regexes and the server whitelist, and check that blocked events are stored and read back.
 * startApp is public static so BackendServicesTest can start the same process state.
 */
package com.quadeno.callsmsblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.model.RegexLoaderTask;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.labanmobiletoolbox.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreBlockDecisionTest {
    private Context context;

    /** A new process with the rule caches loaded from this test's databases, as AppInitTask loads them. */
    public static Application startApp() throws Exception {
        Application context = AppTestSupport.freshProcess();
        // The three managers are initialized on the fresh process before any test code touches
        // them.
        BlacklistManager.init(context);
        ThreadManager.init(context);
        BlockRecordManager.init(context);
        return context;
    }

    @Before
    public void setUp() throws Exception {
        context = startApp();
        // Both loaders run on the test thread through run(), so the caches are filled before the
        // first test step.
        new RegexLoaderTask(context).run();
        new CacheLoaderTask(context).run();
    }

    @Test
    public void blacklistedNumberIsBlockedAndTrustedNumberIsNot() {
        // The rule's number carries spaces and a dash, yet the check below on bare digits finds
        // it, so numbers match once formatting is removed.
        assertTrue(BlacklistManager.addRule(new BlockRule(-1L, "0912 345-678", "Spam", 3, 2, 0)));
        // addThread returns 0 here for a newly added trusted number.
        assertEquals(0, ThreadManager.addThread("0987 654 321"));
        BlacklistManager.addRule(new BlockRule(-1L, "0987654321", "Spam", 3, 2, 0));

        CheckResult call = CachedNumberChecker.checkNumber("0912345678", 2);
        assertTrue(call.isBlocked());
        // getNumber() is expected to return the rule's label "Spam", not the number.
        assertEquals("Spam", call.getNumber());
        // The +84 form of the same number also matches, with code 4.
        assertEquals(4, KeywordFilter.match("+84912345678", "hello").code);
        // The trusted number is let through although a rule names it too.
        assertFalse(CachedNumberChecker.checkNumber("0987654321", 2).isBlocked());
        // A number with no rule and no trusted entry is not blocked.
        assertFalse(KeywordFilter.match("0900000001", "hello").isBlocked());
    }

    @Test
    public void keywordAndSpamRegexBlockSms() {
        BlacklistManager.addRule(new BlockRule(-1L, "Trung Thuong", "Lừa đảo", 1, 1, 0));
        // The keyword rule is written in mixed case and the body in capitals, so keyword matching
        // here ignores case.
        CheckResult sms = KeywordFilter.match("0900000002", "Ban da TRUNG THUONG 1 xe may");
        assertEquals(32, sms.code);
        assertEquals("Lừa đảo", sms.getNumber());

        RegexFilter.addFilter(".*vay (von|tien).*lai suat.*");
        // RegexLoaderTask runs again after addFilter, so the new regex is in the cache before
        // shouldBlock is called.
        new RegexLoaderTask(context).run();
        assertTrue(BlockDecider.shouldBlock(context, "0900000003", "Vay tien nhanh, lai suat 0%!"));
        // A body that matches no regex is let through for the same number.
        assertFalse(BlockDecider.shouldBlock(context, "0900000003", "Hen gap lai"));
        // A number on the server whitelist is never blocked by the regexes.
        WhitelistCache.addToWhitelist("0900 000 003");
        // Same number and body as the blocked case above; only the whitelist entry differs, and
        // its spaces don't stop it from matching.
        assertFalse(BlockDecider.shouldBlock(context, "0900000003", "Vay tien nhanh, lai suat 0%!"));
    }

    @Test
    public void blockedEventIsRecordedAndReadBack() {
        CallRecord call = new CallRecord();
        call.setAddress("0912345678");
        call.setDate(1000L);
        call.setTag("Spam");
        // The type is two flags ORed together, as is the SMS type below.
        call.setType(2 | 4);
        assertTrue(BlockRecordManager.insertRecord(call));
        SmsRecord sms = new SmsRecord("0900000002", "Ban da trung thuong", 2000L, "Lừa đảo");
        sms.setType(32 | 1);
        assertTrue(BlockRecordManager.insertRecord(sms));

        List<MessageRecord> records = new BlockedSmsDataHandler(context).queryMessages(
                new QueryBuilder().columns(BlockedSmsColumns.columns).table("blocked_sms").orderBy("_id DESC").query);
        assertEquals(2, records.size());
        assertEquals("Ban da trung thuong", ((SmsRecord) records.get(0)).getBody());
        // The call record comes second and is still unread after insertion.
        assertEquals("Spam", records.get(1).getTag());
        assertFalse(records.get(1).isRead());

        // refresh runs before the delete, and the delete is given the SMS record as read back from
        // the database.
        BlockRecordManager.refresh();
        assertTrue(BlockRecordManager.deleteRecord(records.get(0)));
        records = new BlockedSmsDataHandler(context).queryMessages(
                new QueryBuilder().columns(BlockedSmsColumns.columns).table("blocked_sms").query);
        assertEquals(1, records.size());
        // The call record is the only row left, and it now reads as read.
        assertTrue(records.get(0).isRead());
    }

    @Test
    public void rulesAreAddedAndRemovedAndAMessagesOnlyRuleLetsCallsThrough() {
        assertTrue(BlacklistManager.addRule(new BlockRule(-1L, "0912 345 678", "Rao vat", 1, 2, 0)));
        // The same number without spaces counts as a duplicate, so the second add returns false.
        assertFalse(BlacklistManager.addRule(new BlockRule(-1L, "0912345678", "x", 1, 2, 0)));
        assertEquals(0, ThreadManager.addThread("0987654321"));
        // Adding the same trusted number again, this time with spaces, returns -2.
        assertEquals(-2, ThreadManager.addThread("0987 654 321"));

        // Check kind 2 passes this rule, while kind 1 returns its label.
        assertFalse(CachedNumberChecker.checkNumber("0912345678", 2).isBlocked());
        assertEquals("Rao vat", CachedNumberChecker.checkNumber("0912345678", 1).getNumber());

        // The +84 form removes the rule that was stored in the 0 form with spaces.
        assertTrue(BlacklistManager.removeNumber("+84912345678"));
        assertTrue(ThreadManager.removeThread("0987 654 321"));
        // Both managers are refreshed before the checks below, which then read the reloaded state.
        BlacklistManager.refresh();
        ThreadManager.refresh();
        assertFalse(BlacklistManager.isNumberBlocked("0912345678"));
        assertFalse(ThreadManager.isWhitelisted("0987654321"));
        // With its only rule removed, the blacklist is empty.
        assertTrue(BlacklistManager.getRules().isEmpty());
    }
}
