/*
 * Starts the first-run chain. It disables the next-step button, imports call logs and then
 * messages into the analytics database off the main thread, and then hands off. The sync task runs
 * only when no token is stored and a network is available; otherwise it goes straight to the promo
 * task, which the sync task also reaches when it finishes.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.AsyncTask;

import com.quadeno.callsmsblocker.backend.NetworkUtils;
import com.quadeno.callsmsblocker.backend.TokenStore;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

final class FirstRunSetupTask extends AsyncTask<Object, Object, Object> {
    final FirstTimeRunActivity activity;
    AnalyticsDatabase analyticsDatabase;

    FirstRunSetupTask(FirstTimeRunActivity act) {
        super();
        this.activity = act;
        // The database instance is fetched in the constructor, on the caller's thread, before the
        // task executes.
        this.analyticsDatabase = AnalyticsDatabase.getInstance(act);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        analyticsDatabase.importCallLogs(activity);
        analyticsDatabase.importMessages(activity);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!TokenStore.hasToken() && NetworkUtils.isNetworkAvailable(activity)) {
            FirstTimeRunActivity.runSyncTask(activity);
        } else {
            FirstTimeRunActivity.runPromoTask(activity);
        }
    }

    @Override
    protected void onPreExecute() {
        // Stays disabled until FirstRunPromoTask re-enables it at the end of the chain.
        activity.findViewById(R.id.btn_next_step).setEnabled(false);
    }
}
