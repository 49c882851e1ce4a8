/*
 * Robolectric tests of the backend services against a local BackendServer that serves list files
 * from a data folder. Each test starts the app as CoreBlockDecisionTest does, points
 * WhitelistCache at a new GlobalWhitelistDataHandler and gives the shadow TelephonyManager a
 * device id. A test's server is started on port 0, and the returned port goes into the backend.url
 * system property. The tests cover registration followed by incremental regex and number-list
 * updates, number lookup, and every job running while the server is down.
 */
package com.quadeno.callsmsblocker.backend.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.quadeno.callsmsblocker.CoreBlockDecisionTest;
import com.quadeno.callsmsblocker.NumberRuleFinder;
import com.quadeno.callsmsblocker.WhitelistCache;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.database.GlobalBlacklistDataHandler;
import com.quadeno.callsmsblocker.database.GlobalWhitelistDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.RegexDataHandler;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MatchInfo;
import com.quadeno.callsmsblocker.model.NameNumberEntry;
import com.quadeno.callsmsblocker.model.RegexFilter;
import com.quadeno.callsmsblocker.model.RegexLoaderTask;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.labanmobiletoolbox.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Registration, list updates, lookup and reports against the backend stand-in, up and down. */
@RunWith(RobolectricTestRunner.class)
public class BackendServicesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private Application app;
    private SharedPreferences sp;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = CoreBlockDecisionTest.startApp();
        new RegexLoaderTask(app).run();
        // setStatic writes the class's static db field, so WhitelistCache uses a handler for this
        // test's app.
        AppTestSupport.setStatic(WhitelistCache.class, "db", new GlobalWhitelistDataHandler(app));
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        // The shadow TelephonyManager returns this device id for the rest of the test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    @After
    public void tearDown() throws Exception {
        // server is null when a test never started one or has already stopped it, as the
        // server-down test does.
        if (server != null) server.stop();
        // Cleared so the next test does not inherit this test's server URL.
        System.clearProperty("backend.url");
    }

    private void startServer(String dataDir) throws Exception {
        server = new BackendServer(dataDir);
        // start(0) returns the bound port, which is put into the URL.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.start(0));
    }

    private List<String> regexes() {
        // Read straight from the regex table, not through the in-memory filters.
        return new RegexDataHandler(app).queryRegexes(new QueryBuilder().columns("regex").table("regex").query);
    }

    private List<String> whitelist() {
        return new GlobalWhitelistDataHandler(app).queryNumbers(
                new QueryBuilder().columns("number").table("GlobalWhitelistTable").query);
    }

    private List<String> blacklist() {
        List<String> numbers = new ArrayList<>();
        for (Object entry : new GlobalBlacklistDataHandler(app).getAll()) numbers.add(((NameNumberEntry) entry).number);
        // Sorted so the comparison against a fixed list doesn't depend on the table's row order.
        Collections.sort(numbers);
        return numbers;
    }

    private void update() {
        new RegexUpdateService(app).execute();
        // The tests assert right after update, so both jobs must have applied their results by the
        // time execute returns.
        new GlpnUpdateService(app).execute();
    }

    @Test
    public void secondUpdateAppliesOnlyWhatIsNew() throws Exception {
        File data = temp.newFolder("data");
        for (String name : new String[] {"regex.txt", "whitelist.txt", "blacklist.txt"}) {
            // The stub files are copied into a temp folder, so the appends below change only this
            // test's copy.
            Files.copy(new File("stubs/backend/data", name).toPath(), new File(data, name).toPath());
        }
        startServer(data.getPath());
        // Registration comes before the first update.
        new RegisterService(app).register();

        update();
        assertEquals(3, regexes().size());
        assertTrue(regexes().contains(".*vay (von|tien).*(lai suat|giai ngan).*"));
        // 5 and 9 are the last ids applied; the lines appended below use the next ids, 6 and 10.
        assertEquals(5, sp.getInt("last_regex_updated_id", 0));
        assertEquals(2, whitelist().size());
        assertTrue(whitelist().contains("18001091"));
        assertEquals(List.of("02473001234", "0912345678", "0987654321"), blacklist());
        assertEquals(9, sp.getInt("last_glpn_updated_id", 0));
        // the offline caller lookup reads the server list
        NumberRuleFinder finder = NumberRuleFinder.getInstance(app);
        // The +84 form finds the entry stored in the 0 form.
        assertEquals("Quang cao bat dong san", finder.findRule("+84912345678").name);
        assertEquals(27, finder.findRule("0912345678").count);
        // A number absent from the server list gives null.
        assertNull(finder.findRule("0868111222"));

        // Dropped here, they must stay dropped: the next update carries only the new lines.
        RegexFilter.removeFilter(".*khuyen ?mai.*(nap the|the cao).*");
        new GlobalBlacklistDataHandler(app).deleteEntries("0912345678");
        // A trailing newline ends each appended line.
        append(new File(data, "regex.txt"), "6|1|.*tai khoan.*bi khoa.*\n");
        append(new File(data, "blacklist.txt"), "10|add|0909000999|Gia danh ngan hang|3\n");

        update();
        // Three regexes again: one removed locally and one added by the new line give 3 - 1 + 1 =
        // 3, and the removed one is not restored.
        assertEquals(3, regexes().size());
        assertTrue(regexes().contains(".*tai khoan.*bi khoa.*"));
        assertEquals(6, sp.getInt("last_regex_updated_id", 0));
        // 0912345678 stays removed and 0909000999 is added, leaving three numbers again.
        assertEquals(List.of("02473001234", "0909000999", "0987654321"), blacklist());
        assertEquals(10, sp.getInt("last_glpn_updated_id", 0));
    }

    private static void append(File file, String line) throws Exception {
        // APPEND writes at the end of the existing file and leaves earlier lines as they were.
        Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    @Test
    public void lookupReturnsWhatTheServerKnowsOfANumber() throws Exception {
        // This test only reads, so the stub folder is served directly.
        startServer("stubs/backend/data");
        new RegisterService(app).register();
        // Asked in the +84 form, the server answers with the label in the 0 form.
        MatchInfo known = new LookupRequestService(app, "+84987654321").getResult();
        assertEquals("0987654321", known.label);
        assertEquals("Lua dao trung thuong", known.pattern);
        assertEquals(54, known.matchType);
        // An unknown number gives a null result.
        assertNull(new LookupRequestService(app, "0900000009").getResult());
    }

    @Test
    public void everyJobFailsQuietlyWithTheServerDown() throws Exception {
        startServer("stubs/backend/data");
        // Stopped right after starting, so backend.url points at a port with no server behind it.
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;

        // with a token kept from earlier, the jobs send and fail
        TokenStore.saveToken(42, sp);
        update();
        // Nothing was fetched: the tables stay empty and the saved last ids stay 0.
        assertTrue(regexes().isEmpty());
        assertTrue(blacklist().isEmpty());
        assertEquals(0, sp.getInt("last_regex_updated_id", 0));
        assertEquals(0, sp.getInt("last_glpn_updated_id", 0));
        CallRecord call = new CallRecord();
        call.setAddress("0987654321");
        // These report calls must return without throwing for the test to reach the lookup below.
        new BlacklistReportService(app, List.of(call)).report();
        new SpamSmsReportService(app, List.of(new SmsRecord("0900000002", "win now", 1L, "Spam"))).report();
        // The lookup also gives null rather than failing.
        assertNull(new LookupRequestService(app, "0987654321").getResult());
    }
}
