/*
 * Binds PatternEntry items to the picker's contact rows. Each row shows the display name, the
 * formatted pattern and a checkbox state taken from the base adapter's isSelected. It also shows a
 * photo or an initial, which only the first row of each contact loads, relying on the list keeping
 * one contact's entries together. ContactViewHolder caches the views and receives the photo
 * result.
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

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.blocker.data.PatternEntry;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.List;

/**
 * List adapter for the picker's contacts, with a selection state for each row.
 */
final class PickerContactAdapter extends SelectableListAdapter {
    final NumberPickerActivity activity;

	public PickerContactAdapter(NumberPickerActivity activity, Context context, ListView listView, List contacts) {
		// The context, list view and contacts go to SelectableListAdapter, whose isSelected drives
		// the check icon below.
		super(context, listView, contacts);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every branch below resets the state it sets: check icon,
		// background and photo visibility.
		ContactViewHolder holder;
		
		if (convertView == null) {
			// attachToRoot is false, so the ListView adds the row itself.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_blocker_blocked_contact, parent, false);
			
			holder = new ContactViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.img_contact_photo);
			holder.initialText = (TextView) convertView.findViewById(R.id.text_contact_photo);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_name);
			holder.numberView = (TextView) convertView.findViewById(R.id.text_number);
			holder.checkedView = (ImageView) convertView.findViewById(R.id.img_checked);
			convertView.setTag(holder);
		} else {
			// The tag is set only in the branch above, so this cast always finds a
			// ContactViewHolder.
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		// Items that are not PatternEntry throw ClassCastException.
		PatternEntry patternEntry = (PatternEntry) getItem(position);
		// The name must be set before onNoPhoto runs below, because the initial is taken from this
		// text.
		holder.nameView.setText(patternEntry.displayName);
		
		ContactNames contactNames = ContactNames.getInstance();
		// The stored pattern is shown in ContactNames' display form rather than raw.
		String number = contactNames.getDisplayText(patternEntry.pattern);
		holder.numberView.setText(number);
		
		if (isSelected(patternEntry)) {
			holder.checkedView.setImageResource(R.drawable.checkbox_checked);
			// Opaque light grey for selected rows; it is reset to transparent otherwise so
			// recycled rows do not keep it.
			convertView.setBackgroundColor(0xffe6e6e6);
		} else {
			holder.checkedView.setImageResource(R.drawable.checkbox_unchecked);
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// hide photo if the contact is the same as the previous contact in the list
		if (position > 0 && patternEntry.contactId == ((PatternEntry) getItem(position - 1)).contactId) {
			// Entries for contact ids 7, 7, 9 show a photo on rows 0 and 2 only. The second row of
			// contact 7 hides its image.
			holder.photoView.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the initial's space in the row's layout.
			holder.initialText.setVisibility(View.INVISIBLE);
		} else {
			// Show the initial first so a recycled row never shows the previous row's photo while
			// this one loads.
			holder.onNoPhoto();
			// The holder is passed as the callback, so the load result replaces the initial shown
			// a line above.
			ContactUtils.loadPhotoById(getContext(), patternEntry.contactId, holder.photoView, holder);
		}
		
		return convertView;
	}
}
