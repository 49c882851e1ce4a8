/*
 * Builds a pager adapter over the activity's pager_main, whose children from the layout become the
 * pages.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.app.Activity;
import android.view.ViewGroup;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.views.AutoInflateViewPager;

/**
 * The screen's pages are already children of its pager (pager_main) in the layout, each titled by
 * its content description.
 */
final class CommandListPagerAdapter extends AutoInflateViewPager.PagesAdapter {

    CommandListPagerAdapter(Activity activity) {
        // Must be created after the activity's setContentView, since pager_main is looked up in
        // the current content view.
        super((ViewGroup) activity.findViewById(R.id.pager_main));
    }
}
