/*
 * Runs the app by hand rather than as a test: it optionally starts a local backend server, builds
 * the start activity, and follows the chain of activities that finish while handing over to the
 * next. The resulting window is drawn to a PNG and its visible texts are printed. startBackend
 * runs once before run and stopBackend once after. All input comes from system properties.
 */
package com.quadeno.labanmobiletoolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * Starts the app as Android does (LBApplication from the manifest, then the launcher intent or the
 * activity named by -Dapp.activity with -Dapp.extras=key=value,...), follows the screens an activity
 * hands over to while it finishes, saves the screen shown to -Dapp.png (target/screen.png) and
 * prints its visible texts. Unless -Dbackend.url is given, the backend stand-in runs in-process on
 * 127.0.0.1 with stubs/backend/data and every server setting points at it. The phone's SIM operator
 * name is -Dapp.sim, "" if not given. Not part of the test suite; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellAppRun {
    /**
     * Null when backend.url was given, in which case no server is started here and none is stopped
     * afterwards.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("backend.url") != null) return;
        server = new BackendServer("stubs/backend/data");
        // Port 0 lets the server bind any free port. The port returned is used in every URL that
        // follows.
        int port = server.start(0);
        String base = "http://127.0.0.1:" + port;
        System.setProperty("backend.url", base);
        for (String route : new String[] {"sync", "numbers", "command"}) {
            System.setProperty("promotion." + route + ".url", base + "/promotion/" + route);
        }
        // Routes plain HTTP requests through the local server as a proxy, so requests to hosts not
        // covered by the properties above also reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopBackend() {
        if (server != null) server.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperatorName(System.getProperty("app.sim", ""));
        String name = System.getProperty("app.activity");
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Extras are separated by commas and split at the first '=', so a value may contain '='
        // but not ','. Entries without '=' are skipped, including the single empty entry an unset
        // property gives. Every extra is passed as a String.
        for (String extra : System.getProperty("app.extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
        }
        Activity activity = start(intent);
        Intent next;
        // Follows hand-overs only while the current activity is finishing. An activity that stays
        // open ends the loop even if it started another activity.
        while (activity.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // The bitmap is the decor view's laid-out size, so the capture matches the screen as
        // measured after resume.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        try (OutputStream out = new FileOutputStream(System.getProperty("app.png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so every intent here must name an
        // explicit class.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        // An activity that finishes inside onCreate gets no further lifecycle calls. Idling
        // afterwards runs what it posted, such as a startActivity, before the caller checks for
        // the next activity.
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void printTexts(View view) {
        // Walks the view tree depth first and prints non-empty texts in layout order. A hidden or
        // clipped view ends the walk for its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
