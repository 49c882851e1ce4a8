/*
 * Message summary screen built on the shared analytics fragment. Spinners pick the message type
 * and SIM slot. Each change, once a date range is known, passes the range to a new
 * SummaryLoadThread, which queries in the background and posts results back to this fragment. The
 * top button opens the full sender list, and a sender row opens that number's messages, both with
 * the current range, type and slot.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;

public final class MessageSummaryFragment extends AnalyticsBaseFragment {

    /**
     * Message type passed to every query. Spinner selections replace it with a value from
     * ScanResult.SCAN_ORDER.
     */
    int messageType = 2;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Spinner
        typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.msg_type)));

        TextView label = (TextView) view.findViewById(R.id.text_label);
        label.setText(R.string.msg_count);

        totalTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_large, 0, 0, 0);
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so this adapter, with the spinner_item_1line layout,
        // replaces the one set there.
        typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item_1line, getResources().getStringArray(R.array.msg_type)));
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == typeSpinner) {
            // The spinner position indexes ScanResult.SCAN_ORDER, so the msg_type strings must
            // list types in that order. A null dateRange means no load has run yet, so nothing is
            // queried.
            messageType = ScanResult.SCAN_ORDER[position];
            if (dateRange != null) {
                loadData(dateRange);
            }
        } else if (parent == simSlotSpinner) {
            // simSlotFilter holds the slot value from SdkBridge.simSlotFilters, not the spinner
            // position.
            simSlotFilter = SdkBridge.simSlotFilters[position];
            if (dateRange != null) {
                loadData(dateRange);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_top_caller) {
            TopMessagerActivity.start(getActivity(), dateRange, messageType, simSlotFilter);
        } else {
            // Rows built by TopListRunnable carry their phone number as the tag.
            String phoneNumber = (String) v.getTag();
            MessageByNumberActivity.launch(getActivity(), phoneNumber, dateRange, messageType, simSlotFilter);
        }
    }

    final void loadData(DateRange dateRange) {
        // When the fragment is not usable, the range is not stored either, so a later spinner
        // change still sees the previous one.
        if (!isUsable())
            return;

        // Stored so later spinner changes reload the same range.
        this.dateRange = dateRange;
        long[] range = dateRange.getRangeMillis(getActivity());
        // Each call starts a new thread. The thread reads messageType and simSlotFilter when it
        // queries, not when it starts.
        new SummaryLoadThread(this, range).start();
    }
}
