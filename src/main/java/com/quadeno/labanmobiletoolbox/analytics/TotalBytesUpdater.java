/*
 * Posted to the UI thread by DataUsageLoader; shows totalBytes through Formatter.formatFileSize in
 * the fragment's total text, skipped when the fragment has moved on to a newer loader.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.text.format.Formatter;

final class TotalBytesUpdater implements Runnable {

    final DataUsageLoader loader;
    private final long totalBytes;

    TotalBytesUpdater(DataUsageLoader loader, long totalBytes) {
        this.loader = loader;
        this.totalBytes = totalBytes;
    }

    @Override
    public final void run() {
        if (loader.fragment.loader != loader) {
            return;
        }
        loader.fragment.totalTimeText.setText(
                Formatter.formatFileSize(loader.fragment.getActivity(), totalBytes));
    }
}
