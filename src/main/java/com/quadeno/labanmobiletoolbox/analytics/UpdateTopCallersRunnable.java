/*
 * On the UI thread, rebuilds the top-caller rows and then shows the full-list button only if the
 * total exceeds the sum of the durations in the listed rows.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.view.View;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;

import java.util.Iterator;
import java.util.List;

final class UpdateTopCallersRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final List topCallers;
    private final int totalDuration;

    UpdateTopCallersRunnable(StatsLoaderThread thread, List topCallers, int totalDuration) {
        this.thread = thread;
        this.topCallers = topCallers;
        this.totalDuration = totalDuration;
    }

    @Override
    public final void run() {
        AnalyticsFragment.showTopCallers(this.thread.fragment, this.topCallers);
        // Offer the full caller list only when duration remains beyond the listed entries
        int leftDuration = this.totalDuration;
        Iterator it = this.topCallers.iterator();
        while (it.hasNext()) {
            // Example: a total of 600 with listed values 300 and 200 leaves 100, so the button is
            // shown; listed values that add up to 600 leave 0 and hide it.
            leftDuration -= ((NamedEntry) it.next()).value;
        }
        this.thread.fragment.getView().findViewById(R.id.btn_top_caller).setVisibility(leftDuration > 0 ? View.VISIBLE : View.GONE);
    }
}
