/*
 * Tests the settings screen by calling preference listeners directly, as Preference would after a
 * user choice, and checks what each choice stores, starts or restarts. openSettings builds the
 * activity and finds its fragment, and must run before change or any findPreference. The language
 * test also checks the about and help screens, which must show text in the chosen language after
 * the switch.
 */
package com.quadeno.labanmobiletoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShellSettingsTest {
    private Application app;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.freshProcess();
    }

    private void openSettings() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs posted work before the fragment is looked up in the R.id.frame container.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** The user picks a value: the preference asks its change listener, as Preference does. */
    private boolean change(String key, Object value) {
        Preference preference = fragment.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void carrierChangeIsStoredClearsOldPromotionsAndAsksForNewOnes() throws Exception {
        AppSettings.setNetworkProvider(app, MobileOperator.MOBIFONE);
        // One command saved for the old carrier gives the carrier switch something to clear.
        PromoDatabase.getInstance(app).insertCommands(Collections.singleton(new Command(new JSONObject()
                .put("name", "Offer").put("md5", "m").put("description", "").put("note", "")
                .put("smsContent", "").put("telcoName", "MOBIFONE"))), MobileOperator.MOBIFONE);
        openSettings();
        assertNull(fragment.findPreference("PREF_DELETE_ADS_SMS"));
        ListPreference carrier = (ListPreference) fragment.findPreference("PREF_NETWORK_PROVIDER");
        // Services started while the screen opened are dropped, so the next started service is the
        // one the carrier change starts.
        shadowOf(app).clearStartedServices();

        assertTrue(change("PREF_NETWORK_PROVIDER", "VIETTEL"));
        assertEquals(MobileOperator.VIETTEL, AppSettings.getNetworkProvider(app));
        // The old carrier's stored promotions must be gone after the switch.
        assertTrue(PromoDatabase.getInstance(app).getFavourites(MobileOperator.MOBIFONE).isEmpty());
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("vn.com.vng.telcolutil.START_RETRIEVE_PROMO_INFO", request.getAction());
        assertFalse(carrier.isEnabled());
    }

    @Test
    public void notificationSwitchAndBillingDayAreStored() {
        openSettings();
        assertTrue(change("PREF_NEW_PROMOTION_NOTIFICATION", true));
        assertTrue(AppSettings.isNewPromotionNotification(app));

        Preference cycle = fragment.findPreference("PREF_USER_CYCLE_START");
        cycle.getOnPreferenceClickListener().onPreferenceClick(cycle);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numPicker)).setValue(15);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(15, AppSettings.getCycleStartDate(app));
        assertEquals("15", cycle.getSummary().toString());
    }

    @Test
    public void languageSwitchRestartsOpenScreensInTheChosenLanguage() {
        // A help screen is left open and paused before the switch, so the test can check what
        // happens when it resumes later.
        ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup().pause();
        openSettings();
        // The language listener returns false. The settings screen finishes and starts itself
        // again instead of storing the value through the preference.
        assertFalse(change("languageDisplay", "en"));
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(), AppTestSupport.nextStarted(app));
        assertEquals("Version 1.0", versionShownByAbout());

        // When the paused help screen resumes after the switch, it must finish and start itself
        // again.
        help.resume();
        assertTrue(help.get().isFinishing());
        assertEquals(HelpActivity.class.getName(), AppTestSupport.nextStarted(app));

        openSettings();
        change("languageDisplay", "vi");
        // After switching back, the about screen must show the version line in the other language.
        assertEquals("Phiên bản 1.0", versionShownByAbout());
    }

    private String versionShownByAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        return ((TextView) about.findViewById(R.id.text_version)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndIntroReplays() {
        openSettings();
        Preference about = fragment.findPreference("PREF_ABOUT");
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(aboutScreen.getString(R.string.version_, "1.0"), ((TextView) aboutScreen.findViewById(R.id.text_version)).getText().toString());

        Preference intro = fragment.findPreference("PREF_INTRO");
        intro.getOnPreferenceClickListener().onPreferenceClick(intro);
        intent = shadowOf(app).getNextStartedActivity();
        IntroActivity replay = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        replay.findViewById(R.id.btSkip).performClick();
        assertTrue(replay.isFinishing());
        // A replayed intro finishes without starting anything, unlike first run, which starts the
        // main screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpShowsItsText() {
        for (String topic : new String[]{"BLOCKER", "PROMOTION"}) {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                    new Intent(app, HelpActivity.class).putExtra("HELP_PARAM", topic)).setup().get();
            // Each topic passed in HELP_PARAM must select its own help string.
            int text = topic.equals("BLOCKER") ? R.string.blocker_help_content : R.string.promotion_help_content;
            assertEquals(app.getString(text), ((TextView) help.findViewById(R.id.tvContent)).getText().toString());
        }
    }
}
