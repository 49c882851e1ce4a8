package com.quadeno.labanmobiletoolbox.photo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quadeno.labanmobiletoolbox.blocker.data.PatternEntry;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Various helper methods for the contacts database
 * 
 *
 */
public final class ContactUtils {
    
    /** Cache results for up to 8 latest requested photos */
    static android.support.v4.util.LruCache photoCacheByNumber = new android.support.v4.util.LruCache(8);
    /**
     * This is kept apart from the number cache because the two loaders key photos differently: by
     * Long id here and by number string there.
     */
    static android.support.v4.util.LruCache photoCacheById = new android.support.v4.util.LruCache(8);

    /**
     * Load all contacts to a list.
     * @param context Context object
     * @return List of contacts.
     */
    public static List loadContacts(Context context) {
        List contacts = new ArrayList();
        final String[] projection =
            new String[]{ Phone.CONTACT_ID,
                          Phone.DISPLAY_NAME,
                          Phone.NUMBER,
                          Phone.TYPE };

        // Sorted by name. A contact with several numbers yields one row per number.
        Cursor cursor = context.getContentResolver().query(
                Phone.CONTENT_URI,
                projection,
                null,
                null,
                Phone.DISPLAY_NAME + " ASC");
        
        // extract the phone details.
        PatternEntry entry;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                entry = new PatternEntry();
                entry.contactId = cursor.getLong(0);
                entry.displayName = cursor.getString(1);
                entry.pattern = cursor.getString(2);
                // Rows equal per PatternEntry.equals are added once. contains scans the whole
                // list, so cost grows with the square of the row count.
                if (!contacts.contains(entry)) {
                    contacts.add(entry);
                }
            } while (cursor.moveToNext());
        }
        
        if (cursor != null) {
            cursor.close();
        }
        
        return contacts;
    }
    
    /**
     * Load the photo of contact specified by id, then pass it to the callback.
     * 
     * @param context Context
     * @param contactId ID of contact
     * @param imageView ImageView the photo is loaded for
     * @param callback Callback
     */
    public static void loadPhotoById(Context context, long contactId, ImageView imageView, PhotoCallback callback) {
        // The tag records which contact the view currently wants. The task compares it on
        // completion, so a reused view gets no photo meant for an earlier contact.
        imageView.setTag(Long.valueOf(contactId));
        // On a cache hit the callback runs at once on the caller's thread.
        if (photoCacheById.get(Long.valueOf(contactId)) != null) {
            callback.onPhotoLoaded((Bitmap) photoCacheById.get(Long.valueOf(contactId)));
        } else {
            // doInBackground runs off the UI thread; onPostExecute runs on it.
            new ContactIdPhotoTask(imageView, context, contactId, callback).execute();
        }
    }
    
    /**
     * Load the photo of contact specified by associated number, then pass it
     * to the callback.
     * 
     * @param context Context
     * @param number Phone number
     * @param imageView ImageView
     * @param callback Callback
     */
    public static void loadPhotoByNumber(Context context, String number, ImageView imageView, PhotoCallback callback) {
        // Same as loadPhotoById, but keyed and tagged by the number string.
        // The task compares this tag with equals against its own number, so the tag must be a
        // String.
        imageView.setTag(number);
        if (photoCacheByNumber.get(number) != null) {
            callback.onPhotoLoaded((Bitmap) photoCacheByNumber.get(number));
        } else {
            new PhoneNumberPhotoTask(imageView, context, number, callback).execute();
        }
    }
    
    /**
     * Load photo from contact ID.
     * @param context Context
     * @param contactId Contact ID
     * @return Bitmap object
     */
    public static Bitmap fetchContactPhoto(Context context, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(
                Contacts.CONTENT_URI, contactId);
        // A null stream means the contact has no photo; the task then reports onNoPhoto.
        InputStream stream = Contacts.openContactPhotoInputStream(
                context.getContentResolver(),
                contactUri);
        if (stream == null) {
            return null;
        } else {
            return BitmapFactory.decodeStream(stream);
        }
    }
    
    /**
     * Fetch photo of the contact which matched with the specified phone number,
     * using the PhoneLookup filter URI.
     * 
     * @param context Context
     * @param number Phone number
     * @return Bitmap object
     */
    public static Bitmap fetchPhotoByNumber(Context context, String number) {
        
        // Get photo of a contact
        Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, 
                Uri.encode(number));
        
        final String[] projectionNumber = new String[] {
                PhoneLookup._ID,
                PhoneLookup.PHOTO_URI 
        };
        final String whereNumber = Phone.NUMBER + "=?";
        final String[] numArgs = new String[] {
                number
        };
        
        // Cursor to get the photo URI from the phone lookup Uri
        Cursor cursor = null;
        // Every exception is caught here, and a missing photo file is silent; all failures end in
        // the null return below.
        try {
            cursor = context.getContentResolver().query(contactUri,
                    projectionNumber, whereNumber, numArgs, null);
            
            if (cursor.moveToFirst()) {
                String photoUri = cursor.getString(1);
                
                // A contact without a photo has an empty PHOTO_URI and falls through to null.
                if (!TextUtils.isEmpty(photoUri)) {
                    InputStream photoStream = context.getContentResolver().openInputStream(
                            Uri.parse(photoUri));
                    if (photoStream == null) {
                        return null;
                    } else {
                        Bitmap photo = BitmapFactory.decodeStream(photoStream);
                        photoStream.close();
                        return photo;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Photo file is missing, so there is no photo.
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return null;
    }
    
    /**
     * Look up contact name from phone number.
     * 
     * @param context Context
     * @param number Phone number
     * @return Contact's name. If contact name not found, return the number itself.
     */
    public static String lookupDisplayName(Context context, String number) {
        // The number is URI-encoded so characters such as '+' or '#' stay inside one path segment.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        
        final String[] projection = new String[] {
                PhoneLookup.DISPLAY_NAME
        };
        
        Cursor cursor = context.getContentResolver().query(uri, 
                projection, null, null, null);
        
        String displayName = null;
        
        try {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
            }
            
            // An empty or missing name falls back to the number itself; ContactNames.getLabel
            // relies on this to detect "no contact".
            if (!TextUtils.isEmpty(displayName)) {
                return displayName;
            } else {
                return number;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
