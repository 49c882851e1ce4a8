/*
 * Binds call-log ScanRecords to checkable rows for the number picker. Each row shows the number
 * through ContactNames, which can put in a contact name, and the short-format date of the call.
 * Selected rows get a checked box and a light grey background.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.model.ScanRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.Date;
import java.util.List;

final class PickerCallLogAdapter extends SelectableListAdapter {
    final NumberPickerActivity activity;

    public PickerCallLogAdapter(NumberPickerActivity activity, Context context, ListView listView, List dataList) {
        super(context, listView, dataList);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        CallLogViewHolder holder;

        // A row is inflated only when there is no recycled view. Otherwise the tagged holder is
        // reused.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(R.layout.list_item_blocker_calllog, parent, false);
            holder = new CallLogViewHolder();
            holder.numberView = (TextView) itemView.findViewById(R.id.text_number);
            holder.timeView = (TextView) itemView.findViewById(R.id.text_time);
            holder.checkedView = (ImageView) itemView.findViewById(R.id.img_checked);
            itemView.setTag(holder);
        } else {
            holder = (CallLogViewHolder) itemView.getTag();
        }
        ScanRecord item = (ScanRecord) getItem(position);
        ContactNames.getInstance().setDisplayName(getContext(), holder.numberView, item.text);
        // timestamp is read as epoch milliseconds by java.util.Date and shown in the locale's
        // short date format.
        holder.timeView.setText(DateTimeUtils.getShortDateFormat(getContext()).format(new Date(item.timestamp)));

        // Both branches set the icon and the background because recycled rows keep the previous
        // row's state. 0xffe6e6e6 is an opaque light grey.
        if (isSelected(item)) {
            holder.checkedView.setImageResource(R.drawable.checkbox_checked);
            itemView.setBackgroundColor(0xffe6e6e6);
        } else {
            holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        return itemView;
    }
}
