/*
 * Supplies NumberListAdapter's per-row number by casting the item at a position to BlockedNumber
 * and returning its address. Everything else, mode included, passes unchanged to the base
 * constructor.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.widget.ListView;

import com.quadeno.callsmsblocker.BlockedNumber;

import java.util.List;

/**
 * Items must be BlockedNumber; the number shown is its address, the field ConvertNumbersAction
 * rewrites.
 */
final class TrustedNumberAdapter extends NumberListAdapter {

    public TrustedNumberAdapter(Context context, ListView listView, List dataList, int mode) {
        super(context, listView, dataList, mode);
    }

    @Override
    protected final String getNumber(int position) {
        BlockedNumber blockedNumber = (BlockedNumber) getItem(position);
        return blockedNumber.address;
    }
}
