/*
 * Orders phone contacts by a sort key that is built on first comparison and cached on each
 * contact, so sorting by display name ignores case and diacritics.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.utils.DiacriticsRemover;

import java.util.Comparator;

public final class ContactNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        PhoneContact contactPattern1 = (PhoneContact) o1;
        PhoneContact contactPattern2 = (PhoneContact) o2;

        //fill the sort key
        fillSortKey(contactPattern1);
        fillSortKey(contactPattern2);

        return contactPattern1.sortKey.compareTo(contactPattern2.sortKey);
    }

    private static void fillSortKey(PhoneContact contactPattern) {
        // The key is computed only while empty, so a contact's key stays fixed after its first
        // comparison; with no display name the raw number is used instead.
        if (TextUtils.isEmpty(contactPattern.sortKey)) {
            if (!TextUtils.isEmpty(contactPattern.displayName)) {
                contactPattern.sortKey = DiacriticsRemover.removeDiacritics(contactPattern.displayName
                        .toLowerCase(DiacriticsRemover.VIETNAMESE));
            } else {
                contactPattern.sortKey = contactPattern.pattern;
            }
        }
    }
}
