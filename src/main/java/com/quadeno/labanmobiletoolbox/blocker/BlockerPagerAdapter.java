/*
 * Feeds the home screen's ViewPager three fixed pages that already live in the activity's layout:
 * the blocked frame, the rule list view and the trusted frame, each with a string title. Because
 * the activity owns these views, instantiateItem returns them without adding them to the
 * container, and destroyItem leaves them in place.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.labanmobiletoolbox.R;

final class BlockerPagerAdapter extends PagerAdapter {
    final BlockerHomeActivity activity;

    BlockerPagerAdapter(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the page view itself as its key object, so a view matches only
        // its own page.
        return v == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0:
                return this.activity.findViewById(R.id.frame_blocked);
            case 1:
                return this.activity.blackListView;
            case 2:
                return this.activity.findViewById(R.id.frame_white_list);
            default:
                // getCount of 3 means the pager asks only for positions 0 to 2.
                return super.instantiateItem(container, position);
        }
    }

    // Pages are fixed views of the activity, so nothing is removed.
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.activity.getString(R.string.blocked);
            case 1:
                return this.activity.getString(R.string.rules);
            case 2:
                return this.activity.getString(R.string.trusted);
            default:
                return super.getPageTitle(position);
        }
    }
}
