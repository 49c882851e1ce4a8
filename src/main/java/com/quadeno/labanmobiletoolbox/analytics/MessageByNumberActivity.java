/*
 * Shows one number's messages within a date range: a header with the message count and a per-day
 * bar chart of counts, above a list of messages that ignores taps. It extends TopMessagerActivity
 * and uses its inherited fields (database, listView, headerView, dateRange, typeFilter,
 * simSlotFilter), overriding loadData to pass the number into each query. It follows the same
 * steps as CallByNumberActivity, with counts in place of durations.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.chart.BarChart;
import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.chart.IntegerUnitFormatter;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageDayRecord;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MessageByNumberActivity extends TopMessagerActivity implements AdapterView.OnItemSelectedListener {
	private String number;

	/**
	 * Uses the same extra keys as CallByNumberActivity.launch; the "number" extra gives the title
	 * and filters the queries.
	 */
	public static void launch(Activity activity, String number, DateRange dateRange, int type, int simSlotId) {
		Intent intent = new Intent(activity, MessageByNumberActivity.class);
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
		getSupportActionBar().setSubtitle(R.string.message);

		listView.setSelector(android.R.color.transparent);
	}

	@Override
	protected final void loadData() {
		number = getIntent().getStringExtra("number");

		// The start and end millis from the range bound all three queries below.
		long[] range = dateRange.getRangeMillis(this);

		List<ScanResult> smsLogList = database.getMessages(range[0], range[1], typeFilter, number, simSlotFilter);
		listView.setAdapter(new SmsLogAdapter(MessageByNumberActivity.this, smsLogList));

		int messageCount = database.getMessageCount(range[0], range[1], typeFilter, number, simSlotFilter);
		TextView t = (TextView) headerView.findViewById(R.id.text_total_time);
		// The header reuses the total-time text view to show the count; zero or fewer messages
		// switches to the empty state, and unlike the call screen the divider height is left
		// unchanged.
		t.setText(String.valueOf(messageCount));
		setEmptyState(messageCount <= 0);

		List<MessageDayRecord> dayRecords = database.getMessageCountByDate(range[0], range[1], typeFilter, number, simSlotFilter);
		// Day labels are dd/MM, e.g. 05/03 for 5 March, formatted with a Vietnamese locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", new Locale("vi"));

		ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();
		for (MessageDayRecord dayRecord : dayRecords) {
			points.add(new ChartPoint(dateFormat.format(dayRecord.date.getTime()), dayRecord.value));
		}

		BarChart barChart = (BarChart) headerView.findViewById(R.id.chart_top_caller);
		// Counts are whole numbers, so the chart uses IntegerUnitFormatter instead of the
		// context-based formatter used for call time.
		barChart.setUnitFormatter(new IntegerUnitFormatter());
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
