/*
 * Click handler that ignores the clicked view and passes its MainActivity to AnalyticHomeActivity
 * to open message analytics. The activity is fixed at construction and reused for every click.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;

final class OpenMessageAnalyticsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenMessageAnalyticsClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Opens the analytics screen at its message view.
        AnalyticHomeActivity.openMessageAnalytics(activity);
    }
}
