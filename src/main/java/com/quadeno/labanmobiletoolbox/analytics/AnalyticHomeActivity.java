/*
 * Hosts the analytics screen: a three-page ViewPager (calls, messages, data) with a tab strip and
 * a date-range spinner. Each static open helper starts the activity with an action string, and
 * onCreate maps that string to the starting page. Choosing a range in the spinner reaches
 * onDateRangeChanged, which stores the range and starts a HomeLoadTask. refreshFragments pushes a
 * range into all three fragments, but only after markChartsReady has set chartsReady. The fragment
 * fields and chartsReady are package-visible so these static helpers can reach them through the
 * activity they are given.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import com.quadeno.labanmobiletoolbox.DrawerActivity;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.CustomDialog;
import com.astuetz.PagerSlidingTabStrip;

public class AnalyticHomeActivity extends DrawerActivity implements DateRangeListener {
	/**
	 * Last range delivered by onDateRangeChanged; null until the spinner reports one.
	 */
	DateRange dateRange;
	AnalyticsDatabase analyticsDatabase;
	AnalyticsFragment callStats;
    MessageSummaryFragment messageStats;
    DataUsageFragment dataStats;

	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerTabStrip;
	private Spinner timeRangeSpinner;
	/**
	 * Gate for refreshFragments; while false, range changes are not pushed into the fragments.
	 */
	boolean chartsReady = false;
	/**
	 * Checked for null in onDestroy, so it may stay unset for the whole life of the activity.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * The action strings set by these helpers must match the literals compared in onCreate; any
	 * other or missing action leaves the pager on its first page.
	 */
	public static void openCallAnalytics(Context context) {
		Intent intent = new Intent(context, AnalyticHomeActivity.class);
		intent.setAction("ACTION_SHOW_CALL_FROM_HOME");
		context.startActivity(intent);
	}

    public static void openMessageAnalytics(Context context) {
        Intent intent = new Intent(context, AnalyticHomeActivity.class);
        intent.setAction("ACTION_SHOW_MESSAGE_FROM_HOME");
        context.startActivity(intent);
    }

    public static void openDataAnalytics(Context context) {
        Intent intent = new Intent(context, AnalyticHomeActivity.class);
        intent.setAction("ACTION_SHOW_DATA_FROM_HOME");
        context.startActivity(intent);
    }

    static void markChartsReady(AnalyticHomeActivity activity) {
        activity.chartsReady = true;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.analytics);
		setContentView(R.layout.activity_analytics_home);

        // The fragments are kept in fields so refreshFragments can call loadData on each of them.
        callStats = new AnalyticsFragment();
        messageStats = new MessageSummaryFragment();
        dataStats = new DataUsageFragment();

		viewPager = (ViewPager) findViewById(R.id.pager_main);
        viewPager.setOffscreenPageLimit(9001);
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
		timeRangeSpinner = (Spinner) findViewById(R.id.spinner_time_range);

		// The spinner's adapter is built with this activity as its DateRangeListener and is also
		// the spinner's selection listener, so selections come back to onDateRangeChanged.
		DateRange.setupSpinner(timeRangeSpinner, this, this);

		final AnalyticsPagerAdapter pagerAdapter = new AnalyticsPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerTabStrip.setViewPager(viewPager);
		// The pager adapter also receives page changes from the tab strip.
		pagerTabStrip.setOnPageChangeListener(pagerAdapter);

		analyticsDatabase = AnalyticsDatabase.getInstance(this);

		// open the tab requested by the intent action
		String action = getIntent().getAction();
		// Page indices are 0 calls, 1 messages and 2 data; onPrepareOptionsMenu relies on index 2
		// being the data page.
		if ("ACTION_SHOW_CALL_FROM_HOME".equals(action)) {
            viewPager.setCurrentItem(0);
		}
        else if ("ACTION_SHOW_MESSAGE_FROM_HOME".equals(action)) {
			viewPager.setCurrentItem(1);
		}
        else if ("ACTION_SHOW_DATA_FROM_HOME".equals(action)) {
            viewPager.setCurrentItem(2);
        }

		// Runs last, after the listener is attached, so selecting the fourth spinner entry can
		// report an initial range and start the first load.
		timeRangeSpinner.setSelection(3);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed before super.onDestroy.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_statistic, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The info item is visible only on page 2, the data tab, judged by the page that is
        // current when the menu is prepared.
        boolean showInfo = viewPager.getCurrentItem() == 2;
        menu.findItem(R.id.item_info).setVisible(showInfo);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the data usage tip; any other item falls through to DrawerActivity.
        if (item.getItemId() == R.id.item_info) {
            CustomDialog.showMessage(this, getString(R.string.data_usage_tip), getString(R.string.mobile_data));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
	public final void onDateRangeChanged(DateRange dateRange) {
		// Each change stores the range and starts a fresh HomeLoadTask; earlier tasks are not
		// cancelled here.
		this.dateRange = dateRange;
		HomeLoadTask homeLoadTask = new HomeLoadTask(this);
		homeLoadTask.execute();
	}

    // pushes the range to the tab fragments once the charts are ready
    static void refreshFragments(AnalyticHomeActivity activity, DateRange range) {
        // While chartsReady is false the call does nothing and the range is not kept, so it has to
        // be pushed again later.
        if (activity.chartsReady) {
            activity.callStats.loadData(range);
            activity.messageStats.loadData(range);
            activity.dataStats.loadData(range);
        }
    }
}
