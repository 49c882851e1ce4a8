/*
 * Looks up a caller's reputation off the UI thread. Given a one-element String array, it waits one
 * second and then queries LookupRequestService. A non-null result is passed to the owning popup's
 * showResult, unless the task was cancelled first.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.backend.ws.LookupRequestService;
import com.quadeno.callsmsblocker.model.MatchInfo;
import com.quadeno.labanmobiletoolbox.utils.ArrayUtils;

final class ReputationLookupTask extends AsyncTask {
    final IncomingCallPopup owner;

    @Override
    protected final Object doInBackground(Object... params) {
        // execute is called with a String[], so the varargs array can be cast back directly.
        return queryCaller((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        MatchInfo matchInfo = (MatchInfo) result;
        // isCancelled is true after dismissPopup's cancel, so a late result does not reopen a
        // closed popup.
        if (!isCancelled() && matchInfo != null) {
            owner.showResult(matchInfo.pattern, matchInfo.matchType);
        }
    }

    ReputationLookupTask(IncomingCallPopup owner) {
        this.owner = owner;
    }

    /**
     * Looks up the caller number on the server after a short delay.
     */
    private MatchInfo queryCaller(String... number) {
        MatchInfo matchInfo = null;

        // An empty array or an empty number returns null, and no popup is shown.
        if (!ArrayUtils.isEmpty(number)) {
            String numberToCheck = number[0];

            if (!TextUtils.isEmpty(numberToCheck)) {
                try {
                    // If the sleep is interrupted, the wait is skipped and the lookup still runs.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
                LookupRequestService service = new LookupRequestService(owner, numberToCheck);
                matchInfo = service.getResult();
            }
        }
        return matchInfo;
    }
}
