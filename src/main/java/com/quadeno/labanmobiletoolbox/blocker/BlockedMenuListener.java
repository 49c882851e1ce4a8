/*
 * Carries out a popup menu choice for one blocked record, whose number and record are fixed when
 * BlockedListAdapter opens the menu. Each entry id selects one action: calling or messaging the
 * number, changing the block and trusted lists, creating a contact, or moving a blocked SMS back
 * to the messages.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quadeno.callsmsblocker.BlacklistManager;
import com.quadeno.callsmsblocker.BlockRecordManager;
import com.quadeno.callsmsblocker.ThreadManager;
import com.quadeno.callsmsblocker.model.MessageRecord;
import com.quadeno.callsmsblocker.model.SmsRecord;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.photo.SmsHelper;
import com.quadeno.labanmobiletoolbox.utils.CallActions;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class BlockedMenuListener implements OnEntrySelectedListener {

    final BlockedListAdapter owner;
    private final MessageRecord record;
    private final String number;

    BlockedMenuListener(BlockedListAdapter owner, String number, MessageRecord record) {
        this.owner = owner;
        this.number = number;
        this.record = record;
    }

    public final void onSelected(MenuEntry item) {
        switch (item.id) {
            case 0:
                CallActions.callNumber(owner.getContext(), number);
                break;
            case 1: {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from the adapter's Context even
                // when that Context is not an Activity.
                owner.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            }
            case 2:
                BlacklistManager.removeNumber(number);
                Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.removed_from_rules_, number),
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // Removing the number from the blacklist before adding it to ThreadManager puts it
                // on the list that handleIncomingCall checks first, even if a rule had blocked it.
                BlacklistManager.removeNumber(number);
                ThreadManager.addThread(number);
                Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.added_to_trusted_number_, number),
                        Toast.LENGTH_SHORT).show();
                break;
            case 4: {
                Intent intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:"
                        + number));
                intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.getContext().startActivity(intent);
                break;
            }
            case 5: {
                // The cast holds because the adapter offers id 5 only for an SmsRecord. The
                // message is written back through SmsHelper before its blocked record is deleted,
                // so if the insert throws, the record stays.
                SmsRecord smsRecord = (SmsRecord) record;
                SmsHelper.insertSms(owner.getContext(), smsRecord.getAddress(), smsRecord.getBody(), smsRecord.getDate());
                BlockRecordManager.deleteRecord(record);
                break;
            }
        }
    }
}
