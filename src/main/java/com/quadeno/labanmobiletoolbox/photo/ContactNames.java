package com.quadeno.labanmobiletoolbox.photo;

import android.content.Context;
import android.widget.TextView;

import com.quadeno.labanmobiletoolbox.LBApplication;
import com.quadeno.labanmobiletoolbox.utils.PhoneNumberHelper;

import java.util.HashMap;

/**
 * A singleton which caches contact names and display texts of phone numbers.
 *
 */
public final class ContactNames {
	/**
	 * Both maps are keyed by the raw number string and never evicted; entries stay until
	 * invalidate removes them.
	 */
	private HashMap contactNameCache = new HashMap();
	private HashMap displayTextCache = new HashMap();
	
	private static ContactNames instance;
	/**
	 * Get the singleton instance of this class.
	 * @return ContactNames instance
	 */
	public static ContactNames getInstance() {
		// Lazy creation is not synchronized, so all callers must use one thread.
		if (instance == null) {
			instance = new ContactNames();
		}
		return instance;
	}
	
	private ContactNames() {}
	
	/**
	 * Invalidate the cached contact name and display text of the specified
	 * phone number.
	 * @param number Phone number
	 */
	public final void invalidate(String number) {
		// Call this after a contact changes, so the next lookup queries the contacts again instead
		// of returning the cached text.
		if (contactNameCache.containsKey(number)) {
			contactNameCache.remove(number);
		}
		if (displayTextCache.containsKey(number)) {
			displayTextCache.remove(number);
		}
	}
	
	/**
	 * Get the contact name which associates with the specified phone number.
	 * If the name is not found, the phone number will be returned.
	 * 
	 * @param context Context object
	 * @param number Phone number
	 * @return Caller name.
	 */
	public final String getContactName(Context context, String number) {
		String name;
		if (contactNameCache.containsKey(number)) {
			name = (String) contactNameCache.get(number);
		} else {
			name = ContactUtils.lookupDisplayName(context, number);
			// When no contact matches, the number itself is cached, so later lookups of an unknown
			// number skip the query too.
			contactNameCache.put(number, name);
		}
		return name;
	}
	
	/**
	 * Get phone number display text.
	 * @param number Phone number
	 * @return Normalized phone number.
	 */
	public final String getDisplayText(String number) {
		String displayText;
		if (displayTextCache.containsKey(number)) {
			displayText = (String) displayTextCache.get(number);
		} else {
			
			// Only long enough dialable numbers are normalized
			if (number.length() >= 8 
					&& PhoneNumberHelper.isDialable(number)) {
				displayText = PhoneNumberHelper.normalizeNumber(number, LBApplication.countryCode);
			} else {
				displayText = number;
			}
			displayTextCache.put(number, displayText);
		}
		return displayText;
	}
	
	/**
	 * Get full phone number display text in case where the phone number have
	 * associate caller, the display text will have the format [CallerName] [Number].
	 * @param context Context object
	 * @param number Phone number.
	 * @return Label
	 */
	public final String getLabel(Context context, String number) {
		String name = getContactName(context, number);
		// lookupDisplayName returns the number when no contact matches, so equal strings mean "no
		// contact". Otherwise the result looks like "Name [display text]".
		if (!number.equalsIgnoreCase(name)) {
			return name + " [" + getDisplayText(number) + "]";
		} else {
			return getDisplayText(number);
		}
	}
	
	/**
	 * Set label text for the specified TextView.
	 * @param context Context object
	 * @param view TextView object
	 * @param number Phone number
	 */
	public final void setDisplayName(Context context, TextView view, String number) {
		view.setText(getLabel(context, number));
	}
}
