/*
 * Runs MainActivity's version check against a local BackendServer by pointing the JVM HTTP proxy
 * properties at it. check() starts the server on a free port, passes the gates, launches the home
 * screen and waits until the last-check time is stored. It then returns whatever activity was
 * started: UpdateDialogActivity or null. versionOf writes a one-off data folder whose version file
 * names a chosen app id at version code 1. That lets the tests cover the same-version case and the
 * replacement-app case. tearDown stops the server and clears the proxy properties so later tests
 * reach no proxy.
 */
package com.quadeno.labanmobiletoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.quadeno.labanmobiletoolbox.utils.updatechecker.UpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShellUpdateCheckTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Starts the home screen, whose update check asks the stand-in serving dataDir through the proxy settings. */
    private Intent check(String dataDir) throws Exception {
        // start(0) lets the server choose a free port and returns it, and that port becomes the
        // proxy port below.
        server = new BackendServer(dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        AppTestSupport.passGates(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A stored last_time_check_version above zero marks the finished check; the sleep and idle
        // then let the dialog start posted from the worker reach the main looper.
        AppTestSupport.runUntil(() -> PrefsUtils.getLong(app, "last_time_check_version", 0) > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the check decided no dialog is needed.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // stubs/backend/data holds a version file that is newer than the app, so the dialog is
        // expected.
        Intent intent = check("stubs/backend/data");
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is available.",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
    }

    /** A stand-in data folder whose version file names appId at version 1. */
    private static String versionOf(String appId) throws Exception {
        File dir = Files.createTempDirectory("updates").toFile();
        // The version file must sit at updates/app-version.info under the served folder.
        new File(dir, "updates").mkdir();
        Files.write(new File(dir, "updates/app-version.info").toPath(), ("{\"AppId\": \"" + appId
                + "\", \"VersionCode\": 1, \"VersionName\": \"1.0\", \"RemindDays\": 3, \"UpdateMsg\": \"u\","
                + " \"ReplaceMsg\": \"r\"}").getBytes("UTF-8"));
        return dir.getPath();
    }

    @Test
    public void sameVersionShowsNone() throws Exception {
        // The file names this very app at version code 1, so no dialog starts, but the fetched
        // code 1 is still stored under latest_update_app_version.
        assertNull(check(versionOf(app.getPackageName())));
        assertEquals(1, PrefsUtils.getInt(app, "latest_update_app_version", 0));
    }

    @Test
    public void replacementAppOpensItsStorePage() throws Exception {
        // A different AppId makes the dialog's OK button open the store page for that id instead
        // of this app's.
        Intent intent = check(versionOf("com.quadeno.newtoolbox"));
        Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("market://details?id=com.quadeno.newtoolbox",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
