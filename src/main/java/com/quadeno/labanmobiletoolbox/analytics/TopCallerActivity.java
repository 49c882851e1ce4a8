/*
 * Full list of callers ranked by call duration for a time range. A header holds range, call-type
 * and SIM-slot spinners, the total duration, and a per-day duration bar chart. start packs range,
 * type and slot into the Intent, and onCreate restores them into the fields and selects the
 * matching spinner items. Every later change of range or filter reruns loadData, which queries the
 * database on the calling thread and rebuilds the list, the total and the chart together. Tapping
 * a row opens that number's calls with the current filters.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.SdkBridge;
import com.quadeno.labanmobiletoolbox.analytics.chart.BarChart;
import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.ContextUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallDayRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.utils.ArrayUtils;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Người gọi, người gửi
 */
public class TopCallerActivity extends BaseListActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, DateRangeListener {

	/**
	 * The extra keys "timerange", "type" and "simSlot" must match the ones onCreate reads back.
	 */
	public static void start(Activity activity, DateRange dateRange, int scanType, int simSlot) {

		Intent caller = new Intent(activity, TopCallerActivity.class);
		caller.putExtra("timerange", dateRange);
		caller.putExtra("type", scanType);
		caller.putExtra("simSlot", simSlot);
		activity.startActivity(caller);
	}

	/**
	 * The current month applies until an Intent extra or the range spinner replaces it.
	 */
	protected DateRange dateRange = DateRange.thisMonth();
	/**
	 * Assigned in createHeaderView and used in onCreate to select the Intent's range.
	 */
	protected DateRangeAdapter rangeController;
	/**
	 * typeFilter and simSlotFilter hold values from ScanRecord.SCAN_ORDER and
	 * SdkBridge.simSlotFilters, not spinner positions. These defaults stay until an extra or a
	 * selection replaces them.
	 */
	protected int typeFilter = 2;
	protected int simSlotFilter = -1;
	/**
	 * Set true at the end of each loadData run.
	 */
	protected boolean dataLoaded = false;

	@Override
	protected final View createHeaderView(LayoutInflater inflater, ViewGroup parent) {

		View header = inflater.inflate(R.layout.layout_analytics_list_header, parent, false);
		TextView textView = (TextView) header.findViewById(R.id.text_label);
		textView.setText(R.string.call_duration);

		Spinner spinner = (Spinner) header.findViewById(R.id.spinner_time_range);
		// The activity serves as both context and range listener, so range picks arrive in
		// onDateRangeChanged.
		rangeController = DateRange.setupSpinner(spinner, this, this);

		spinner = (Spinner) header.findViewById(R.id.spinner_type_filter);
		spinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item_1line, getResources().getStringArray(R.array.call_type)));
		spinner.setOnItemSelectedListener(this);

		spinner = (Spinner) header.findViewById(R.id.spinner_simslot_filter);
		// The SIM spinner gets a listener and items only when SdkBridge is available. Otherwise it
		// is hidden, and simSlotFilter keeps its value.
		if (SdkBridge.isAvailable()) {
			spinner.setOnItemSelectedListener(this);
			spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.sim_slot)));
		} else {
			spinner.setVisibility(View.GONE);
		}

		textView = (TextView) header.findViewById(R.id.text_total_time);
		textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_large, 0, 0, 0);

		return header;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// headerView, listView and rangeController are used right after this call, so the header
		// must already be built when super.onCreate returns.
		super.onCreate(savedInstanceState);
		setTitle(R.string.call);
		listView.setDividerHeight(0);

		if (getIntent().hasExtra("type")) {
			// The type is mapped back to a spinner position by its index in ScanRecord.SCAN_ORDER.
			// For example, a type stored at index 1 selects the second item.
			typeFilter = getIntent().getIntExtra("type", typeFilter);
			((Spinner) headerView.findViewById(R.id.spinner_type_filter))
					.setSelection(ArrayUtils.indexOf(ScanRecord.SCAN_ORDER, typeFilter), false);
		}

		// The position comes from the index in SdkBridge.simSlotFilters, so R.array.sim_slot must follow
		// the order of simSlotFilters.
		if (SdkBridge.isAvailable() && getIntent().hasExtra("simSlot")) {
			simSlotFilter = getIntent().getIntExtra("simSlot", simSlotFilter);
			((Spinner) headerView.findViewById(R.id.spinner_simslot_filter))
					.setSelection(ArrayUtils.indexOf(SdkBridge.simSlotFilters, simSlotFilter), false);
		}

		if (getIntent().hasExtra("timerange")) {
			// selectRange moves the range spinner to the restored range.
			dateRange = getIntent().getParcelableExtra("timerange");
			rangeController.selectRange(dateRange);
		}
	}

	@Override
	public final void onDateRangeChanged(DateRange newRange) {
		dateRange = newRange;
		loadData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.spinner_type_filter) {
			// The list reloads only when the mapped value differs, so reselecting the current item
			// runs no query.
			if (typeFilter != ScanRecord.SCAN_ORDER[position]) {
				typeFilter = ScanRecord.SCAN_ORDER[position];
				loadData();
			}
		} else if (parent.getId() == R.id.spinner_simslot_filter) {
			// The spinner position is turned into a slot value through SdkBridge.simSlotFilters, so
			// simSlotFilter holds the value, not the position.
			int slotType = SdkBridge.simSlotFilters[position];
			if (simSlotFilter != slotType) {
				simSlotFilter = slotType;
				loadData();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// nothing
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are the NamedEntry objects handed to TopContactAdapter in loadData. label is
		// passed on as the number to open.
		NamedEntry entry = (NamedEntry) parent.getItemAtPosition(position);
		CallByNumberActivity.launch(this, entry.label, dateRange, typeFilter, simSlotFilter);
	}

	protected void loadData() {

		// The bounds are recomputed from dateRange on each run and shared by all three queries
		// below.
		long[] range = dateRange.getRangeMillis(this);

		// -1: no limit on the number of callers
		ArrayList<NamedEntry> topCallers = database.getCallDurationByNumber(
				range[0], range[1], -1, typeFilter, simSlotFilter);

		// Top callers table
		TopContactAdapter adapter = new TopContactAdapter(this, topCallers);
		// A fresh adapter replaces the previous one on each load, so rows from the old filters do
		// not remain.
		listView.setAdapter(adapter);

		// Header data
		int totalTime = database.getTotalCallDuration(
				range[0], range[1], typeFilter, AnalyticsDatabase.ANY_NUMBER, simSlotFilter);

		TextView totalView = (TextView) headerView.findViewById(R.id.text_total_time);
		ViewUtils.setDurationText(this, totalView, totalTime);
		// A total of 0 or less shows the empty state: 0 passes true, 125 passes false.
		setEmptyState(totalTime <= 0);

		// Chart data
		ArrayList<CallDayRecord> dayRecords = database.getCallDurationByDate(
				range[0], range[1], typeFilter, AnalyticsDatabase.ANY_NUMBER, simSlotFilter);
		BarChart chart = (BarChart) headerView.findViewById(R.id.chart_top_caller);
		// Day labels use day/month, so a record on 5 March reads "05/03". The axis formatter below
		// takes this activity as its context.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", new Locale("vi"));
		ArrayList<ChartPoint> points = new ArrayList<>();
		for (CallDayRecord record : dayRecords)
			points.add(new ChartPoint(sdf.format(record.date.getTime()), record.value));
		chart.setUnitFormatter(new ContextUnitFormatter(this));
		chart.setData(points);
		chart.startAnimation();

		dataLoaded = true;
	}
}
