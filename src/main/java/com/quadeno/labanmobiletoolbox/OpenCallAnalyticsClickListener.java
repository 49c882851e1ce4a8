/*
 * Click handler that ignores the clicked view and passes its MainActivity to AnalyticHomeActivity
 * to open call analytics. The activity is fixed at construction.
 */
package com.quadeno.labanmobiletoolbox;

import android.view.View;

import com.quadeno.labanmobiletoolbox.analytics.AnalyticHomeActivity;

final class OpenCallAnalyticsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenCallAnalyticsClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Opens the analytics screen at its call view.
        AnalyticHomeActivity.openCallAnalytics(activity);
    }
}
