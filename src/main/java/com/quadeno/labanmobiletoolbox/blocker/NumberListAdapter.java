/*
 * Base adapter for a selectable list that previews a number-format change for each row. Subclasses
 * only supply getNumber(position). Each row shows the contact name, the current number formatted
 * with its province label, and the converted number after an arrow, plus a checkbox. mode picks
 * the direction: 0 converts mobile to landline, and any other value converts landline to mobile.
 * Tapping a row toggles its selection through SelectableListAdapter.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.numberprefix.PhoneProvinceLookup;
import com.quadeno.labanmobiletoolbox.numberprefix.PrefixGroup;
import com.quadeno.labanmobiletoolbox.photo.ContactNames;
import com.quadeno.labanmobiletoolbox.utils.ui.SelectableListAdapter;

import java.util.List;

abstract class NumberListAdapter extends SelectableListAdapter implements AdapterView.OnItemClickListener {
    /**
     * The direction flag for the preview. It must match the direction that the confirm step uses
     * when it writes converted numbers.
     */
    int mode;

    public NumberListAdapter(Context context, ListView listView, List dataList, int mode) {
        super(context, listView, dataList);
        this.mode = mode;
        // Runs activate and then syncSelected from SelectableListAdapter, after mode is stored.
        activate();
        syncSelected();
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        NumberRowViewHolder holder;

        // A new row is inflated only when there is no recycled view. Otherwise the cached holder
        // is reused.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            itemView = inflater.inflate(R.layout.list_item_blocker_changing_number, parent, false);
            holder = new NumberRowViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.text_name);
            holder.numberView = (TextView) itemView.findViewById(R.id.text_number);
            holder.changedNumberView = (TextView) itemView.findViewById(R.id.text_number_changed);
            holder.checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            itemView.setTag(holder);
        } else {
            holder = (NumberRowViewHolder) itemView.getTag();
        }
        String blockedNumber = getNumber(position);
        PrefixGroup prefix;

        // The province lookup matches the source format: mobile lookup for mode 0, landline lookup
        // otherwise.
        if (mode == 0) {
            prefix = PhoneProvinceLookup.findMobileProvince(blockedNumber);
        } else {
            prefix = PhoneProvinceLookup.findLandlineProvince(blockedNumber);
        }
        holder.nameView.setText(ContactNames.getInstance().getContactName(getContext(), blockedNumber));
        String orig, changed;

        // The boolean passed to formatNumber is true for whichever side is in mobile format. It is
        // the original in mode 0 and the converted number otherwise.
        if (mode == 0) {
            String changedNumber = PhoneProvinceLookup.toLandlineFormat(blockedNumber);
            orig = prefix.formatNumber(blockedNumber, true);
            changed = prefix.formatNumber(changedNumber, false);
        } else {
            String changedNumber = PhoneProvinceLookup.toMobileFormat(blockedNumber);
            orig = prefix.formatNumber(blockedNumber, false);
            changed = prefix.formatNumber(changedNumber, true);
        }
        // The province label comes from the source number's prefix group, not the converted one.
        holder.numberView.setText(orig + " (" + prefix.label + ")");
        holder.changedNumberView.setText("\u2192 " + changed);

        // The checkbox is set on every bind because recycled rows keep the previous row's image.
        if (isSelected(getItem(position))) {
            holder.checkedIcon.setImageResource(R.drawable.checkbox_checked);
        } else {
            holder.checkedIcon.setImageResource(R.drawable.checkbox_unchecked);
        }
        return itemView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        toggleObject(getItem(position));
    }

    /**
     * Returns the raw number for the row at position, which is used both for lookup and for
     * display.
     */
    protected abstract String getNumber(int position);
}
