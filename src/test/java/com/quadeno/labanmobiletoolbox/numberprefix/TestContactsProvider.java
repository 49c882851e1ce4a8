/*
 * Tests call install, then add rows directly and read numbers back with number. The app reaches
 * the same table through the content resolver. Lookups match numbers by phone-number comparison,
 * phone queries pass straight through to the table, and only Data updates change rows.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

/**
 * Test fixture: a small contacts provider holding phone rows (data _id, contact_id, display_name,
 * data1 = number, photo_uri) that serves phone queries, phone lookups and data updates.
 */
public class TestContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static TestContactsProvider install() {
        // Each call registers a new instance whose onCreate makes a new in-memory database, so
        // rows never carry over between installs.
        return Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Column names match the contacts columns, so the app's projections, selections and sort
        // orders can be passed through unchanged.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER, photo_uri TEXT)");
        return true;
    }

    public long add(long contactId, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("display_name", name);
        values.put("data1", number);
        // Returns the new row's _id, which tests later hand to number.
        return db.insert("data", null, values);
    }

    public void setPhoto(long id, String uri) {
        db.execSQL("UPDATE data SET photo_uri=? WHERE _id=?", new Object[]{uri, id});
    }

    public String number(long id) {
        return DatabaseUtils.stringForQuery(db, "SELECT data1 FROM data WHERE _id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Lookup URIs carry the number as their last path segment; every row is scanned and
        // compared with PhoneNumberUtils.compare, so a stored number with spaces or brackets still
        // matches, and only the name and photo columns are filled.
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor result = new MatrixCursor(projection);
            Cursor c = db.query("data", new String[]{"display_name", "data1", "photo_uri"}, null, null, null, null, null);
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(c.getString(1), uri.getLastPathSegment())) {
                    result.newRow().add("display_name", c.getString(0)).add("photo_uri", c.getString(2));
                }
            }
            c.close();
            return result;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            // Phone queries hand the caller's projection, selection, arguments and sort order to
            // the table unchanged.
            return db.query("data", projection, selection, args, null, null, sortOrder);
        }
        // Any other URI gets no cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only Data updates reach the table; any other URI reports zero rows changed.
        return uri.equals(ContactsContract.Data.CONTENT_URI) ? db.update("data", values, selection, args) : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
