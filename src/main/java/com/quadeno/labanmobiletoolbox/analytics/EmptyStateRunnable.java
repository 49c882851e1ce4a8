/*
 * Posted to the UI thread by SummaryLoadThread to toggle the fragment's empty state. A count of 0
 * or less shows it, so 0 passes true and 12 passes false.
 */
package com.quadeno.labanmobiletoolbox.analytics;

final class EmptyStateRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final int count;

    EmptyStateRunnable(SummaryLoadThread loader, int count) {
        this.loader = loader;
        this.count = count;
    }

    @Override
    public final void run() {
        loader.owner.showEmptyState(count <= 0);
    }
}
