/*
 * Carries a message count fixed at construction. When run, it writes the count through ViewUtils
 * into the owner's totalTimeText view.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.utils.ViewUtils;

final class MessageTotalRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final int messageCount;

    MessageTotalRunnable(SummaryLoadThread loader, int messageCount) {
        this.loader = loader;
        this.messageCount = messageCount;
    }

    @Override
    public final void run() {
        // The message count from SummaryLoadThread is shown as a plain integer.
        ViewUtils.setIntText(loader.owner.totalTimeText, messageCount);
    }
}
