/*
 * Looks up a caller's name and reputation off the main thread for CallActionsFragment and writes
 * the result into that fragment's views. doInBackground runs the lookup service for the first
 * number given, and onPostExecute shows pattern as caller ID and matchType as a count, with the
 * same visibility rules as the fragment's local lookup.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.callsmsblocker.backend.ws.LookupRequestService;
import com.quadeno.callsmsblocker.model.MatchInfo;
import com.quadeno.labanmobiletoolbox.R;

final class CallerReputationTask extends AsyncTask<String, Void, MatchInfo> {
    final CallActionsFragment fragment;

    protected final MatchInfo doInBackground(String... params) {
        // Missing or empty input yields null, which onPostExecute shows as no result.
        if (params == null || params.length <= 0) {
            return null;
        }
        String number = params[0];
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return new LookupRequestService(fragment.getActivity(), number).getResult();
    }

    protected final void onPostExecute(MatchInfo result) {
        String name;
        int reputation;
        // A null result shows only the no-result caller ID; the container keeps whatever
        // visibility it had.
        if (result == null) {
            fragment.callerIdView.setVisibility(View.VISIBLE);
            fragment.reputationView.setVisibility(View.GONE);
            fragment.callerIdView.setText(R.string.caller_reputation_no_result_found);
        } else {
            // Example: matchType 0 with a non-empty pattern shows the container and the name but
            // hides the count line.
            reputation = result.matchType;
            name = result.pattern;
            boolean hasCount = reputation > 0;
            boolean hasName = !TextUtils.isEmpty(name);
            if (hasName || hasCount) {
                fragment.reputationContainer.setVisibility(View.VISIBLE);
            }
            if (hasCount) {
                String format = fragment.getString(R.string.mining_caller_reputation_format);
                fragment.reputationView.setVisibility(View.VISIBLE);
                fragment.reputationView.setText(String.format(format, Integer.valueOf(reputation)));
            } else {
                fragment.reputationView.setVisibility(View.GONE);
            }
            fragment.callerIdView.setVisibility(View.VISIBLE);
            if (hasName) {
                fragment.callerIdView.setText(name);
            } else {
                fragment.callerIdView.setText(R.string.caller_reputation_no_result_found);
            }
        }
    }

    CallerReputationTask(CallActionsFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
