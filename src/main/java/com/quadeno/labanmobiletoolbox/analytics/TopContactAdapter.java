/*
 * Fills top-contact rows from NamedEntry items: label is looked up in ContactNames, and value is
 * shown as a duration. A known contact shows its name, the number below it, and a photo loaded in
 * the background through ContactUtils. The row's ContactPhotoHolder is the callback that later
 * reveals the photo or an initial. An unknown number shows only its display text and gets the
 * initial badge at once.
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
import com.quadeno.labanmobiletoolbox.analytics.usage.NamedEntry;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.photo.ContactUtils;
import com.quadeno.labanmobiletoolbox.utils.DateTimeUtils;

import java.util.List;

/**
 * Adapter for top-contact rows. Items must be NamedEntry: label is the number looked up in
 * contacts, and value is shown as a duration.
 */
final class TopContactAdapter extends ArrayAdapter {

    public TopContactAdapter(Context context, List list) {
        super(context, 0, list);
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        ContactPhotoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_analytics_top_call, viewGroup, false);
            holder = new ContactPhotoHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.img_contact_photo);
            holder.initialText = (TextView) convertView.findViewById(R.id.text_contact_photo);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_caller_name);
            holder.numberText = (TextView) convertView.findViewById(R.id.text_caller_number);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_caller_time);
            convertView.setTag(holder);
        } else {
            holder = (ContactPhotoHolder) convertView.getTag();
        }
        NamedEntry entry = (NamedEntry) getItem(i);
        // The comparison below treats a name equal to the label as no contact found; a null name
        // would throw there.
        String contactName =
                ContactNames.getInstance().getContactName(getContext(), entry.label);
        // is number displayed?
        if (!contactName.equals(entry.label)) {
            holder.nameText.setText(contactName);
            holder.numberText.setVisibility(View.VISIBLE);
            holder.numberText.setText(
                    ContactNames.getInstance().getDisplayText(entry.label));
            // Until the photo callback arrives, a blank initial badge stands in, so a recycled row
            // shows no letter or photo from its previous entry.
            holder.initialText.setVisibility(View.VISIBLE);
            holder.initialText.setText("");
            holder.photoView.setVisibility(View.GONE);
            ContactUtils.loadPhotoByNumber(
                    getContext(), entry.label, holder.photoView, holder);
        } else {
            holder.nameText.setText(
                    ContactNames.getInstance().getDisplayText(contactName));
            holder.numberText.setVisibility(View.GONE);
            // Must follow the nameText update, since onNoPhoto takes its letter from nameText; a
            // number starting with a digit or + gives "#".
            holder.onNoPhoto();
        }
        // value goes through formatDuration rather than being shown as a raw number.
        holder.timeText.setText(
                DateTimeUtils.formatDuration(getContext(), entry.value));

        return convertView;
    }
}
