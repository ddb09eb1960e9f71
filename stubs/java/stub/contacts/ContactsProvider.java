/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric lacks: a small
 * ContentProvider on SQLite serving what the contacts plug-in uses: raw_contacts and data inserts (applyBatch with
 * back references), deletes by contact_id, the contacts list (_id, display_name, has_phone_number), one contact's
 * URI, and phones and emails by contact_id. One raw contact a contact: contact_id is the raw contact's _id.
 * The example host and the tests register it, as a phone provides it.
 */
package stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.List;

public class ContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,"
                + " (SELECT data1 FROM data d WHERE d.contact_id = r._id AND d.data1 IS NOT NULL"
                + " AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM data d WHERE d.contact_id = r._id"
                + " AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
        return true;
    }

    /** The table a URI names, [0], and the condition it adds, [1]. */
    private static String[] target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String table = path.get(0);
        if (table.equals("contacts") && path.size() > 1) {
            return new String[]{table, "_id = " + ContentUris.parseId(uri)};
        }
        if (table.equals("data") && path.size() > 1) {
            String type = path.get(1).equals("phones") ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE;
            return new String[]{table, "mimetype = '" + type + "'"};
        }
        return new String[]{table, null};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] target = target(uri);
        return db.query(target[0], projection, DatabaseUtils.concatenateWhere(target[1], selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = target(uri)[0];
        ContentValues row = new ContentValues(values);
        if (table.equals("data")) {
            row.put("contact_id", DatabaseUtils.longForQuery(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?",
                    new String[]{values.getAsString("raw_contact_id")}));
        }
        long id = db.insertOrThrow(table, null, row);
        if (table.equals("raw_contacts")) {
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        return db.delete(target[0], DatabaseUtils.concatenateWhere(target[1], selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
