/*
 * Final step of the first-run chain: it may clear and refetch promotions off the main thread, then
 * re-enables the next-step button and presses it in code.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.AsyncTask;

import com.quadeno.labanmobiletoolbox.promotion.db.PromoDatabase;
import com.quadeno.labanmobiletoolbox.promotion.sync.PromotionUpdater;

final class FirstRunPromoTask extends AsyncTask<Object, Object, Object> {
    final FirstTimeRunActivity activity;

    FirstRunPromoTask(FirstTimeRunActivity act) {
        super();
        this.activity = act;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Promotions are cleared and refetched only when newUpdateDualSim is false. Otherwise the
        // background step does nothing.
        if (!activity.newUpdateDualSim) {
            PromoDatabase.getInstance(activity.getApplicationContext()).clearAll();
            PromotionUpdater.runUpdate(activity, false, true, true, true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Enables the button that FirstRunSetupTask.onPreExecute disabled, then clicks it
        // programmatically so the flow advances without user input.
        activity.findViewById(R.id.btn_next_step).setEnabled(true);
        activity.findViewById(R.id.btn_next_step).performClick();
    }
}
