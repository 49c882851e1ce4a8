/*
 * Drives the promotion screens under Robolectric after a sync from the test backend, which
 * PromotionTestSupport starts before each test and stops after it. The tests browse and search the
 * command list and pick a command into the favourites. They send a command by SMS from its detail
 * screen, choose a SIM on a dual-SIM phone, remove a second network's favourite and open a command
 * from a carrier message. Lists fill from background work, so waitForNames polls until the
 * expected names appear, and click picks an item by its shown name.
 */
package com.quadeno.labanmobiletoolbox.promotion;

import static com.quadeno.labanmobiletoolbox.promotion.PromotionTestSupport.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.analytics.TestLogProvider;
import com.quadeno.labanmobiletoolbox.promotion.activity.CommandDetailActivity;
import com.quadeno.labanmobiletoolbox.promotion.activity.CommandListActivity;
import com.quadeno.labanmobiletoolbox.promotion.activity.PickCommandActivity;
import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandRecord;
import com.quadeno.labanmobiletoolbox.promotion.model.Item;
import com.quadeno.labanmobiletoolbox.promotion.model.Message;
import com.quadeno.labanmobiletoolbox.promotion.service.SendSmsService;
import com.quadeno.labanmobiletoolbox.promotion.sync.PromotionUpdater;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.sim.SimManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest {
    private static final MobileOperator VIETTEL = MobileOperator.VIETTEL;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PromotionTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        PromotionTestSupport.server.stop();
    }

    @Test
    public void commandTreeIsBrowsedByThePathAndSearchedOnEveryLevel() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        CommandListActivity activity = Robolectric.buildActivity(CommandListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_command);

        // The root lists two categories; clicking one shows its sub-categories, and clicking a
        // sub-category shows its commands.
        waitForNames(list, "Data 3G 4G", "Giai tri");
        click(list, "Data 3G 4G");
        waitForNames(list, "Goi ngay", "Goi thang");
        click(list, "Goi thang");
        waitForNames(list, "Goi MIMAX70");
        // Back goes up one level, and tapping the first element of the path view returns to the
        // root.
        activity.onBackPressed();
        waitForNames(list, "Goi ngay", "Goi thang");
        ((PathView) activity.findViewById(R.id.tvPath)).getChildAt(0).performClick();
        waitForNames(list, "Data 3G 4G", "Giai tri");

        // Search works on every level: a command name matches directly, a category name brings in
        // that category's commands, and an empty query restores the root.
        activity.onQueryTextChange("mimax");
        waitForNames(list, "Goi MIMAX70");
        activity.onQueryTextChange("goi ngay"); // a category's name brings its commands
        waitForNames(list, "Goi ngay ST5K");
        activity.onQueryTextChange("");
        waitForNames(list, "Data 3G 4G", "Giai tri");
    }

    @Test
    public void commandPickedFromTheTreeJoinsTheFavourites() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        CommandListActivity compose = Robolectric.buildActivity(CommandListActivity.class).setup().get();
        // The floating button starts the pick screen; its intent is kept so the result can be
        // delivered back to this activity.
        compose.findViewById(R.id.fabbutton).performClick();
        Intent pickIntent = shadowOf(compose).getNextStartedActivity();

        PickCommandActivity pick = Robolectric.buildActivity(PickCommandActivity.class, pickIntent).setup().get();
        ListView tree = pick.findViewById(R.id.elvCommands);
        waitForNames(tree, "Data 3G 4G", "Giai tri");
        click(tree, "Giai tri");
        waitForNames(tree, "Nhac cho Imuzik");
        click(tree, "Nhac cho Imuzik");
        // Picking a command finishes the pick screen with a result.
        assertTrue(pick.isFinishing());

        // Delivering that result adds the command to the shown favourites list and to the stored
        // favourites.
        shadowOf(compose).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(1, ((ListView) compose.findViewById(R.id.list_command_list)).getAdapter().getCount());
        assertEquals("Nhac cho Imuzik", ((Item) PromoDatabase.getInstance(app).getFavourites(VIETTEL).get(0)).name);
    }

    @Test
    public void commandSentFromItsDetailGoesOutAndShowsInTheHistory() throws Exception {
        // The SMS service binder must be registered before the send path runs.
        addSmsService();
        PromotionUpdater.runUpdate(app, false, true, true, true);
        CommandDetailActivity detail = Robolectric.buildActivity(CommandDetailActivity.class,
                new Intent(app, CommandDetailActivity.class).putExtra("F3114", command(app, VIETTEL, "Goi MIMAX70"))).setup().get();
        ListView syntaxes = detail.findViewById(R.id.lvSyntaxes);
        syntaxes.performItemClick(null, 1, 0); // the first syntax, below the header
        // Confirming the dialog starts SendSmsService, which is then run on the intent it was
        // started with.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Robolectric.buildIntentService(SendSmsService.class, PromotionTestSupport.startedService(app, SendSmsService.class)).handleIntent();

        // The syntax goes to the function's number as a single part, and a new home screen lists
        // the command first in its history.
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("191", sms.getDestinationAddress());
        assertEquals(Arrays.asList("MIMAX70"), sms.getParts());
        PromoHomeActivity home = Robolectric.buildActivity(PromoHomeActivity.class).setup().get();
        ListView history = home.findViewById(R.id.list_history);
        assertEquals("Goi MIMAX70", ((CommandRecord) history.getAdapter().getItem(0)).command.name);
    }

    @Test
    public void dualSimPhoneOffersTheSimOfTheCommandsCarrier() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two slots and the manufacturer are set before SdkBridge.init, and the finally block puts
        // the platform value back for later tests. With them in place the send dialog's OK button
        // is labelled SIM 1 with the operator name set on the phone, lower-cased.
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setSimOperatorName("Viettel"); // the SIMs' own labels are not readable here
        SimManagerFactory.manufacturer = "htc";
        try {
            SdkBridge.init(app);
            CommandDetailActivity detail = Robolectric.buildActivity(CommandDetailActivity.class,
                    new Intent(app, CommandDetailActivity.class).putExtra("F3114", command(app, VIETTEL, "Goi MIMAX70"))).setup().get();
            ((ListView) detail.findViewById(R.id.lvSyntaxes)).performItemClick(null, 1, 0);
            Button sim1 = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok);
            assertEquals("SIM 1 (viettel)", sim1.getText().toString());
            sim1.performClick();
            // SIM 1 maps to slot 0 in the service intent; the default of -1 would show the extra
            // missing.
            assertEquals(0, PromotionTestSupport.startedService(app, SendSmsService.class).getIntExtra("com.quadeno.labanmobiletoolbox.SMS_SIM_SLOT", -1));
        } finally {
            SimManagerFactory.manufacturer = Build.MANUFACTURER;
        }
    }

    @Test
    public void commandTheSimCannotSendShowsTheFailure() throws Exception {
        addSmsService();
        PromotionUpdater.runUpdate(app, false, true, true, true);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneCount(2);
        // Both SIMs report ready and the SMS service is registered, yet the send fails; idling
        // delivers the failure toast to the main thread.
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        SimManagerFactory.manufacturer = "htc"; // its manager finds no per-SIM SMS manager on this platform
        try {
            SdkBridge.init(app);
            CommandDetailActivity detail = Robolectric.buildActivity(CommandDetailActivity.class,
                    new Intent(app, CommandDetailActivity.class).putExtra("F3114", command(app, VIETTEL, "Goi MIMAX70"))).setup().get();
            ((ListView) detail.findViewById(R.id.lvSyntaxes)).performItemClick(null, 1, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            Robolectric.buildIntentService(SendSmsService.class, PromotionTestSupport.startedService(app, SendSmsService.class)).handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.syntax_sent_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            SimManagerFactory.manufacturer = Build.MANUFACTURER;
        }
    }

    @Test
    public void favouriteOfTheSecondSimIsRemovedUnderItsOwnNetwork() throws Exception {
        AppSettings.set2ndNetworkProvider(app, MobileOperator.MOBIFONE);
        PromotionUpdater.runUpdate(app, false, true, true, true);
        Command max90 = command(app, MobileOperator.MOBIFONE, "Goi MAX90");
        CommandDetailActivity detail = Robolectric.buildActivity(CommandDetailActivity.class,
                new Intent(app, CommandDetailActivity.class).putExtra("F3114", max90)).setup().get();
        PromoDatabase db = PromoDatabase.getInstance(app);

        // The command belongs to the second network, so adding and removing it as a favourite must
        // both act on that network's list.
        shadowOf(detail).clickMenuItem(R.id.action_add_to_favourite);
        assertEquals(1, db.getFavourites(MobileOperator.MOBIFONE).size());
        shadowOf(detail).clickMenuItem(R.id.action_remove_from_favourite);
        assertTrue(db.getFavourites(MobileOperator.MOBIFONE).isEmpty());
    }

    @Test
    public void homeListsTheCarriersMessagesAndOpensTheirCommand() throws Exception {
        PromotionUpdater.runUpdate(app, false, true, true, true);
        // The phone's SMS inbox: one message of the carrier's number and one of a friend.
        TestLogProvider.install("sms");
        TestLogProvider.addSms(app, "191", 2000L, 1, "Quy khach da dang ky thanh cong goi MIMAX70. Cuoc 70.000d, han su dung 30 ngay. LH 198");
        TestLogProvider.addSms(app, "0912345678", 1000L, 1, "Hello");
        PromoHomeActivity home = Robolectric.buildActivity(PromoHomeActivity.class).setup().get();
        ListView messages = home.findViewById(R.id.list_message);
        assertEquals(1, messages.getAdapter().getCount()); // the friend's SMS is left out

        // Opening the carrier message starts the detail screen for the command the message names.
        home.openMatchingCommands((Message) messages.getAdapter().getItem(0));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("Goi MIMAX70", ((Command) opened.getParcelableExtra("F3114")).name);
    }

    /** Runs the list filters until the list shows these names, in this order. */
    private static void waitForNames(ListView list, String... names) throws Exception {
        List<String> expected = Arrays.asList(names);
        // Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds, give
        // background filtering time to post its results; the final assertion reports the last list
        // seen.
        for (int i = 0; i < 300 && !expected.equals(names(list)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, names(list));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Every adapter item must be an Item, since the name is read through that cast.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((Item) list.getAdapter().getItem(i)).name);
        return names;
    }

    private static void click(ListView list, String name) {
        // performItemClick with a null view goes by position, so a name that is not shown gives
        // position -1.
        list.performItemClick(null, names(list).indexOf(name), 0);
    }

    /** The phone's SMS service, which the send path divides and sends through. */
    private static void addSmsService() {
        // Registered under the name isms for the SMS send path to reach; each asBinder call
        // returns a new Binder.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }
}
