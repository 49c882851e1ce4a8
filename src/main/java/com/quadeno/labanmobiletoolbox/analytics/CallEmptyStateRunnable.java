/*
 * Carries one total call duration. When run, it toggles the loader's fragment between its empty
 * state and its data from that value, which is captured at construction.
 */
package com.quadeno.labanmobiletoolbox.analytics;

final class CallEmptyStateRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final int totalDuration;

    CallEmptyStateRunnable(StatsLoaderThread thread, int totalDuration) {
        this.thread = thread;
        this.totalDuration = totalDuration;
    }

    @Override
    public final void run() {
        // A zero or negative total shows the empty state.
        this.thread.fragment.showEmptyState(this.totalDuration <= 0);
    }
}
