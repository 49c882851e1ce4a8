/*
 * Click handler that ignores the clicked view and passes its MainActivity to AnalyticHomeActivity
 * to open data analytics. The activity is fixed at construction.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;

final class OpenDataAnalyticsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenDataAnalyticsClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Opens the analytics screen at its data view.
        AnalyticHomeActivity.openDataAnalytics(activity);
    }
}
