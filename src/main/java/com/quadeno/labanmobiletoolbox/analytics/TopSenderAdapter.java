/*
 * Binds LabelEntry items to top-sender rows. ContactNames resolves each label, and the result
 * picks one of two layouts. A known contact gets its name, a number line and a photo lookup; an
 * unknown number gets its formatted label as the name and an initial letter. The value fills the
 * last column. Rows are recycled through TopSenderViewHolder, which also receives the photo
 * result.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.analytics.usage.LabelEntry;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;

import java.util.List;

/**
 * Adapter for top-sender rows. Items must be LabelEntry: label is the number looked up in
 * contacts, and value is shown as plain text.
 */
final class TopSenderAdapter extends ArrayAdapter {

    public TopSenderAdapter(Context context, List list) {
        // Resource id 0 is passed because getView inflates every row itself and never uses
        // ArrayAdapter's default view.
        super(context, 0, list);
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        TopSenderViewHolder holder;
        // Inflation and the view lookups happen only for a new row. A recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_analytics_top_call, viewGroup, false);
            holder = new TopSenderViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.img_contact_photo);
            holder.initialText = (TextView) convertView.findViewById(R.id.text_contact_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_caller_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.text_caller_number);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_caller_time);
            // The tag is set only here, so the cast in the reuse branch always finds a
            // TopSenderViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (TopSenderViewHolder) convertView.getTag();
        }
        // Any item that is not a LabelEntry throws ClassCastException here.
        LabelEntry entry = (LabelEntry) getItem(i);
        // The contact test below relies on this name being non-null and equal to the label when no
        // contact matched.
        String contactName =
                ContactNames.getInstance().getContactName(getContext(), entry.label);
        // is number displayed?
        if (!contactName.equals(entry.label)) {
            // A name that differs from the label means a contact matched, so the row shows the
            // name, the formatted number and a photo lookup.
            holder.nameText.setText(contactName);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(
                    ContactNames.getInstance().getDisplayText(entry.label));
            // The initial and photo are reset first, so a recycled row cannot keep the previous
            // sender's image while the new one loads.
            holder.initialText.setVisibility(View.VISIBLE);
            holder.initialText.setText("");
            holder.photoView.setVisibility(View.GONE);
            // The holder is the callback, so the lookup result can switch this row between the
            // photo and the initial.
            ContactUtils.loadPhotoByNumber(
                    getContext(), entry.label, holder.photoView, holder);
        } else {
            // Unknown number: the formatted label becomes the name, the number line is hidden and
            // an initial replaces the photo.
            holder.nameText.setText(
                    ContactNames.getInstance().getDisplayText(contactName));
            holder.numberText.setVisibility(View.GONE);
            // onNoPhoto reads nameText, which was set just above, so the initial comes from the
            // formatted label.
            holder.onNoPhoto();
        }
        // value is shown as a plain decimal, unlike TopContactAdapter, which formats it as a
        // duration.
        holder.timeText.setText(String.valueOf(entry.value));

        // The same view object is returned whether it was inflated or recycled.
        return convertView;
    }
}
