/*
 * Lists ScanResult messages as chat-style rows: text from sender, full-format time from timestamp,
 * and side from matchMode.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.Date;
import java.util.List;

final class SmsLogAdapter extends ArrayAdapter {

    public SmsLogAdapter(Context context, List list) {
        super(context, 0, list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        MessageViewHolder holder;
        // New rows cache their two views in a MessageViewHolder tag; recycled rows read it back.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_analytics_message, viewgroup, false);
            holder = new MessageViewHolder();
            holder.messageText = (TextView) view.findViewById(R.id.text_message);
            holder.timeText = (TextView) view.findViewById(R.id.text_time);
            view.setTag(holder);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        // Items must be ScanResult, or the cast throws ClassCastException.
        ScanResult item = (ScanResult) getItem(position);
        // The sender field holds the message body (the _content column) shown in the text view.
        holder.messageText.setText(item.sender);
        // Date reads timestamp as milliseconds since the epoch.
        holder.timeText.setText(
                DateTimeUtils.getFullDateFormat(getContext()).format(new Date(item.timestamp)));
        // matchMode 1 aligns the row and text left, and 2 aligns them right. The cast requires the
        // row layout's root to be a LinearLayout.
        if (item.matchMode == 1) {
            ((LinearLayout) view).setGravity(Gravity.LEFT);
            holder.messageText.setGravity(Gravity.LEFT);
        } else {
            if (item.matchMode == 2) {
                ((LinearLayout) view).setGravity(Gravity.RIGHT);
                holder.messageText.setGravity(Gravity.RIGHT);
            }
        }
        return view;
    }
}
