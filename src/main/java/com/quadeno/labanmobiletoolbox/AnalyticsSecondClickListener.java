package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;

final class AnalyticsSecondClickListener implements View.OnClickListener {
    final MainActivity activity;

    AnalyticsSecondClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Opens the analytics screen at its message view.
        AnalyticHomeActivity.openMessageAnalytics(activity);
    }
}
