/*
 * Runs the onboarding flow in a pager that the user cannot swipe and moves through with the Prev
 * and Next buttons. Page 0 picks the first SIM's carrier, and page 1 picks the second SIM's; page
 * 1 is reached only when SdkBridge is available. Page 2 starts FirstRunSetupTask each time it is
 * selected, and page 3 relabels Next as done. Each provider choice is written to AppSettings when
 * the user leaves its page, and the delayed handler messages 1 and 2 are cleared before the
 * activity ends. Finishing starts the Intent the static starters stored, which targets the calling
 * activity's class.
 */
package com.quadeno.labanmobiletoolbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.callsmsblocker.model.MobileOperator;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.photo.CallLogReader;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CallLogUtils;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.views.AutoInflateViewPager;

import java.util.ArrayList;
import java.util.Arrays;

public class FirstTimeRunActivity extends ThemedActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String EXTRA_ACTIVITY_RETURN = "EXTRA_ACTIVITY_RETURN";
    private static final String EXTRA_STARTING_PAGE = "EXTRA_STARTING_PAGE";
    private static final String EXTRA_REQUIRE_NETWORK = "EXTRA_REQUIRE_NETWORK";

    /**
     * OTHER sits at index 0, so the default setItemChecked(0, true) on a list built from this
     * array preselects OTHER.
     */
    private static final MobileOperator[] allProviders = {
        MobileOperator.OTHER,
        MobileOperator.VIETTEL,
        MobileOperator.MOBIFONE,
        MobileOperator.VINAPHONE,
        MobileOperator.VIETNAMMOBILE,
    };

    /**
     * Same carriers without OTHER, used for the first list when a network is required, so index 0
     * there is VIETTEL and OTHER cannot be chosen.
     */
    private static final MobileOperator[] carrierProviders = {
        MobileOperator.VIETTEL,
        MobileOperator.MOBIFONE,
        MobileOperator.VINAPHONE,
        MobileOperator.VIETNAMMOBILE,
    };

    private AutoInflateViewPager pager;
    private ListView firstProviderList;
    private ListView secondProviderList;
    private NetworkProviderAdapter firstProviderAdapter;
    private NetworkProviderAdapter secondProviderAdapter;
    /**
     * Last provider choices written to AppSettings; seeded from AppSettings in onCreate.
     */
    private MobileOperator firstSelectedProvider;
    private MobileOperator secondSelectedProvider;

    /**
     * Lowercased with the Vietnamese locale and matched by substring against each carrier name.
     */
    private String normalizedSim1Name;
    private String normalizedSim2Name;

    private boolean requireNetwork = false;
    /**
     * Set from SdkBridge.isAvailable(); when false, page 1 and the second-SIM detection are
     * skipped.
     */
    private boolean simAvailable = false;

    private Handler mHandler = new FirstTimeRunHandler(this);

    /**
     * One-shot flag that is read and then cleared in PromotionPrefs in onCreate, so only the first
     * launch after it is set jumps to page 2.
     */
    boolean newUpdateDualSim;

    /**
     * Example: with no token, a last token request 20 minutes ago and a network up, the result is
     * true; at 10 minutes that check alone gives false. Missing call-log or message reads force
     * true, and with checkCarrier so does having both saved providers still OTHER.
     */
    public static boolean shouldShowFirstTimeRun(Activity activity, boolean checkCarrier) {
        boolean shouldFirstTimeRun = false;
        if (!TokenStore.hasToken()) {
            long lastTokenTime = PromotionPrefs.getInstance(activity).getLastRequestToken();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTokenTime >= 15 * DateUtils.MINUTE_IN_MILLIS && NetworkUtils.isNetworkAvailable(activity)) {
                shouldFirstTimeRun = true;
            }
        }
        if (!CallLogReader.hasReadCallLogs(activity)) {
            shouldFirstTimeRun = true;
        }

        if (!SmsHelper.hasReadMessages(activity)) {
            shouldFirstTimeRun = true;
        }

        if (checkCarrier && (AppSettings.getNetworkProvider(activity) == MobileOperator.OTHER && AppSettings.get2ndNetworkProvider(activity) == MobileOperator.OTHER)) {
            shouldFirstTimeRun = true;
        }
        return shouldFirstTimeRun;
    }


    public static void startFirstTimeRun(Activity activity) {
        Intent intent = new Intent(activity, FirstTimeRunActivity.class);
        // The return Intent points at the caller's own class, so finishSetup brings that screen
        // back after this one finishes.
        intent.putExtra(EXTRA_ACTIVITY_RETURN, new Intent(activity, activity.getClass()));
        intent.putExtra(EXTRA_STARTING_PAGE, 0);
        activity.startActivity(intent);
    }

    public static void startFirstTimeRunWithNetwork(Activity activity) {
        Intent intent = new Intent(activity, FirstTimeRunActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_RETURN, new Intent(activity, activity.getClass()));
        intent.putExtra(EXTRA_STARTING_PAGE, 1);
        // Makes page 0 offer only carrierProviders, so OTHER cannot be picked for the first SIM.
        intent.putExtra(EXTRA_REQUIRE_NETWORK, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);
        pager = (AutoInflateViewPager) findViewById(R.id.pager_onboarding);
        pager.setSwipable(false);
        pager.setOnPageChangeListener(this);

        Intent intent = getIntent();
        requireNetwork = intent.getBooleanExtra(EXTRA_REQUIRE_NETWORK, false);
        simAvailable = SdkBridge.isAvailable();

        // The returned instance is not kept here.
        PromoDatabase.getInstance(getApplicationContext());
        newUpdateDualSim = PromotionPrefs.getInstance(getApplicationContext()).isNewUpdateDualSim();
        PromotionPrefs.getInstance(getApplicationContext()).setNewUpdateDualSim(false);

        firstSelectedProvider = AppSettings.getNetworkProvider(this);
        secondSelectedProvider = AppSettings.get2ndNetworkProvider(this);

        // First provider list
        firstProviderList = (ListView) findViewById(R.id.list_network_provider);
        final MobileOperator[] firstProviders = requireNetwork ? carrierProviders : allProviders;
        firstProviderAdapter = new NetworkProviderAdapter(this, new ArrayList<MobileOperator>(Arrays.asList(firstProviders)));
        firstProviderList.setAdapter(firstProviderAdapter);
        firstProviderList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Default check before detection; it stays on index 0 when no carrier name matches the SIM
        // name.
        firstProviderList.setItemChecked(0, true);

        // Check sim name and pick the selected provider
        normalizedSim1Name = simAvailable ? SdkBridge.getPrimaryLabel() : "";
        // Falls back to the call-log operator name when the SDK is unavailable or gives an empty
        // label.
        if (TextUtils.isEmpty(normalizedSim1Name)) {
            normalizedSim1Name = CallLogUtils.getSimOperatorName(this).toLowerCase(Locales.VIETNAMESE);
        }
        normalizedSim1Name = normalizedSim1Name.toLowerCase(Locales.VIETNAMESE);
        Log.e("first time run", String.format("sim name: %s", normalizedSim1Name));
        // The first match in array order wins. For example, a name containing VIETTEL's carrier
        // name checks index 1 of allProviders but index 0 of carrierProviders, matching the
        // adapter built from the same array.
        for (int i = 0; i < firstProviders.length; i++) {
            MobileOperator provider = firstProviders[i];
            if (normalizedSim1Name.contains(CarrierNameUtils.getCarrierName(this, provider).toLowerCase(Locales.VIETNAMESE))) {
                firstProviderList.setItemChecked(i, true);
                break;
            }
        }

        // Second provider list
        secondProviderList = (ListView) findViewById(R.id.list_network_provider_2);
        secondProviderAdapter = new NetworkProviderAdapter(this, new ArrayList<>(Arrays.asList(allProviders)));
        secondProviderList.setAdapter(secondProviderAdapter);
        secondProviderList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        secondProviderList.setItemChecked(0, true);

        // Without dual-SIM support, the second list keeps OTHER preselected and Next never reaches
        // page 1.
        if (simAvailable) {
            TextView title = (TextView) findViewById(R.id.text_choose_provider_title);
            title.setText(R.string.choose_provider_1);

            // Check sim2 name and pick the selected provider
            normalizedSim2Name = SdkBridge.getSecondaryLabel();
            // With no second label, the second list keeps OTHER checked.
            if (!TextUtils.isEmpty(normalizedSim2Name)) {
                normalizedSim2Name = normalizedSim2Name.toLowerCase(Locales.VIETNAMESE);
                for (int i = 0; i < allProviders.length; i++) {
                    MobileOperator provider = allProviders[i];
                    if (normalizedSim2Name.contains(CarrierNameUtils.getCarrierName(this, provider).toLowerCase(Locales.VIETNAMESE))) {
                        secondProviderList.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }

        findViewById(R.id.btn_prev_step).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);

        PromotionPrefs promotionPrefs = PromotionPrefs.getInstance(getApplicationContext());
        if (promotionPrefs.isFirstRun()) {
            promotionPrefs.markFirstRunDone();
        }

        // Any saved provider or the dual-SIM update flag skips provider selection. The listener is
        // already attached, so this jump also fires onPageSelected(2) and starts the setup task.
        if (AppSettings.getNetworkProvider(this) != MobileOperator.OTHER || AppSettings.get2ndNetworkProvider(this) != MobileOperator.OTHER || newUpdateDualSim) {
            pager.setCurrentItem(2, false);
        }

        // Message 1 is removed again in finishSetup and onDestroy if it has not fired yet.
        mHandler.sendEmptyMessageDelayed(1, 1500);
    }


    @Override
    public void onClick(View v) {
        int step = pager.getCurrentItem();
        if (v.getId() == R.id.btn_next_step) {
            if (step == 0) {
                // Save first provider
                int firstPos = firstProviderList.getCheckedItemPosition();
                firstSelectedProvider = firstProviderAdapter.getItem(firstPos);
                AppSettings.setNetworkProvider(this, firstSelectedProvider);
                // Without SDK support, page 1 is skipped and the second provider keeps its saved
                // value.
                if (!simAvailable) {
                    pager.setCurrentItem(2);
                    return;
                }
            }
            else if (step == 1) {
                saveSecondProvider();
            }

            // Next advances until the pager's last child page, where it finishes instead.
            if (step < pager.getChildCount() - 1)
                pager.setCurrentItem(step + 1);
            else
                finishSetup();
        }
        else if (v.getId() == R.id.btn_prev_step) {
            // Mirrors the forward skip, going back to page 0 when page 1 was bypassed.
            if (step == 2) {
                if (simAvailable)
                    pager.setCurrentItem(1);
                else
                    pager.setCurrentItem(0);
            }
            else if (step == 1) {
                // Saves before leaving so a choice made on page 1 is kept when going back.
                saveSecondProvider();
                pager.setCurrentItem(0);
            }
            else if (step > 0)
                pager.setCurrentItem(step - 1);
        }
    }

    private void saveSecondProvider() {
        int secondPos = secondProviderList.getCheckedItemPosition();
        secondSelectedProvider = secondProviderAdapter.getItem(secondPos);
        AppSettings.set2ndNetworkProvider(this, secondSelectedProvider);
    }

    /**
     * Drops pending messages so neither fires after finish, then starts the stored return Intent.
     */
    final void finishSetup() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        finish();
        startActivity(getIntent().getParcelableExtra(EXTRA_ACTIVITY_RETURN));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        switch (position) {
            // Runs on every selection of page 2, including when going back, so the setup task can
            // run more than once.
            case 2:
                new FirstRunSetupTask(this).execute();
                break;
            case 3:
                ((TextView)findViewById(R.id.btn_next_step)).setText(R.string.done);
                // Second delayed message, posted once the final page shows; it is also removed in
                // finishSetup and onDestroy.
                mHandler.sendEmptyMessageDelayed(2, 1500);
                break;
            default:
                break;
        }
    }

    /**
     * Package-level entry points that start FirstRunSyncTask and FirstRunPromoTask for this
     * activity.
     */
    static void runSyncTask(FirstTimeRunActivity activity) {
        new FirstRunSyncTask(activity).execute();
    }

    static void runPromoTask(FirstTimeRunActivity activity) {
        new FirstRunPromoTask(activity).execute();
    }
}
