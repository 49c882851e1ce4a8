/*
 * Shared base for the analytics tab fragments. onAttach fetches the AnalyticsDatabase singleton
 * into dataSource. onCreateView then inflates one common layout and caches its spinners, charts,
 * total text and top-caller views in protected fields for subclasses to fill. Subclasses override
 * onCreateView to hide the parts they do not use, and override the empty selection and click
 * callbacks to react. showEmptyState switches between the content holder and the empty text, so it
 * may run only after onCreateView has set both views.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.BaseFragment;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.analytics.chart.BarChart;
import com.quadeno.labanmobiletoolbox.analytics.chart.PieChart;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;

abstract class AnalyticsBaseFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {
    protected View contentView;
    protected AnalyticsDatabase dataSource;
    protected View emptyView;
    protected int simSlotFilter;
    protected Spinner typeSpinner;
    protected TextView totalTimeText;
    protected Spinner simSlotSpinner;
    protected ViewGroup topCallerHolder;
    protected Button topCallerButton;
    protected DateRange dateRange;
    protected BarChart barChart;
    protected PieChart pieChart;

    /**
     * simSlotFilter starts at -1 and dateRange at null. Subclasses check dateRange before
     * loading.
     */
    protected AnalyticsBaseFragment() {
        simSlotFilter = -1;
        dateRange = null;
    }

    /**
     * true hides the whole content holder and shows the empty text; false does the reverse, so
     * exactly one of the two is visible.
     */
    protected final void showEmptyState(boolean isEmpty) {
        contentView.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here rather than in onCreateView, so it is in place before any view is built and
        // before a subclass starts a load.
        dataSource = AnalyticsDatabase.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_analytics_home_fragment,
                viewGroup, false);
        typeSpinner = (Spinner) view.findViewById(R.id.spinner_type_filter);
        // This fragment receives selections from both spinners, so an override of onItemSelected
        // can tell them apart only by the parent argument.
        typeSpinner.setOnItemSelectedListener(this);
        simSlotSpinner = (Spinner) view.findViewById(R.id.spinner_simslot_filter);
        // The SIM slot spinner gets its listener and choices only when SdkBridge.isAvailable();
        // otherwise it is hidden with no adapter or listener.
        if (SdkBridge.isAvailable()) {
            simSlotSpinner.setOnItemSelectedListener(this);
            simSlotSpinner.setAdapter(new ArrayAdapter(getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    getResources().getStringArray(R.array.sim_slot)));
        } else {
            simSlotSpinner.setVisibility(View.GONE);
        }
        contentView = view.findViewById(R.id.layout_content_holder);
        emptyView = view.findViewById(R.id.text_empty);
        barChart = ((BarChart) view.findViewById(R.id.barchart));
        pieChart = ((PieChart) view.findViewById(R.id.piechars));
        totalTimeText = (TextView) view.findViewById(R.id.text_total_time);
        topCallerHolder = (ViewGroup) view.findViewById(R.id.layout_top_caller_holder);
        topCallerButton = (Button) view.findViewById(R.id.btn_top_caller);
        topCallerButton.setOnClickListener(this);

        return view;
    }

    /**
     * Empty here; DataUsageFragment, for one, overrides it to reload for the new choice.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
