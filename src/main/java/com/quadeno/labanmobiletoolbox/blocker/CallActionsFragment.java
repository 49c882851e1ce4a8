/*
 * Shows one caller number at a time from NumberQueue and offers actions on it: whitelist,
 * blacklist with a chosen reason and an optional spam report, dismiss, or a reporting notice.
 * refreshCallerInfo takes the number to show from the queue, and after any action finishOrRefresh
 * either shows the next queued number or finishes the host activity once the queue is empty. Name
 * and count come from a local rule lookup when it has an entry, and otherwise from a
 * CallerReputationTask that fills the package-visible views in the background. Only one task is
 * kept; it is cancelled before a new lookup and when the fragment pauses.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.NumberRuleFinder;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.callsmsblocker.model.NameNumberEntry;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.blocker.data.NumberQueue;
import com.quadeno.labanmobiletoolbox.utils.AsyncTaskRunner;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;

public final class CallActionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by refreshCallerInfo from the queue; every button action works on this number.
     */
    private String callerNumber;

    /**
     * Package-visible so CallerReputationTask can show and fill this view and the two text views
     * below.
     */
    View reputationContainer;

    TextView callerIdView;

    TextView reputationView;

    private TextView numberView;

    private BlockingReasonView reasonView;

    private CheckBox spamCheck;

    /**
     * Background lookup for the current number, or null if none has been started.
     */
    private CallerReputationTask reputationTask;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_actions, container, false);
        reputationContainer = view.findViewById(R.id.caller_reputation);
        numberView = (TextView)view.findViewById(R.id.tvIncomingCallNumber);
        callerIdView = (TextView)view.findViewById(R.id.tvCallerID);
        reputationView = (TextView)view.findViewById(R.id.tvCallerReputation);
        reasonView = (BlockingReasonView)view.findViewById(R.id.reason_view);
        spamCheck = (CheckBox)view.findViewById(R.id.chkSpam);
        // The reputation views start hidden and are shown only when a lookup has something to
        // show.
        reputationContainer.setVisibility(View.GONE);
        callerIdView.setVisibility(View.GONE);
        reputationView.setVisibility(View.GONE);
        view.findViewById(R.id.btnAddToWhiteList).setOnClickListener(this);
        view.findViewById(R.id.btnAddToBlackList).setOnClickListener(this);
        view.findViewById(R.id.img_remove).setOnClickListener(this);
        view.findViewById(R.id.btn_report_note).setOnClickListener(this);
        return view;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no queued number there is nothing to show, so the host activity closes at once.
        if (NumberQueue.isEmpty()) {
            getActivity().finish();
        } else {
            refreshCallerInfo();
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom);
            getView().startAnimation(anim);
        }
    }

    public final void onPause() {
        // cancel(false) does not interrupt a running lookup but keeps its onPostExecute from
        // running.
        if (reputationTask != null)
            reputationTask.cancel(false);
        super.onPause();
    }

    private void refreshCallerInfo() {
        callerNumber = NumberQueue.takeLast();
        // On a null or empty number the views keep what they showed before.
        if (TextUtils.isEmpty(callerNumber)) {
            return;
        }
        numberView.setText(callerNumber);
        NumberRuleFinder finder = NumberRuleFinder.getInstance(getActivity());
        NameNumberEntry entry = finder.findRule(callerNumber);
        // An earlier lookup is cancelled so its late result cannot overwrite the views for the new
        // number.
        if (reputationTask != null) {
            reputationTask.cancel(false);
        }
        if (entry != null) {
            String name = entry.name;
            // Example: an entry with count 3 and no name shows the container, the formatted count,
            // and the no-result text as caller ID.
            boolean hasCount = entry.count > 0;
            boolean hasName = !TextUtils.isEmpty(name);
            if (hasName || hasCount) {
                reputationContainer.setVisibility(View.VISIBLE);
            }
            if (hasCount) {
                String format = getString(R.string.block_caller_reputation_format);
                reputationView.setVisibility(View.VISIBLE);
                reputationView.setText(String.format(format, Integer.valueOf(entry.count)));
            } else {
                reputationView.setVisibility(View.GONE);
            }
            callerIdView.setVisibility(View.VISIBLE);
            if (hasName) {
                callerIdView.setText(name);
            } else {
                callerIdView.setText(R.string.caller_reputation_no_result_found);
            }
        } else {
            // No local entry, so the lookup runs in the background and CallerReputationTask fills
            // the same views.
            reputationTask = new CallerReputationTask(this);
            AsyncTaskRunner.of(reputationTask).execute(new String[] { callerNumber });
        }
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_remove:
                // Dismiss moves on to the next queued number without acting on this one.
                finishOrRefresh();
                break;

            case R.id.btn_report_note:
                CustomDialog.showMessage(getActivity(), getString(R.string.report_call_log_notice), getString(R.string.report_this_number));
                break;

            case R.id.btnAddToWhiteList:
                // Whitelisting has no success check here; the toast is always shown and the next
                // number follows.
                ThreadManager.addThread(callerNumber);
                String whiteListMessage = getString(R.string.successfully_added_to_whitelist, callerNumber);
                Toast.makeText(getActivity(), whiteListMessage, Toast.LENGTH_SHORT).show();
                finishOrRefresh();
                break;

            case R.id.btnAddToBlackList:
                String reason = reasonView.getReason();
                // The rule type is 2 on KitKat or later and 3 before; the other constructor values
                // are fixed.
                int type = SmsAppDialog.isKitKatOrLater() ? 2 : 3;
                BlockRule rule = new BlockRule(-1L, callerNumber, reason, type, 2, 1);
                // The toast and optional spam report happen only when the rule was added; the next
                // number is shown either way.
                if (BlacklistManager.addRule(rule)) {
                    String blackListMessage = getString(R.string.successfully_added_to_blacklist, callerNumber);
                    Toast.makeText(getActivity(), blackListMessage, Toast.LENGTH_SHORT).show();
                    if (spamCheck.isChecked()) {
                        new BlacklistReportThread(callerNumber, getActivity()).start();
                    }
                }
                finishOrRefresh();
                break;

            default:
                break;
        }
    }

    /**
     * Shared end of the dismiss, whitelist and blacklist actions: finish when the queue is empty,
     * else show the next number.
     */
    private void finishOrRefresh() {
        if (NumberQueue.isEmpty()) {
            getActivity().finish();
        } else
        refreshCallerInfo();
    }
}
