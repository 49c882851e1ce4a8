/*
 * Binds scan results to selectable message rows. Each row's views are looked up once and cached as
 * a MessageViewHolder tag. On every call the row is refilled with a display name, sender text, a
 * short-format date and the selection state kept by SelectableListAdapter.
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

import com.quadeno.callsmsblocker.model.ScanResult;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.Date;
import java.util.List;

final class MessageLogAdapter extends SelectableListAdapter {
    final NumberPickerActivity activity;

	public MessageLogAdapter(NumberPickerActivity activity, Context context, ListView listView, List logs) {
		super(context, listView, logs);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated. It uses
		// parent for layout params but is not attached, and its holder is stored as the tag for
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blocker_message, parent, false);
			holder = new MessageViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
			holder.messageView = (TextView) convertView.findViewById(R.id.text_message);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		ScanResult scanResult = (ScanResult) getItem(position);
		
		ContactNames contactNames = ContactNames.getInstance();
		// The number field shows the display name resolved from scanResult.text, while the message
		// field gets scanResult.sender.
		contactNames.setDisplayName(getContext(), holder.numberView, scanResult.text);
			
		holder.messageView.setText(scanResult.sender);
		// scanResult.timestamp is read as epoch milliseconds and formatted with the device's short date
		// format.
		holder.timeView.setText(DateTimeUtils.getShortDateFormat(getContext()).format(new Date(scanResult.timestamp)));
		
		// Both branches set the checkbox image and the background, so a recycled row never keeps
		// the highlight of the item it showed before.
		if (isSelected(scanResult)) {
			holder.checkedView.setImageResource(R.drawable.checkbox_checked);
			convertView.setBackgroundColor(0xffe6e6e6);
		} else {
			holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return convertView;
	}
}
