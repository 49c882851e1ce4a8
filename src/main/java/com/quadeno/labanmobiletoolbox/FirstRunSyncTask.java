/*
 * Middle step of the first-run chain: it registers in the background, calls setLastRequestToken on
 * the promotion prefs, and then continues to the promo task.
 */
package com.quadeno.labanmobiletoolbox;

import android.os.AsyncTask;

import com.quadeno.callsmsblocker.backend.ws.RegisterService;
import com.quadeno.labanmobiletoolbox.promotion.db.PromotionPrefs;

final class FirstRunSyncTask extends AsyncTask<Object, Object, Void> {
    final FirstTimeRunActivity activity;

    FirstRunSyncTask(FirstTimeRunActivity act) {
        super();
        this.activity = act;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        new RegisterService(activity).register();

        PromotionPrefs.getInstance(activity.getApplicationContext()).setLastRequestToken();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Continues the chain whatever register produced, since no result is checked here.
        FirstTimeRunActivity.runPromoTask(activity);
    }
}
