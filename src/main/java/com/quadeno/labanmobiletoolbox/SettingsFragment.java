/*
 * Settings screen for each SIM slot's mobile operator, the billing-cycle start day, new-promotion
 * notifications, the display language and the about and intro links. onCreate picks the dual- or
 * single-SIM preference file, sets this fragment as change and click listener, and registers
 * PromotionDoneReceiver, which onDestroy unregisters. Changing an operator clears the old
 * operator's promotion data unless the other slot still uses it. It then requests a fetch for the
 * changed slot and disables that slot's preference until the receiver reports the fetch done. The
 * two downloading flags are shared with that receiver and drive setPreferencesEnabled, which also
 * writes the operator summaries.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.labanmobiletoolbox.promotion.PromotionNotifier;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;
import com.quadeno.labanmobiletoolbox.promotion.service.ShowPromotionNotificationService;
import com.quadeno.labanmobiletoolbox.service.SchedulerService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.Callback;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.LocaleUtils;
import com.quadeno.labanmobiletoolbox.utils.PackageUtils;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.NumberPickerDialogs;

/**
 * The fragment of the settings
 */
public final class SettingsFragment extends com.github.machinarius.preferencefragment.PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Package-private so that CycleStartCallback can update its summary.
     */
    Preference cycleStartPref;
    /**
     * Whether a promotion fetch is running for slot 1 or slot 2. They are written here and by
     * PromotionDoneReceiver.
     */
    boolean provider1Downloading = false, provider2Downloading = false;

    private Preference networkProviderPref, secondNetworkProviderPref, newPromotionPref;
    /**
     * Cached enum names of the operators, compared case-insensitively with new values in
     * onPreferenceChange.
     */
    private String networkProvider, secondNetworkProvider;
    /**
     * Cached notification setting, so that only an actual toggle takes effect.
     */
    private boolean promotionNotifyEnabled;
    private PromoDatabase promoDatabase;
    private BroadcastReceiver promotionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for preference layout
        if (SdkBridge.isAvailable()) {
            addPreferencesFromResource(R.xml.settings_main_2sim);
        } else {
            addPreferencesFromResource(R.xml.settings_main);
        }

        promoDatabase = PromoDatabase.getInstance(getActivity());
        networkProvider = AppSettings.getNetworkProvider(getActivity()).name();
        secondNetworkProvider = AppSettings.get2ndNetworkProvider(getActivity()).name();
        promotionNotifyEnabled = AppSettings.isNewPromotionNotification(getActivity());

        networkProviderPref = findPreference("PREF_NETWORK_PROVIDER");
        secondNetworkProviderPref = findPreference("PREF_2ND_NETWORK_PROVIDER");
        cycleStartPref = findPreference("PREF_USER_CYCLE_START");
        newPromotionPref = findPreference("PREF_NEW_PROMOTION_NOTIFICATION");

        // Only the second operator preference is null-checked, so it may be absent from one
        // layout. Every other key looked up here must exist in both preference files.
        if (secondNetworkProviderPref != null) {
            secondNetworkProviderPref.setOnPreferenceChangeListener(this);
        }
        networkProviderPref.setOnPreferenceChangeListener(this);
        newPromotionPref.setOnPreferenceChangeListener(this);
        cycleStartPref.setOnPreferenceClickListener(this);

        // updateSummaries runs while both downloading flags are still false. setPreferencesEnabled
        // is called again after the flags are read.
        updateSummaries();

        final PreferenceCategory category =
                (PreferenceCategory) getPreferenceScreen()
                    .findPreference("PREF_CAT_PROMOTION");
        //noinspection deprecation
        category.removePreference(findPreference("PREF_DELETE_ADS_SMS"));

        Preference preference = findPreference("PREF_ABOUT");
        preference.setOnPreferenceClickListener(this);
        preference.setSummary(
                getString(R.string.version_, PackageUtils.getVersionName(getActivity(),
                        getActivity().getPackageName())));

        findPreference("PREF_INTRO").setOnPreferenceClickListener(this);

        findPreference("languageDisplay").setOnPreferenceChangeListener(this);

        provider1Downloading = AppSettings.isDownloadingPromotion(getActivity(),
                AppSettings.getNetworkProvider(getActivity()));
        provider2Downloading = AppSettings.isDownloadingPromotion(getActivity(),
                AppSettings.get2ndNetworkProvider(getActivity()));

        setPreferencesEnabled(!provider1Downloading, !provider2Downloading);

        // The receiver updates the downloading flags when a promotion fetch finishes.
        promotionReceiver = new PromotionDoneReceiver(this);
        getActivity().registerReceiver(promotionReceiver, new IntentFilter
                ("com.quadeno.labanmobiletoolbox.promotion.ACTION_DONE_RETRIEVE_DATA"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // List styling with no dividers and no padding, skipped when the list view is absent.
        final ListView listView = (ListView) getView().findViewById(android.R.id.list);
        if (listView != null) {
            listView.setDividerHeight(0);
            listView.setDivider(null);
            listView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        if (promotionReceiver != null) {
            getActivity().unregisterReceiver(promotionReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The chosen language is applied and saved here. Returning false keeps the Preference from
        // storing the value itself.
        if ("languageDisplay".equals(preference.getKey())) {
            LocaleUtils.setLocale(getActivity(), (String) newValue);
            PrefsUtils.putString(getActivity(), "languageDisplay", (String) newValue);
            // Restart the activity without animation so the new language is applied.
            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);
            Intent intent = getActivity().getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            return false;
        } else if (preference == secondNetworkProviderPref || preference == networkProviderPref) {

            String value = (String) newValue;
            // Any provider preference other than the second one is treated as slot 1.
            boolean isProvider1 = (preference != secondNetworkProviderPref);
            PromotionPrefs promotionPrefs = PromotionPrefs.getInstance(getActivity());

            if (isProvider1) {
                // Selecting the same operator again, ignoring case, changes nothing, and returning
                // false keeps the old value.
                if (networkProvider.equalsIgnoreCase(value)) {
                    return false;
                }

                // Clear the old operator's promotions and update state only when the other slot is
                // not using it. AppSettings still returns the old operator here because the new
                // one is stored only after this block; reversing that order would clear the new
                // operator instead.
                if (!networkProvider.equalsIgnoreCase(secondNetworkProvider)) {
                    promoDatabase.clearNetwork(AppSettings.getNetworkProvider(getActivity()));
                    promotionPrefs.resetUpdateState
                            (AppSettings.getNetworkProvider(getActivity()));
                }
                networkProvider = value;
                AppSettings.setNetworkProvider(getActivity(), MobileOperator.parse(value));
            } else {
                if (secondNetworkProvider.equalsIgnoreCase(value)) {
                    return false;
                }

                if (!secondNetworkProvider.equalsIgnoreCase(networkProvider)) {
                    promoDatabase.clearNetwork(AppSettings.get2ndNetworkProvider(getActivity()));
                    promotionPrefs.resetUpdateState
                            (AppSettings.get2ndNetworkProvider(getActivity()));
                }
                secondNetworkProvider = value;
                AppSettings.set2ndNetworkProvider(getActivity(), MobileOperator.parse(value));
            }

            // All promotion notifications are cancelled for any real operator change.
            PromotionNotifier.cancelAllNotifications(getActivity());
            // Choosing OTHER requests no fetch and re-enables both slots.
            if (!value.equalsIgnoreCase(MobileOperator.OTHER.name())) {

                // When both slots now hold the same operator, no fetch is requested and both
                // preferences are enabled. Example: slot 1 holds X and slot 2 is changed to x.
                if (networkProvider.equalsIgnoreCase(secondNetworkProvider)) {
                    setPreferencesEnabled(true, true);
                    return true;
                }

                // Promotion info is fetched for the changed slot only.
                SchedulerService.requestPromoInfo(getActivity(), true, true,
                        isProvider1, !isProvider1);
                ShowPromotionNotificationService.cancelNotifications(getActivity());
                // The changed slot is marked as fetching, and its preference is disabled until
                // PromotionDoneReceiver clears the flag; the other slot keeps its own flag.
                provider1Downloading |= isProvider1;
                provider2Downloading |= !isProvider1;
                // Example: if slot 1 is still fetching and slot 2 is changed, both flags are true,
                // so both preferences are disabled.
                setPreferencesEnabled(!provider1Downloading, !provider2Downloading);
            } else {
                setPreferencesEnabled(true, true);
            }
            // Provider changes return before the deferred summary refresh below, because
            // setPreferencesEnabled has already updated their summaries.
            return true;
        } else if (preference == newPromotionPref) {
            // Comparing with the cached value means re-selecting the same state does nothing.
            if ((Boolean) newValue != promotionNotifyEnabled) {
                AppSettings.setNewPromotionNotification(getActivity(), (Boolean) newValue);
                promotionNotifyEnabled = (Boolean) newValue;

                // Turning notifications off clears them, but the download notification is shown
                // again while either slot is still fetching.
                if (!promotionNotifyEnabled) {
                    PromotionNotifier.cancelAllNotifications(getActivity());
                    if (provider1Downloading || provider2Downloading) {
                        PromotionNotifier.showDownloadNotification(getActivity());
                    }

                    ShowPromotionNotificationService.cancelNotifications(getActivity());
                }
            }
        }

        // Reached for the notification preference and for unmatched keys. The refresh is posted so
        // it runs after this listener returns and the preference stores the new value.
        new Handler().post(new RefreshSummaryTask(this));
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the about, intro and cycle-start preferences use this listener, so the last branch
        // handles the cycle-start preference.
        if ("PREF_ABOUT".equals(preference.getKey())) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if ("PREF_INTRO".equals(preference.getKey())) {
            IntroActivity.startIntro(getActivity());
        } else {
            // The picker starts at the stored start day, and CycleStartCallback saves the choice
            // and sets the summary. This branch returns false; the others return true.
            final Callback callback = new CycleStartCallback(this);
            NumberPickerDialogs.showNumberPicker(getActivity(), R.string.choose_billing_cycle, 31,
                    AppSettings.getCycleStartDate(getActivity()), callback);
            return false;
        }

        return true;
    }

    final void updateSummaries() {
        // Reapplies the enable state and operator summaries from the current downloading flags.
        setPreferencesEnabled(!provider1Downloading, !provider2Downloading);
        cycleStartPref.setSummary(String.valueOf(AppSettings.getCycleStartDate(getActivity())));

        // Shows the language by name: a saved code of vi, in any case, gives Vietnamese, and
        // anything else gives English.
        findPreference("languageDisplay").setSummary
                ("vi".equalsIgnoreCase(LocaleUtils.getSavedLanguage(getActivity()))
                        ? "Tiếng Việt"
                        : "English");
    }

    /**
     * Enabled slots show the carrier name of the stored operator, and disabled slots show the
     * fetching-data summary. The second slot is skipped when its preference is absent.
     */
    final void setPreferencesEnabled(boolean provider1Enabled, boolean provider2Enabled) {
        networkProviderPref.setEnabled(provider1Enabled);

        if (provider1Enabled) {
            networkProviderPref
                    .setSummary(CarrierNameUtils.getCarrierName(getActivity(),
                            AppSettings.getNetworkProvider(getActivity())));
        } else {
            networkProviderPref.setSummary(R.string.preference_summary_fetching_data);
        }

        if (secondNetworkProviderPref != null) {
            secondNetworkProviderPref.setEnabled(provider2Enabled);

            if (provider2Enabled) {
                secondNetworkProviderPref.setSummary(
                        CarrierNameUtils.getCarrierName(getActivity(),
                                AppSettings.get2ndNetworkProvider(getActivity())));
            } else {
                secondNetworkProviderPref.setSummary(R.string.preference_summary_fetching_data);
            }
        }
    }
}
