/*
 * Decides whether a phone number belongs to any saved contact by querying the contacts PhoneLookup
 * filter URI. Any returned row counts as a match, and every failure reads as false.
 */
package com.quadeno.callsmsblocker.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;

/**
 * Looks numbers up in the phone's contacts.
 */
public final class BlockUtils {

    /**
     * True when a contact has this phone number. An empty number, or a lookup that fails (no
     * READ_CONTACTS), gives false.
     */
    public static boolean isContact(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The number is URI-encoded so characters such as '#' or '+' stay inside the path segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup._ID }, null, null, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Log.e("BlockUtils", e.toString());
            return false;
        } finally {
            // Runs on every path, including the return of the match result, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
