/*
 * Shows call-duration analytics for a chosen date range and lets the user narrow them by call type
 * and SIM slot. Picking either filter, or calling loadData, starts a StatsLoaderThread that runs
 * the queries in the background and posts each result back to the UI thread. The static show
 * methods take the fragment as an argument so that posted runnables can draw the results: the
 * top-caller rows, the daily bar chart and the provider pie chart. The filters and dateRange are
 * fields on the fragment, and the thread reads them while it runs, so they must be set before a
 * load starts. Taps on a row or on the top-caller button open detail screens with the same range
 * and filters.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.ContextUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallDayRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallProviderRecord;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AnalyticsFragment extends AnalyticsBaseFragment {
    /**
     * Call-type filter sent to the queries and to the detail screens; it starts at 2 and is
     * replaced by ScanRecord.SCAN_ORDER[position] when the type spinner changes.
     */
    int callTypeFilter = 2;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the base fragment, and this method only changes the label text and
        // the icon, so the ids used here must exist in that layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) rootView.findViewById(R.id.text_label)).setText(R.string.call_duration);
        this.totalTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_large, 0, 0, 0);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Spinner position i is mapped through ScanRecord.SCAN_ORDER[i] in onItemSelected, so
        // R.array.call_type must list its entries in the same order and number as SCAN_ORDER.
        this.typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_item_1line, this.getResources().getStringArray(R.array.call_type)));
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (parent == this.typeSpinner) {
            this.callTypeFilter = ScanRecord.SCAN_ORDER[position];
            // A filter change reloads only after some range has been loaded; before that, the new
            // value waits for the first loadData call.
            if (this.dateRange != null) {
                this.loadData(this.dateRange);
            }
        } else if (parent == this.simSlotSpinner) {
            // SIM slot positions map through SdkBridge.simSlotFilters the same way type positions
            // map through SCAN_ORDER.
            this.simSlotFilter = SdkBridge.simSlotFilters[position];
            if (this.dateRange != null) {
                this.loadData(this.dateRange);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Every row built in showTopCallers shares this listener with the top-caller button, so
        // any other view that reaches this branch must carry its number as a String tag.
        if (view.getId() == R.id.btn_top_caller) {
            TopCallerActivity.start(getActivity(), this.dateRange, this.callTypeFilter, this.simSlotFilter);
        } else {
            String number = (String) view.getTag();
            CallByNumberActivity.launch(getActivity(), number, this.dateRange, this.callTypeFilter, this.simSlotFilter);
        }
    }

    final void loadData(DateRange range) {
        // If the fragment is not usable, the call is dropped and dateRange stays unchanged.
        if (this.isUsable()) {
            this.dateRange = range;
            long[] rangeMillis = this.dateRange.getRangeMillis(getActivity());
            // The thread reads callTypeFilter and simSlotFilter from this fragment while it runs,
            // not when it is constructed.
            new StatsLoaderThread(this, rangeMillis).start();
        }
    }

    /**
     * Rebuilds the holder from scratch. entry.label is the number and entry.value the duration shown.
     */
    static void showTopCallers(AnalyticsFragment fragment, List topCallers) {
        // The holder is cleared first so that a reload replaces the rows instead of appending to
        // the earlier list.
        fragment.topCallerHolder.removeAllViews();
        Iterator it = topCallers.iterator();
        while (it.hasNext()) {
            NamedEntry entry = (NamedEntry) it.next();
            ViewGroup parent = fragment.topCallerHolder;
            View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.list_item_analytics_top_call, parent, false);
            view.setBackgroundResource(R.drawable.btn_selector_trans);
            TextView nameText = (TextView) view.findViewById(R.id.text_caller_name);
            TextView numberText = (TextView) view.findViewById(R.id.text_caller_number);
            TextView timeText = (TextView) view.findViewById(R.id.text_caller_time);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_contact_photo);
            TextView initialText = (TextView) view.findViewById(R.id.text_contact_photo);
            String name = ContactUtils.lookupDisplayName(fragment.getActivity(), entry.label);
            PhotoCallback photoCallback = new CallerPhotoCallback(fragment, imageView, initialText, name);
            // When the looked-up name equals the raw number, the row is treated as an unknown
            // caller: the formatted number fills the name slot, the number line is hidden and the
            // no-photo path runs instead of a photo load.
            if (name.equals(entry.label)) {
                nameText.setText(ContactNames.getInstance().getDisplayText(name));
                numberText.setVisibility(View.GONE);
                photoCallback.onNoPhoto();
            } else {
                nameText.setText(name);
                view.findViewById(R.id.text_caller_number).setVisibility(View.VISIBLE);
                numberText.setText(ContactNames.getInstance().getDisplayText(entry.label));
                ContactUtils.loadPhotoByNumber(fragment.getActivity(), entry.label, imageView, photoCallback);
            }
            timeText.setText(DateTimeUtils.formatDuration(fragment.getActivity(), entry.value));
            // The tag holds the raw number, not the formatted text, because onClick passes it
            // straight on.
            view.setTag(entry.label);
            view.setOnClickListener(fragment);
            fragment.topCallerHolder.addView(view);
        }
    }

    static void showDailyChart(AnalyticsFragment fragment, List dailyDurations) {
        ArrayList chartPoints = new ArrayList();
        // The pattern gives numeric day/month labels; for example, a record for 5 March becomes
        // "05/03".
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM", new Locale("vi"));
        Iterator it = dailyDurations.iterator();
        while (it.hasNext()) {
            CallDayRecord e = (CallDayRecord) it.next();
            chartPoints.add(new ChartPoint(formatter.format(e.date.getTime()), e.value));
        }
        fragment.barChart.setUnitFormatter(new ContextUnitFormatter(fragment.getActivity()));
        fragment.barChart.setData(chartPoints);
        fragment.barChart.startAnimation();
    }

    static void showProviderChart(AnalyticsFragment fragment, List providerStats) {
        ArrayList chartPoints = new ArrayList();
        Iterator it = providerStats.iterator();
        while (it.hasNext()) {
            CallProviderRecord o = (CallProviderRecord) it.next();
            // The slice label is the carrier name for o.operator, and o.value is the slice value.
            chartPoints.add(new ChartPoint(CarrierNameUtils.getCarrierName(fragment.getActivity(), o.operator), o.value));
        }
        // Unlike the bar chart, this chart gets no startAnimation call after its data is set.
        fragment.pieChart.setData(chartPoints);
    }
}
