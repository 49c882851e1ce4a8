/*
 * Carries one total call duration. When run, it has ViewUtils write it into the fragment's
 * totalTimeText, using the fragment's activity, which getActivity gives as null once the fragment
 * is detached.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

final class CallTotalRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final int totalDuration;

    CallTotalRunnable(StatsLoaderThread thread, int totalDuration) {
        this.thread = thread;
        this.totalDuration = totalDuration;
    }

    @Override
    public final void run() {
        // The total call duration becomes the total time text.
        ViewUtils.setDurationText(this.thread.fragment.getActivity(), this.thread.fragment.totalTimeText, this.totalDuration);
    }
}
