/*
 * Imports call logs and then messages into the activity's analytics database on a background
 * thread, with a progress dialog shown for the whole run. When the import ends, the dialog is
 * dismissed, the charts are marked ready and the fragments are refreshed for the activity's
 * selected date range.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quadeno.labanmobiletoolbox.R;

final class HomeLoadTask extends AsyncTask<Object, Object, Object> {

    final AnalyticHomeActivity activity;

    HomeLoadTask(AnalyticHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {

        // A dialog still showing from an earlier run is dismissed before the field is overwritten.
        // Otherwise it would stay on screen with no reference left to close it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
    }

    @Override
    protected final Object doInBackground(Object... args) {

        // This runs off the UI thread; call logs are imported before messages.
        activity.analyticsDatabase.importCallLogs(activity);
        activity.analyticsDatabase.importMessages(activity);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {

        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // markChartsReady runs before refreshFragments, which uses the activity's current dateRange.
        AnalyticHomeActivity.markChartsReady(activity);

        AnalyticHomeActivity.refreshFragments(activity, activity.dateRange);
    }
}
