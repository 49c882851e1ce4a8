package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

final class ShowErrorRunnable implements Runnable {
    final StatsLoaderThread thread;
    private final int errorCode;

    ShowErrorRunnable(StatsLoaderThread thread, int errorCode) {
        this.thread = thread;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // errorCode holds the total call duration, which becomes the total time text.
        ViewUtils.setDurationText(this.thread.fragment.getActivity(), this.thread.fragment.totalTimeText, this.errorCode);
    }
}
