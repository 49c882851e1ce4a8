/*
 * Turns per-operator message counts from SummaryLoadThread into labelled pie-chart points and sets
 * them on the owner's pie chart. Carrier names are resolved only when run executes, through the
 * owner's current activity. The slice order follows the record list.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import com.quadeno.labanmobiletoolbox.analytics.chart.ChartPoint;
import com.quadeno.labanmobiletoolbox.analytics.usage.MessageProviderRecord;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

import java.util.ArrayList;
import java.util.List;

final class MessageProviderChartRunnable implements Runnable {

    final SummaryLoadThread loader;
    private final List<MessageProviderRecord> statsByProviders;

    MessageProviderChartRunnable(SummaryLoadThread loader, List<MessageProviderRecord> statsByProviders) {
        this.loader = loader;
        this.statsByProviders = statsByProviders;
    }

    @Override
    public final void run() {
        // A new list on every run, so the chart receives only this result's points.
        ArrayList<ChartPoint> points = new ArrayList<>();
        // record.operator is used for the carrier name lookup and record.value as the slice value.
        for (MessageProviderRecord record : statsByProviders) {
            String carrierName = CarrierNameUtils.getCarrierName(loader.owner.getActivity(), record.operator);
            points.add(new ChartPoint(carrierName, record.value));
        }
        // Unlike the bar chart, no animation is started here.
        loader.owner.pieChart.setData(points);
    }
}
