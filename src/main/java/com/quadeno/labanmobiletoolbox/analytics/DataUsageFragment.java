/*
 * Mobile data tab: it reuses the shared analytics layout, hiding the pie chart, top caller section
 * and SIM spinner, and shows total bytes and a per-day bar chart for a chosen date range and
 * network type. loadData starts a DataUsageLoader thread that reads dataType and dataSource. The
 * UI tasks that thread posts take effect only while it is still the fragment's loader field.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.usage.NetworkTypes;

public final class DataUsageFragment extends AnalyticsBaseFragment {

    /**
     * Network type passed to the traffic queries; changed through the type spinner.
     */
    int dataType = 1;

    /**
     * The latest loader started; the results of an earlier one are not shown.
     */
    DataUsageLoader loader;

    public void onClick(View view) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_label)).setText(R.string.mobile_data);
        // On this tab the total text shows bytes, so it takes the data icon.
        totalTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_data_large, 0, 0, 0);
        view.findViewById(R.id.piechars).setVisibility(View.GONE);
        view.findViewById(R.id.layout_top_caller).setVisibility(View.GONE);
        view.findViewById(R.id.spinner_simslot_filter).setVisibility(View.GONE);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        typeSpinner.setAdapter(new ArrayAdapter(getActivity(),
                R.layout.spinner_item_1line, getResources().getStringArray(R.array.data_type)));
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The spinner position indexes NetworkTypes.NETWORK_TYPES, so the data_type string array
        // must list types in that array's order. A reload happens only once a range has been
        // loaded.
        dataType = NetworkTypes.NETWORK_TYPES[position];
        if (dateRange != null) {
            loadData(dateRange);
        }
    }

    /**
     * Stores the range and starts a background loader, which replaces any earlier one. When the
     * fragment is not usable, nothing happens and the range is not stored.
     */
    final void loadData(DateRange range) {
        if (isUsable()) {
            dateRange = range;
            long[] rangeMillis = dateRange.getRangeMillis(getActivity());
            loader = new DataUsageLoader(this, rangeMillis);
            loader.start();
        }
    }

}
