package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;

final class AnalyticsFirstClickListener implements View.OnClickListener {
    final MainActivity activity;

    AnalyticsFirstClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Opens the analytics screen at its call view.
        AnalyticHomeActivity.openCallAnalytics(activity);
    }
}
