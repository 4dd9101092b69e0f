/*
 * Keeps raw contacts and their data rows in two SQLite tables and serves them through the
 * ContentProvider calls. The path of each URI picks the table; insert adds the derived columns to
 * data rows, while query, update and delete pass their arguments straight to SQLite.
 */
package sa.t2.ibraq;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * The device's contacts provider (ContactsContract), which Robolectric does not have: raw contacts
 * and their data rows, inserted and read through the ContentResolver. Each raw contact is its own
 * contact; a data row carries its contact's id and last update time. Registered by tests that need
 * contacts on the device.
 */
public class DeviceContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null database name gives an in-memory database, so its rows last only as long as this
        // provider instance.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
                // data1 to data5 follow the generic data columns of ContactsContract, whose
                // meaning depends on mimetype.
                d.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, contact_last_updated_timestamp INTEGER)");
            }

            // The version stays at 1, so there is nothing to migrate.
            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * Matches by prefix: /raw_contacts/5 gives raw_contacts, /data gives data, and any other path
     * such as /contacts throws.
     */
    private static String table(Uri uri) {
        if (uri.getPath().startsWith("/raw_contacts")) return "raw_contacts";
        if (uri.getPath().startsWith("/data")) return "data";
        throw new IllegalArgumentException("Unknown contacts uri " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // Copies the values, so the caller's ContentValues keep no derived columns.
        ContentValues row = new ContentValues(values);
        if (table.equals("data")) {
            // A data row for raw contact 7 gets contact_id 7.
            row.put("contact_id", values.getAsLong(Data.RAW_CONTACT_ID));
            row.put("contact_last_updated_timestamp", System.currentTimeMillis());
        }
        // account_type as the null-column hack lets an insert with empty values into raw_contacts
        // still add a row.
        long id = db.insert(table, "account_type", row);
        return ContentUris.withAppendedId(table.equals("data") ? Data.CONTENT_URI : RawContacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The real contacts authority, so resolver calls on ContactsContract URIs reach this provider
     * once it is registered under it.
     */
    public static final String AUTHORITY = ContactsContract.AUTHORITY;
}
