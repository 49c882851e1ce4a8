/*
 * Runs on the UI thread with the lists built by LoadNumbersThread. It creates the call-log, SMS
 * and contact adapters, stores them in NumberPickerActivity's fields and attaches each to its list
 * view. It then switches the main view to the loaded content.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.widget.ViewSwitcher;

import com.quadeno.labanmobiletoolbox.R;

import java.util.List;

final class UpdateAdaptersRunnable implements Runnable {
    final LoadNumbersThread owner;
    private final List callLogEntries;
    private final List smsEntries;
    private final List contacts;

    UpdateAdaptersRunnable(LoadNumbersThread owner, List callLogEntries, List smsEntries, List contacts) {
        this.owner = owner;
        this.callLogEntries = callLogEntries;
        this.smsEntries = smsEntries;
        this.contacts = contacts;
    }

    @Override
    public final void run() {
        // The adapters are stored in the activity's fields because PickerActionModeCallback reads
        // their selections from there. The activity is passed both as the owner and as the
        // Context.
        owner.activity.callLogAdapter = new PickerCallLogAdapter(owner.activity, owner.activity, owner.activity.callLogList, callLogEntries);
        owner.activity.callLogList.setAdapter(owner.activity.callLogAdapter);

        owner.activity.messageAdapter = new MessageLogAdapter(owner.activity, owner.activity, owner.activity.messageList, smsEntries);
        owner.activity.messageList.setAdapter(owner.activity.messageAdapter);

        owner.activity.contactAdapter = new PickerContactAdapter(owner.activity, owner.activity, owner.activity.contactList, contacts);
        owner.activity.contactList.setAdapter(owner.activity.contactAdapter);

        // Show the loaded content instead of the progress view
        ViewSwitcher switcher = (ViewSwitcher) owner.activity.findViewById(R.id.switcher_main);
        // Child index 1 is the second view of the switcher.
        switcher.setDisplayedChild(1);
    }
}
