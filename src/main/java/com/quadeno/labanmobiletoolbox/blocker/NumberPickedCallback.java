package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.callsmsblocker.model.BlockRule;
import com.quadeno.labanmobiletoolbox.utils.Callback;
import com.quadeno.labanmobiletoolbox.utils.SmsAppDialog;

/**
 * Takes a number picked by the user and adds it either to the trusted list or as a new block rule,
 * chosen by the trusted flag fixed at construction.
 */
final class NumberPickedCallback implements Callback {
    private final boolean trusted;
    final BlockerHomeActivity activity;

    NumberPickedCallback(BlockerHomeActivity activity, boolean trusted) {
        this.activity = activity;
        this.trusted = trusted;
    }

    @Override
    public final void onResult(Object obj) {
        String result = (String) obj;
        if (this.trusted) {
            this.activity.addWhiteListNumber(result);
        } else {
            // Only the fourth argument varies, 2 on KitKat or later and 3 otherwise; the other
            // rule values are the same for every picked number.
            this.activity.addBlockRule(new BlockRule(-1L, result, "", SmsAppDialog.isKitKatOrLater() ? 2 : 3, 2, 1));
        }
    }
}
