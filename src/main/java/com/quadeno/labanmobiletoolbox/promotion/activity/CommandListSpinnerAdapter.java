/*
 * Lists the display names of the activity's two saved providers and, when the user picks one,
 * hands that provider to the activity so it can show that provider's commands.
 */
package com.quadeno.labanmobiletoolbox.promotion.activity;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.widget.ArrayAdapter;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.CarrierNameUtils;

/**
 * Action bar drop-down of the two SIMs' providers. Picking one shows that provider's commands.
 */
final class CommandListSpinnerAdapter extends ArrayAdapter<String> implements ActionBar.OnNavigationListener {
    private final CommandListActivity activity;

    CommandListSpinnerAdapter(Context context, CommandListActivity activity) {
        // Position 0 is SIM 1's provider, position 1 SIM 2's.
        super(context, R.layout.spinner_item_1line, new String[]{
                CarrierNameUtils.getCarrierName(context, activity.savedProviders[0]),
                CarrierNameUtils.getCarrierName(context, activity.savedProviders[1])});
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        // The position indexes savedProviders directly, so the array needs at least two entries,
        // in the same order as the labels. The labels are read once at construction and don't
        // follow later changes to the array.
        activity.applyProvider(activity.savedProviders[position]);
        // Returning true marks the pick as handled.
        return true;
    }
}
