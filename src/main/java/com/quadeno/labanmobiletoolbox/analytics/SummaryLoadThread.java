/*
 * Background thread that runs the message-summary queries for one time range in a fixed order: the
 * total, per-day counts, per-provider counts, then the top five numbers. After each query it posts
 * a Runnable to the owner's activity that applies that result on the UI thread. Each post is
 * guarded by isUsable because the fragment can stop being usable while queries run. A zero total
 * posts only the empty state and stops there.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.analytics.database.AnalyticsDatabase;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageDayRecord;
import com.quadeno.labanmobiletoolbox.analytics.usage.LabelEntry;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageProviderRecord;

import java.util.List;

final class SummaryLoadThread extends Thread {

    final MessageSummaryFragment owner;

    /**
     * range[0] and range[1] come from DateRange.getRangeMillis and are passed unchanged to every
     * query.
     */
    private final long[] range;


    SummaryLoadThread(MessageSummaryFragment owner, long[] range) {

        this.owner = owner;
        this.range = range;
    }

    @Override
    public final void run() {

        int messageCount = owner.dataSource.getMessageCount(
                range[0], range[1], owner.messageType, AnalyticsDatabase.ANY_NUMBER, owner.simSlotFilter);

        if (owner.isUsable())
            owner.getActivity().runOnUiThread(new EmptyStateRunnable(this, messageCount));

        // Skip loading other data if not needed
        if (messageCount == 0)
            return;

        if (owner.isUsable())
            owner.getActivity().runOnUiThread(new MessageTotalRunnable(this, messageCount));

        // Day chart
        List<MessageDayRecord> records = owner.dataSource
                .getMessageCountByDate(range[0], range[1], owner.messageType, AnalyticsDatabase.ANY_NUMBER, owner.simSlotFilter);
        // Must aware the current lifecycle!
        if (owner.isUsable())
            owner.getActivity().runOnUiThread(new MessageChartRunnable(this, records));

        // Provider counts
        List<MessageProviderRecord> statsByProviders = owner.dataSource
                .getMessageCountByProvider(range[0], range[1], owner.messageType, owner.simSlotFilter);
        if (owner.isUsable())
            owner.getActivity().runOnUiThread(new MessageProviderChartRunnable(this, statsByProviders));

        // Top callers
        List<LabelEntry> topCallers = owner.dataSource
                .getMessageCountByNumber(range[0], range[1], 5, owner.messageType, owner.simSlotFilter);
        if (owner.isUsable())
            owner.getActivity().runOnUiThread(new TopListRunnable(this, topCallers, messageCount));
    }
}
