/*
 * Supplies the two action bar navigation entries and switches the activity's mode when one is
 * picked.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.R;

final class PrefixSpinnerAdapter extends ArrayAdapter<String> implements android.support.v7.app.ActionBar.OnNavigationListener {
    final PrefixHomeActivity activity;

    public PrefixSpinnerAdapter(PrefixHomeActivity activity, Context context) {
        // Entry order sets the mode value: position 0 is change, position 1 is reverse.
        super(context, R.layout.spinner_item_1line_inverse,
                new String[]{
                        activity.getString(R.string.change_prefixes),
                        activity.getString(R.string.reverse_prefixes)
                });
        this.activity = activity;
        this.setDropDownViewResource(R.layout.spinner_item_1line);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Only newly created views get the fixed text color; a recycled view already has it.
        if (convertView == null) {
            v = super.getView(position, convertView, parent);
            ((TextView) v).setTextColor(0xffeeeeee);
        } else {
            v = super.getView(position, convertView, parent);
        }
        return v;
    }

    @Override
    public final boolean onNavigationItemSelected(int position, long itemId) {
        // The position becomes the mode directly, then the list is reloaded for it; returning true
        // marks the event handled.
        activity.mode = position;
        activity.reloadContacts();
        return true;
    }
}
