/*
 * Handles the SMS actions settings menu. Entry 0 turns off both SMS action preferences and then
 * closes the screen, entry 1 only closes it, and other ids do nothing.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;
import com.quadeno.labanmobiletoolbox.utils.ui.MenuEntry;
import com.quadeno.labanmobiletoolbox.utils.ui.OnEntrySelectedListener;

final class SmsActionMenuListener implements OnEntrySelectedListener {
    final SmsActionsFragment fragment;

    SmsActionMenuListener(SmsActionsFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onSelected(MenuEntry entry) {
		// Ids 0 and 1 come from the menu built in SmsActionsFragment.
		switch (entry.id) {
			case 0 :	
				PrefsUtils.putBoolean(fragment.getActivity(), "SHARE_PREF_DISPLAY_SMS_ACTION", false);
				PrefsUtils.putBoolean(fragment.getActivity(), "DISPLAY_SMS_ACTION_POP_UP_KEY", false);
				// falls through to close the screen
			case 1 :
				fragment.getActivity().finish();
				break;
		}
	}
}
