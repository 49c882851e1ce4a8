package com.quadeno.labanmobiletoolbox.analytics;

final class ShowLoadingRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final int resultCount;

    ShowLoadingRunnable(StatsLoaderThread thread, int resultCount) {
        this.thread = thread;
        this.resultCount = resultCount;
    }

    @Override
    public final void run() {
        // A zero or negative total shows the empty state.
        this.thread.fragment.showEmptyState(this.resultCount <= 0);
    }
}
