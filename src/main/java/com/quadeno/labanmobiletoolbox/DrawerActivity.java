/*
 * Base screen that wraps every subclass layout in a navigation drawer. onCreate installs
 * activity_base as the real content view, wires the seven drawer entries to onClick, and
 * highlights the entry for the running screen in orange. The setContentView overrides then place a
 * subclass's own layout inside the layout_main container instead of replacing the drawer, so a
 * subclass must call super.onCreate before setting its content, or layout_main is not found.
 * Screen identity comes from isCurrentScreen, which compares the exact runtime class, so a
 * subclass of a listed screen gets no highlight and no navigation suppression.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;
import com.quadeno.labanmobiletoolbox.blocker.BlockerHomeActivity;
import com.quadeno.labanmobiletoolbox.calltimer.CallTimerHomeActivity;
import com.quadeno.labanmobiletoolbox.numberprefix.PrefixHomeActivity;
import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;

public abstract class DrawerActivity extends ThemedActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used by onClick to close the drawer before navigating.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the framework version directly, because this class's own setContentView overrides
        // insert into layout_main, which only exists once this base layout is inflated.
        super.setContentView(R.layout.activity_base);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, android.view.Gravity.START);

        TextView home, blocker, promotion, analytics, timer, prefix;
        home = (TextView) findViewById(R.id.text_nav_home);
        blocker = (TextView) findViewById(R.id.text_nav_blocker);
        promotion = (TextView) findViewById(R.id.text_nav_promotion);
        analytics = (TextView) findViewById(R.id.text_nav_analytics);
        timer = (TextView) findViewById(R.id.text_nav_timer);
        prefix = (TextView) findViewById(R.id.text_nav_change_prefix);
        home.setOnClickListener(this);
        blocker.setOnClickListener(this);
        promotion.setOnClickListener(this);
        analytics.setOnClickListener(this);
        timer.setOnClickListener(this);
        prefix.setOnClickListener(this);
        // Settings has no highlight branch below, so it is never marked active.
        findViewById(R.id.text_nav_setting).setOnClickListener(this);

        // Set active item
        TextView activeItem = null;
        int colorOrange = getResources().getColor(R.color.app_orange);
        // The first matching class wins, so at most one entry gets the orange icon and orange
        // text.
        if (isCurrentScreen(MainActivity.class)) {
            activeItem = home;
            home.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_home_orange, 0, 0, 0);
        } else if (isCurrentScreen(BlockerHomeActivity.class)) {
            activeItem = blocker;
            blocker.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_blocker_orange, 0, 0, 0);
        } else if (isCurrentScreen(PromoHomeActivity.class)) {
            activeItem = promotion;
            promotion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_promotion_orange, 0, 0, 0);
        } else if (isCurrentScreen(AnalyticHomeActivity.class)) {
            activeItem = analytics;
            analytics.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_analytics_orange, 0, 0, 0);
        } else if (isCurrentScreen(CallTimerHomeActivity.class)) {
            activeItem = timer;
            timer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_timer_orange, 0, 0, 0);
        } else if (isCurrentScreen(PrefixHomeActivity.class)) {
            activeItem = prefix;
            prefix.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_prefix_orange, 0, 0, 0);
        }
        // Null when the running class matches none of the six branches, for example on
        // SettingsActivity.
        if (activeItem != null) {
            activeItem.setTextColor(colorOrange);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates with the container as root and attachToRoot true, so the subclass views are
        // added inside the drawer layout rather than replacing it.
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_main);
        getLayoutInflater().inflate(layoutResId, container);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_main);
        // Appends rather than replaces; calling this twice leaves both views in the container.
        container.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The drawer closes on every click, including a click on the current screen's own entry.
        drawerLayout.closeDrawers();

        if (v.getId() == R.id.text_nav_home) {
            if (!isCurrentScreen(MainActivity.class)) {
                // CLEAR_TOP returns to an existing MainActivity in the task and finishes the
                // screens above it, instead of stacking another one.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Called after startActivity, so this pop pair replaces the go transition that
                // ThemedActivity.startActivity has just set.
                overridePendingTransition(R.anim.activity_pop_on, R.anim.activity_pop_out);
            }
        } else if (v.getId() == R.id.text_nav_blocker) {
            if (!isCurrentScreen(BlockerHomeActivity.class)) {
                // The other entries start a new activity with no flags, so moving between screens
                // keeps growing the back stack.
                startActivity(new Intent(this, BlockerHomeActivity.class));
            }
        } else if (v.getId() == R.id.text_nav_promotion) {
            if (!isCurrentScreen(PromoHomeActivity.class)) {
                startActivity(new Intent(this, PromoHomeActivity.class));
            }
        } else if (v.getId() == R.id.text_nav_analytics) {
            if (!isCurrentScreen(AnalyticHomeActivity.class)) {
                startActivity(new Intent(this, AnalyticHomeActivity.class));
            }
        } else if (v.getId() == R.id.text_nav_timer) {
            if (!isCurrentScreen(CallTimerHomeActivity.class)) {
                startActivity(new Intent(this, CallTimerHomeActivity.class));
            }
        } else if (v.getId() == R.id.text_nav_change_prefix) {
            if (!isCurrentScreen(PrefixHomeActivity.class)) {
                startActivity(new Intent(this, PrefixHomeActivity.class));
            }
        } else if (v.getId() == R.id.text_nav_setting) {
            if (!isCurrentScreen(SettingsActivity.class)) {
                startActivity(new Intent(this, SettingsActivity.class));
            }
        }
    }

    /**
     * Exact class equality, not instanceof: a subclass of MainActivity would not count as
     * MainActivity here.
     */
    private boolean isCurrentScreen(Class cls) {
        return getClass() == cls;
    }
}
