/*
 * Feeds three pages (calls, messages and mobile data) to a ViewPager from the fragment fields held
 * by AnalyticHomeActivity, and titles them from string resources. getItem hands out those fields.
 * instantiateItem writes back whatever fragment the pager actually placed, keeping the activity's
 * references in step with the visible pages. As the page change listener, it makes the activity
 * rebuild its options menu whenever another page is selected.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.quadeno.labanmobiletoolbox.R;

final class AnalyticsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    final AnalyticHomeActivity activity;

    public AnalyticsPagerAdapter(AnalyticHomeActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 return null; getCount keeps the pager from asking for them.
        switch (position) {
            case 0:
                fragment = activity.callStats;
                break;
            case 1:
                fragment = activity.messageStats;
                break;
            case 2:
                fragment = activity.dataStats;
                break;
        }
        return fragment;
    }

    /**
     * After a restore the pager reuses the restored fragments instead of calling getItem, so the
     * activity's fields are pointed at whichever fragment each page really shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                activity.callStats = (AnalyticsFragment) fragment;
                break;
            case 1:
                activity.messageStats = (MessageSummaryFragment) fragment;
                break;
            case 2:
                activity.dataStats = (DataUsageFragment) fragment;
                break;
        }
        return fragment;
    }

    public int getCount() {
        // Must match the three cases in getItem, instantiateItem and getPageTitle.
        return 3;
    }

    public CharSequence getPageTitle(int index) {
        switch (index) {
            default:
                return super.getPageTitle(index);
            case 0:
                return activity.getString(R.string.call);
            case 1:
                return activity.getString(R.string.message);
            case 2:
                return activity.getString(R.string.mobile_data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        // Lets the activity rebuild its menu items for the newly selected page.
        activity.supportInvalidateOptionsMenu();
    }
}
