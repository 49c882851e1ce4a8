package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.view.cf;
import android.view.View;

final class HomePageChangeListener implements cf {
    final BlockerHomeActivity activity;

    HomePageChangeListener(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    // Updates the action mode, button and adapter state for the newly selected page.
    @Override
    public final void a(int position) {
        // Applies only while an action mode is open; the selection is reset before the new page is
        // set up.
        if (this.activity.actionMode != null) {
            this.activity.actionMode.c();
            BlockerHomeActivity.resetSelection(this.activity);
        }
        // Page 0 hides the add button; every other position shows it and marks the blocked adapter
        // if it is not already marked.
        switch (position) {
            case 0:
                this.activity.newBlockerFab.setHidden(true);
                this.activity.blockedAdapter.setActive(true);
                break;
            default:
                if (!this.activity.blockedAdapter.isMarked()) {
                    this.activity.blockedAdapter.mark();
                }
                this.activity.newBlockerFab.setVisibility(View.VISIBLE);
                this.activity.newBlockerFab.setHidden(false);
                break;
        }
        // Rebuilt after every page switch so the options menu reflects the new page.
        this.activity.supportInvalidateOptionsMenu();
    }

    @Override
    public final void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void b(int state) {
    }
}
