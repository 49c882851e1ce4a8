/*
 * Shows a list of ScanRecord call entries, one row each, with the full-format date of timestamp,
 * matchMode formatted as a duration, and a direction icon chosen from status.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.Date;
import java.util.List;

final class CallLogAdapter extends ArrayAdapter {

    public CallLogAdapter(Context context, List list) {
        super(context, 0, list);
    }

    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        CallLogViewHolder holder;
        // Rows are recycled: a new row caches its three views in a CallLogViewHolder stored as the
        // tag, and a reused row takes them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(R.layout.list_item_analytics_calllog, viewGroup, false);
            holder = new CallLogViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            holder.durationText = (TextView) convertView.findViewById(R.id.text_duration);
            holder.callIconView = (ImageView) convertView.findViewById(R.id.img_call_indic);
            convertView.setTag(holder);
        } else {
            holder = (CallLogViewHolder) convertView.getTag();
        }
        // Items must be ScanRecord; any other type in the list throws ClassCastException here.
        ScanRecord item = (ScanRecord) getItem(i);
        holder.timeText.setText(
                DateTimeUtils.getFullDateFormat(getContext()).format(new Date(item.timestamp)));
        holder.durationText.setText(DateTimeUtils.formatDuration(getContext(), item.matchMode));
        // Status 0 clears the icon, 1 shows the ongoing icon and 2 the outgoing one.
        switch (item.status) {
            case 0:
                holder.callIconView.setImageResource(0);
                break;
            case 1:
                holder.callIconView.setImageResource(R.drawable.ic_ongoing);
                break;
            case 2:
                holder.callIconView.setImageResource(R.drawable.ic_outgoing);
                break;
        }
        return convertView;
    }
}
