/*
 * Reacts to page switches on the blocker home screen. Any running action mode is finished and
 * cleared, the add button and the blocked list's selection display are set for the new page, and
 * the options menu is rebuilt to match it.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.view.ViewPager;
import android.view.View;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final BlockerHomeActivity activity;

    HomePageChangeListener(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    // Updates the action mode, button and adapter state for the newly selected page.
    @Override
    public final void onPageSelected(int position) {
        // Finishing first keeps a selection mode from one page open on another; nulling the field
        // lets later checks see that no mode runs.
        if (this.activity.actionMode != null) {
            this.activity.actionMode.finish();
            this.activity.actionMode = null;
        }
        switch (position) {
            case 0:
                this.activity.newBlockerFab.hide(true);
                this.activity.blockedAdapter.setSelectionShown(true);
                break;
            default:
                // On pages 1 and 2 the blocked entries are marked read, unless that adapter's
                // selection is hidden.
                if (!this.activity.blockedAdapter.isSelectionHidden()) {
                    this.activity.blockedAdapter.markAllRead();
                }
                this.activity.newBlockerFab.setVisibility(View.VISIBLE);
                this.activity.newBlockerFab.hide(false);
                break;
        }
        this.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
