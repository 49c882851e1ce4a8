/*
 * Backs tests with an in-memory SQLite table that the content resolver reaches under whatever
 * authority install registers. One class can therefore serve the call log and the SMS store at
 * once, as two separate instances. addCall and addSms build rows and insert them through the
 * resolver, which routes each one to the provider for its URI's authority. query, insert and
 * delete then work on that instance's table whatever the URI path.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import com.quadeno.labanmobiletoolbox.photo.SmsHelper;

import org.robolectric.Robolectric;

/**
 * Test fixture: a small call log or SMS store (one table holding the columns both use) that serves
 * queries with selection, arguments and order, and tells observers about inserts.
 */
public class TestLogProvider extends ContentProvider {
    /**
     * Created in onCreate. Each installed instance owns its own in-memory database, so rows added
     * under one authority never show up under another.
     */
    private SQLiteDatabase db;

    public static TestLogProvider install(String authority) {
        return Robolectric.setupContentProvider(TestLogProvider.class, authority);
    }

    public static void addCall(Context context, String number, long date, int type, int duration) {
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("date", date);
        cv.put("type", type);
        cv.put("duration", duration);
        // Reaches this class only after install has registered it for the call log authority.
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, cv);
    }

    public static void addSms(Context context, String address, long date, int type, String body) {
        ContentValues cv = new ContentValues();
        cv.put("address", address);
        cv.put("date", date);
        cv.put("type", type);
        cv.put("body", body);
        context.getContentResolver().insert(SmsHelper.smsUri, cv);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, number TEXT, address TEXT, date INTEGER,"
                + " type INTEGER, duration INTEGER, body TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored: every query reads the whole table, narrowed only by selection and
        // args.
        return db.query("log", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("log", null, values);
        // Observers registered on the inserted URI hear about the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, and that -1 would then be appended as the
        // path segment.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A null selection deletes every row. The number of deleted rows is returned.
        return db.delete("log", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
