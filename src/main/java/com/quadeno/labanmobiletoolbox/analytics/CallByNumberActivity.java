/*
 * Shows one number's calls within a date range: a header with the total talk time and a per-day
 * bar chart, above a list of call log entries that ignores taps. It extends TopCallerActivity and
 * uses its inherited fields (database, listView, headerView, dateRange, typeFilter,
 * simSlotFilter), overriding loadData to pass the number into every query. launch packs the range,
 * type, number and SIM slot into the intent extras.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.chart.BarChart;
import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.ContextUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.usage.CallDayRecord;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CallByNumberActivity extends TopCallerActivity {
	private String number;

	/**
	 * The "number" extra is read back in onCreate for the title and in loadData for the queries.
	 */
	public static void launch(Activity activity, String number, DateRange dateRange, int type, int simSlotId) {
		Intent intent = new Intent(activity, CallByNumberActivity.class);
		intent.putExtra("timerange", dateRange);
		intent.putExtra("type", type);
		intent.putExtra("number", number);
		intent.putExtra("simSlot", simSlotId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The title is the contact's display name, looked up from the raw number.
        String displayName = ContactUtils.lookupDisplayName(this, getIntent().getStringExtra("number"));
		getSupportActionBar().setTitle(displayName);
		getSupportActionBar().setSubtitle(R.string.call);

		// A transparent selector hides the pressed highlight, since onItemClick does nothing.
		listView.setSelector(android.R.color.transparent);
	}

	@Override
	protected final void loadData() {
		number = getIntent().getStringExtra("number");

		// range[0] and range[1] are the start and end in epoch milliseconds, and they bound all
		// three queries below.
		long[] range = dateRange.getRangeMillis(this);

		List<ScanRecord> callLogList = database.getCallLogs(range[0], range[1], typeFilter, number, simSlotFilter);
		listView.setAdapter(new CallLogAdapter(CallByNumberActivity.this, callLogList));

		int totalDuration = database.getTotalCallDuration(range[0], range[1], typeFilter, number, simSlotFilter);
		TextView t = (TextView) headerView.findViewById(R.id.text_total_time);
		ViewUtils.setDurationText(this, t, totalDuration);
		// A total of zero or less switches to the empty state and removes the list dividers;
		// otherwise dividers are one density-independent pixel, cast to int, e.g. 3 px at density
		// 3.0 and 1 px at 1.5.
		setEmptyState(totalDuration <= 0);
		listView.setDividerHeight(totalDuration <= 0 ? 0 : (int) getResources().getDisplayMetrics().density);

		List<CallDayRecord> dayRecords = database.getCallDurationByDate(range[0], range[1], typeFilter, number, simSlotFilter);
		// Day labels are dd/MM, e.g. 05/03 for 5 March, formatted with a Vietnamese locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", new Locale("vi"));

		ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
		// One bar per returned day record, in the order the database returns them; days with no
		// record get no bar.
		for (CallDayRecord dayRecord : dayRecords) {
			points.add(new ChartPoint(dateFormat.format(dayRecord.date.getTime()), dayRecord.value));
		}

		BarChart barChart = (BarChart) headerView.findViewById(R.id.chart_top_caller);
		barChart.setUnitFormatter(new ContextUnitFormatter(this));
		barChart.setData(points);

		// Set only after every view is filled, so an exception partway through leaves the flag
		// false.
		dataLoaded = true;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// not clickable
	}
}
