/*
 * Home screen with three card groups: unread blocked calls and messages, active promotions, and
 * usage for the current billing cycle. onStart rebuilds each group from its database. When the
 * intro or first-run screen is needed, onCreate redirects there and finishes without setting a
 * layout. Only the normal path creates the views, menu icon, update checker and broadcast
 * receiver. onResume runs after onStart, marks the promotions loaded by refreshPromotions as seen
 * and clears their notifications. onDestroy unregisters the receiver only if it was registered.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuIcon;
import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.database.BlockedSmsColumns;
import com.quadeno.callsmsblocker.database.BlockedSmsDataHandler;
import com.quadeno.callsmsblocker.database.QueryBuilder;
import com.quadeno.callsmsblocker.database.SelectQuery;
import com.quadeno.callsmsblocker.model.CallRecord;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.analytics.DateRange;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.blocker.BlockerNotifications;
import com.quadeno.labanmobiletoolbox.promotion.PromotionNotifier;
import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.model.Command;
import com.quadeno.labanmobiletoolbox.promotion.model.CommandEndDateComparator;
import com.quadeno.labanmobiletoolbox.service.SchedulerService;
import com.quadeno.labanmobiletoolbox.settings.AppSettings;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.PackageUtils;
import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DialogBuilder;
import com.quadeno.labanmobiletoolbox.utils.updatechecker.UpdateChecker;
import com.quadeno.labanmobiletoolbox.utils.updatechecker.UpdateDialogActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainActivity extends DrawerActivity {

    /**
     * Formats the cycle bounds as day/month in the Vietnamese locale. For example, a cycle from 5
     * March to 4 April reads "05/03 - 04/04". It is used in onStart.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("dd/MM", Locales.VIETNAMESE);

    /**
     * Animated drawer toggle icon, set only on the normal onCreate path. onPostCreate and
     * onSaveInstanceState depend on that path having run.
     */
    MaterialMenuIcon menuIcon;

    /**
     * Card containers. Each keeps its first child, and clearExtraCards removes everything after it
     * before new cards are added.
     */
    private ViewGroup blockerLayout;
    private ViewGroup promotionLayout;
    private ViewGroup analyticLayout;

    /**
     * Registered in onCreate for the promotion-data and promotion-update actions. It stays null
     * when onCreate redirected, and onDestroy checks for that.
     */
    private BroadcastReceiver updateReceiver;

    /**
     * Active promotions from the last refreshPromotions call, sorted by end date. onResume marks
     * every entry seen, not only the five shown as cards.
     */
    private List<Command> promotions;

    /**
     * Created on the normal path. onResume reads its stored update state and either opens the
     * update dialog or asks it to check again.
     */
    private UpdateChecker updateChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intro takes priority over first-run setup. In both redirect branches the invisible
        // theme is set before super.onCreate so it takes effect. Transitions are zeroed before and
        // after finish so the hand-off shows no animation.
        if (IntroActivity.isIntroNeeded(this)) {
            overridePendingTransition(0, 0);
            setTheme(R.style.Theme_NoDisplay);
            super.onCreate(savedInstanceState);
            com.a.a.d.a(this);
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } else if (FirstTimeRunActivity.shouldShowFirstTimeRun(this, false)) {
            overridePendingTransition(0, 0);
            setTheme(R.style.Theme_NoDisplay);
            super.onCreate(savedInstanceState);
            com.a.a.d.a(this);
            FirstTimeRunActivity.startFirstTimeRun(this);
            finish();
            overridePendingTransition(0, 0);
        } else {
            super.onCreate(savedInstanceState);
            com.a.a.d.a(this);
            setContentView(R.layout.activity_main);
            menuIcon = new MaterialMenuIcon(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
            // The menu icon's drawable replaces the up indicator. onOptionsItemSelected toggles
            // the drawer when it is pressed.
            getSupportActionBar().setHomeAsUpIndicator(menuIcon.getDrawable());
            drawerLayout.setDrawerListener(new DrawerSlideListener(this));

            blockerLayout = (ViewGroup) findViewById(R.id.layout_blocker);
            promotionLayout = (ViewGroup) findViewById(R.id.layout_promotion);
            analyticLayout = (ViewGroup) findViewById(R.id.layout_analytic);

            updateReceiver = new MainRefreshReceiver(this);
            IntentFilter filter = new IntentFilter("com.quadeno.labanmobiletoolbox.promotion.ACTION_DONE_RETRIEVE_DATA");
            filter.addAction("com.quadeno.labanmobiletoolbox.ACTION_UPDATE_AVAILABLE_PROMOTION");
            registerReceiver(updateReceiver, filter);
            updateChecker = new UpdateChecker(this);
            // One-time notice. The flag is cleared before the dialog shows, so it appears on a
            // single launch only. Its positive button opens SettingsActivity through
            // OpenSettingsListener.
            if (PrefsUtils.getBoolean(this, "sShowSet2ndNetworkNotificationDialog", false)) {
                PrefsUtils.putBoolean(this, "sShowSet2ndNetworkNotificationDialog", false);
                DialogBuilder dialog = new DialogBuilder(this);
                dialog.setTitle(R.string.app_name);
                dialog.setMessage(R.string.updated_2_sim_msg);
                dialog.setPositiveButton(R.string.action_settings, new OpenSettingsListener(this));
                dialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Check for online update.
        if (PrefsUtils.getInt(updateChecker, "force_update", 0) != 0) {
            // When a forced update was recorded, compare the stored latest app id and version with
            // this package. Any exception is swallowed, and no update check runs for this resume.
            // No check runs either when the package name is empty.
            try {
                String appId = PrefsUtils.getString(updateChecker, "latest_update_app_id",
                        updateChecker.getPackageName());
                int latestVersion = PrefsUtils.getInt(updateChecker, "latest_update_app_version", 1);
                String packageName = updateChecker.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    int currentVersion = PackageUtils.getVersionCode(updateChecker, packageName);
                    // && binds tighter than ||. The dialog opens when a non-empty stored app id
                    // differs from this package, or when the stored version is newer. Example:
                    // stored version 12 against installed 10 opens the dialog. Version 10 against
                    // 10 with the same id falls through to a normal check.
                    if (!TextUtils.isEmpty(appId) && !packageName.equals(appId) || latestVersion > currentVersion) {
                        UpdateDialogActivity.start(updateChecker, appId,
                                PrefsUtils.getString(updateChecker, "latest_update_message", ""), 1);
                    } else {
                        updateChecker.checkForUpdate();
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        } else {
            updateChecker.checkForUpdate();
        }
        // Promotion data is requested only while a network connection is up.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            SchedulerService.requestPromoInfo(this, false, false, true, true);
        }
        // onStart ran refreshPromotions before this, so promotions holds the current active list.
        // Each entry is marked seen, and its notification is cancelled using its icon resource id.
        PromoDatabase promoDb = PromoDatabase.getInstance(this);
        if (promotions != null && !promotions.isEmpty()) {
            for (Command command : promotions) {
                promoDb.markSeen(command);
                BlockerNotifications.cancelNotification(this, command.getIconResId());
            }
        }

        PromotionNotifier.cancelSummaryNotification(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the redirect paths, which never register the receiver.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Blocker cards are rebuilt on every start from the unread rows (_read=0) of blocked_sms.
        clearExtraCards(blockerLayout);
        //Query current blocked unread notification
        SelectQuery query = new QueryBuilder()
                .columns(BlockedSmsColumns.columns)
                .table("blocked_sms")
                .selection("_read=0")
                .query;

        List<MessageRecord> blockedNotification = BlockedSmsDataHandler.getInstance(this).queryMessages(query);


        // Records that are neither CallRecord nor SmsRecord count toward neither total.
        int calls = 0;
        int messages = 0;
        for (MessageRecord n : blockedNotification) {
            if (n instanceof CallRecord) calls++;
            else if (n instanceof SmsRecord) messages++;
        }


        // Hide the group when nothing is unread. Otherwise add one card per non-zero count, each
        // opening the blocker. Example: 3 calls and 0 messages give a single card reading 3.
        if (calls + messages == 0) {
            blockerLayout.setVisibility(View.GONE);
        } else {
            blockerLayout.setVisibility(View.VISIBLE);

            View.OnClickListener onClickListener = new OpenBlockerClickListener(this);

            if (calls > 0) {
                View view = createStatisticCard(blockerLayout, getString(R.string.new_blocked_call), String.valueOf(calls));
                view.setOnClickListener(onClickListener);
                blockerLayout.addView(view);
            }

            if (messages > 0) {
                View view = createStatisticCard(blockerLayout, getString(R.string.new_blocked_sms), String.valueOf(messages));
                view.setOnClickListener(onClickListener);
                blockerLayout.addView(view);
            }
        }

        refreshPromotions();

        // Analytics cards cover the user's billing cycle, where cycleRange[0] is its start and
        // cycleRange[1] its end, in milliseconds. The cycle TextView must sit in the first child,
        // because that is the only child clearExtraCards keeps.
        clearExtraCards(analyticLayout);
        AnalyticsDatabase analyticsDatabase = AnalyticsDatabase.getInstance(this);
        long[] cycleRange = DateRange.userCycle().getRangeMillis(this);

        String cycleText = DATE_FORMAT.format(new Date(cycleRange[0])) +
                " - " + DATE_FORMAT.format(new Date(cycleRange[1]));
        TextView cycleTextView = (TextView) analyticLayout.findViewById(R.id.text_analytics_cycle);
        cycleTextView.setText(cycleText);

        int durationOutgoing = analyticsDatabase.getTotalCallDuration(cycleRange[0], cycleRange[1], 2, AnalyticsDatabase.ANY_NUMBER, -1);
        int countOutgoingMsg = analyticsDatabase.getMessageCount(cycleRange[0], cycleRange[1], 2, AnalyticsDatabase.ANY_NUMBER, -1);
        long totalData = analyticsDatabase.getTotalTraffic(cycleRange[0], cycleRange[1], 1);

        // The call-duration and sent-message cards are always added, even when their values are
        // zero.
        View durationCard = getLayoutInflater().inflate(R.layout.list_item_home_card_statistic, analyticLayout, false);
        ((TextView) durationCard.findViewById(R.id.text_label)).setText(getString(R.string.outgoing_call_duration));
        TextView durationText = (TextView) durationCard.findViewById(R.id.text_content);
        durationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_large, 0, 0, 0);
        ViewUtils.setDurationText(this, durationText, durationOutgoing);
        analyticLayout.addView(durationCard);
        durationCard.setOnClickListener(new OpenCallAnalyticsClickListener(this));

        View sentMsgCard = getLayoutInflater().inflate(R.layout.list_item_home_card_statistic, analyticLayout, false);
        ((TextView) sentMsgCard.findViewById(R.id.text_label)).setText(getString(R.string.sent_msg_count));
        TextView sentMsgText = (TextView) sentMsgCard.findViewById(R.id.text_content);
        sentMsgText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_large, 0, 0, 0);
        ViewUtils.setIntText(sentMsgText, countOutgoingMsg);
        analyticLayout.addView(sentMsgCard);
        sentMsgCard.setOnClickListener(new OpenMessageAnalyticsClickListener(this));

        // The data card is skipped at zero bytes. Otherwise the byte total is shown as a
        // human-readable size by Android's Formatter.
        if (totalData > 0) {
            View dataCard = getLayoutInflater().inflate(R.layout.list_item_home_card_statistic, analyticLayout, false);
            ((TextView) dataCard.findViewById(R.id.text_label)).setText(getString(R.string.mobile_data));
            TextView dataText = (TextView) dataCard.findViewById(R.id.text_content);
            dataText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_data_large, 0, 0, 0);
            dataText.setText(Formatter.formatFileSize(this, totalData));
            analyticLayout.addView(dataCard);
            dataCard.setOnClickListener(new OpenDataAnalyticsClickListener(this));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Restores the menu icon state, which requires the normal onCreate path.
        menuIcon.syncState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        menuIcon.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the left drawer and consumes the event. Other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Check for new available promotions in the database.
    final void refreshPromotions() {
        // Reloads active commands. When there are none, the group is hidden and its earlier cards
        // are left in place but invisible.
        PromoDatabase promoDb = PromoDatabase.getInstance(this);

        promotions = promoDb.getActiveCommands();

        if (promotions.isEmpty()) {
            promotionLayout.setVisibility(View.GONE);
        } else {
            promotionLayout.setVisibility(View.VISIBLE);

            // Commands are sorted by end date before the cut, so the first five shown are the ones
            // that end soonest.
            Collections.sort(promotions, new CommandEndDateComparator());

            clearExtraCards(promotionLayout);
            // Single-SIM mode shows the primary carrier name in the group header, upper-cased in
            // the Vietnamese locale. The header TextView must be in the first child so it survives
            // clearing.
            if (!SdkBridge.isAvailable()) {
                TextView textProvider =
                        (TextView) promotionLayout.findViewById(R.id.text_provider);
                textProvider.setText(CarrierNameUtils.getCarrierName(this,
                        AppSettings.getNetworkProvider(this)).toUpperCase(Locales.VIETNAMESE));
                textProvider.setVisibility(View.VISIBLE);
            }

            // Shows at most five cards, and each command shown is also marked seen here. Example:
            // 7 active commands give 5 cards plus a "more" item.
            for (int i = 0; i < promotions.size() && i < 5; i++) {
                Command c = promotions.get(i);
                promoDb.markSeen(c);
                String label = c.name;
                String content = c.getValidityText(getApplicationContext());
                String networkPromotion = c.getTelcoName();
                View card = getLayoutInflater().inflate(R.layout.list_item_home_card, promotionLayout, false);
                ((TextView) card.findViewById(R.id.text_label)).setText(label);
                ((TextView) card.findViewById(R.id.text_content)).setText(content);

                TextView networkTv = (TextView) card.findViewById(R.id.text_network_provider);
                // Dual-SIM mode labels each card with its telco name and hides the time icon. The
                // label background differs when the telco matches the primary provider's enum
                // name.
                if (SdkBridge.isAvailable()) {
                    networkTv.setText(networkPromotion);
                    card.findViewById(R.id.image_time).setVisibility(View.GONE);
                    if (networkPromotion.equals(AppSettings.getNetworkProvider(this).name())) {
                        networkTv.setBackgroundResource(R.drawable.bg_promo_name);
                    } else {
                        networkTv.setBackgroundResource(R.drawable.bg_promo_name_2);
                    }
                } else {
                    networkTv.setVisibility(View.GONE);
                }

                card.setOnClickListener(new CommandClickListener(this, c));
                promotionLayout.addView(card);
            }

            // An extra item opening the full promotion list, added whenever cards were cut off.
            if (promotions.size() > 5) {
                View more = getLayoutInflater().inflate(R.layout.list_item_home_more, promotionLayout, false);
                more.setOnClickListener(new OpenPromoClickListener(this));
                promotionLayout.addView(more);
            }
        }
    }

    /**
     * Builds a statistic card with label and content text and removes any compound drawable from
     * the content.
     */
    private View createStatisticCard(ViewGroup parent, String label, String content) {
        View card = getLayoutInflater().inflate(R.layout.list_item_home_card_statistic, parent, false);
        ((TextView) card.findViewById(R.id.text_label)).setText(label);
        TextView tv = (TextView) card.findViewById(R.id.text_content);
        tv.setText(content);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return card;
    }

    /**
     * Removes children from index 1 until only one is left. For example, 4 children become 1 after
     * three removals, and a layout with 0 or 1 children is unchanged. This keeps repeated onStart
     * calls from stacking cards.
     */
    private static void clearExtraCards(ViewGroup layout) {
        while (layout.getChildCount() > 1) {
            layout.removeViewAt(1);
        }
    }
}
