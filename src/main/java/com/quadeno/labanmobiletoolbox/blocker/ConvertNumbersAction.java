package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.provider.BaseColumns;

import com.quadeno.callsmsblocker.BlockedNumber;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.database.WhitelistDataHandler;
import com.quadeno.labanmobiletoolbox.numberprefix.PhoneProvinceLookup;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.ConfirmListener;

import java.util.List;

/**
 * Confirm handler that converts the address of every selected trusted number and saves each row
 * by its _ID. The direction must match the preview in NumberListAdapter: mode 0 uses
 * toLandlineFormat, any other mode toMobileFormat.
 */
final class ConvertNumbersAction implements ConfirmListener {
    private final Context context;
    private final TrustedNumberAdapter adapter;
    private final int mode;

    ConvertNumbersAction(Context context, TrustedNumberAdapter adapter, int mode) {
        this.context = context;
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    public final boolean onConfirm() {
        WhitelistDataHandler dataHandler = new WhitelistDataHandler(context);

        for (BlockedNumber entry : (List<BlockedNumber>) adapter.getSelected()) {
            entry.address = mode == 0
                    ? PhoneProvinceLookup.toLandlineFormat(entry.address)
                    : PhoneProvinceLookup.toMobileFormat(entry.address);
            dataHandler.updateEntry(entry, BaseColumns._ID + "=" + entry.id);
        }
        // Refresh once, after all selected rows have been written.
        ThreadManager.setChanged(true);
        ThreadManager.refresh();
        return true;
    }
}
