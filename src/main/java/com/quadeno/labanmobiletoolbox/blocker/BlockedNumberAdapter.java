/*
 * Supplies the number to show in each row of NumberListAdapter by casting the row item to
 * BlockRule and returning its rule text.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.widget.ListView;

import com.quadeno.callsmsblocker.model.BlockRule;

import java.util.List;

final class BlockedNumberAdapter extends NumberListAdapter {

    public BlockedNumberAdapter(Context context, ListView listView, List list, int mode) {
        super(context, listView, list, mode);
    }

    @Override
    protected final String getNumber(int position) {
        // Every item in the list must be a BlockRule, or this cast throws.
        BlockRule blackNumber = (BlockRule) getItem(position);
        return blackNumber.rule;
    }
}
