/*
 * Ends any open selection action mode when the user switches pages. This keeps a selection from
 * one tab from carrying over to another.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.view.ViewPager;

final class PickerPageChangeListener implements ViewPager.OnPageChangeListener {
    final NumberPickerActivity activity;

    PickerPageChangeListener(NumberPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Finishing the mode runs its onDestroyActionMode callback. The other two page callbacks
        // are left empty.
        if (this.activity.actionMode != null) {
            this.activity.actionMode.finish();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
