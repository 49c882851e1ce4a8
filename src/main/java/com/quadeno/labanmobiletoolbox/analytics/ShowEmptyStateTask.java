/*
 * Posted by DataUsageLoader with the total traffic; shows the empty text when it is zero or below,
 * unless a newer loader has taken over.
 */
package com.quadeno.labanmobiletoolbox.analytics;

final class ShowEmptyStateTask implements Runnable {

    final DataUsageLoader loader;
    private final long count;

    ShowEmptyStateTask(DataUsageLoader loader, long count) {
        this.loader = loader;
        this.count = count;
    }

    // call at uiThread
    @Override
    public final void run() {
        if (loader.fragment.loader != loader) {
            return;
        }
        loader.fragment.showEmptyState(this.count <= 0);
    }
}
