package com.quadeno.labanmobiletoolbox.analytics;

import android.view.View;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;

import java.util.Iterator;
import java.util.List;

final class UpdateTopCallersRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final List topCallers;
    private final int resultCount;

    UpdateTopCallersRunnable(StatsLoaderThread thread, List topCallers, int resultCount) {
        this.thread = thread;
        this.topCallers = topCallers;
        this.resultCount = resultCount;
    }

    @Override
    public final void run() {
        AnalyticsFragment.showTopCallers(this.thread.fragment, this.topCallers);
        // Offer the full caller list only when duration remains beyond the listed entries
        int leftDuration = this.resultCount;
        Iterator it2 = this.topCallers.iterator();
        while (it2.hasNext()) {
            leftDuration -= ((NamedEntry) it2.next()).id;
        }
        // E.g. a total of 600 with listed callers of 300 and 200 leaves 100, so the button shows;
        // callers summing to 600 hide it.
        this.thread.fragment.getView().findViewById(R.id.btn_top_caller).setVisibility(leftDuration > 0 ? View.VISIBLE : View.GONE);
    }
}
