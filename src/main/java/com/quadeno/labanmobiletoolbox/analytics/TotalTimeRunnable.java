package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

final class TotalTimeRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final int totalTime;

    TotalTimeRunnable(SummaryLoadThread loader, int totalTime) {
        this.loader = loader;
        this.totalTime = totalTime;
    }

    @Override
    public final void run() {
        loader.owner.getActivity();
        // totalTime holds the message count from SummaryLoadThread and is shown as a plain
        // integer.
        ViewUtils.setIntText(loader.owner.totalTimeText, totalTime);
    }
}
