// Stand-in for the device's contacts provider (ContactsContract, authority com.android.contacts),
// which belongs to the phone and which Robolectric does not have. Tests and the start register it:
// Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
// SQLite-backed; only what the app asks of it. A contact id equals its raw contact id.
package com.taldabex.icontact.ios12.device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int RAW = 1, DATA = 2, PHONES = 3, CONTACTS = 4, CONTACT_PHOTO = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " starred INTEGER NOT NULL DEFAULT 0, account_type TEXT, account_name TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, data1, data2, data3, data4, data5, data6, data7, data8, data9,"
                    + " data10, data11, data12, data13, data14, data15)",
            // A contact: its raw contact, named by its name row, with a photo uri while it has a photo.
            "CREATE VIEW contacts_view AS SELECT r._id AS _id, r._id AS contact_id, r.starred AS starred,"
                    + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                    + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1) AS display_name,"
                    + " CASE WHEN EXISTS (SELECT 1 FROM data f WHERE f.raw_contact_id = r._id AND f.mimetype = '"
                    + Photo.CONTENT_ITEM_TYPE + "' AND f.data15 IS NOT NULL) THEN '" + Contacts.CONTENT_URI
                    + "/' || r._id || '/photo' END AS photo_uri FROM raw_contacts r",
            // Data rows with their contact's columns, as the phones and data queries see them.
            "CREATE VIEW data_view AS SELECT d.*, c.contact_id AS contact_id, c.starred AS starred,"
                    + " c.display_name AS display_name, c.photo_uri AS photo_uri"
                    + " FROM data d JOIN contacts_view c ON d.raw_contact_id = c._id"
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // An in-memory database: each registered provider starts with an empty phone book.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = "data_view";
        switch (match(uri)) {
            case RAW:
            case CONTACTS:
                table = "contacts_view";
                break;
            case PHONES:
                // The phones are the data rows of the phone mime type; its argument goes first.
                String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
                args[0] = Phone.CONTENT_ITEM_TYPE;
                if (selectionArgs != null) {
                    System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
                }
                selection = selection == null ? "mimetype = ?" : "mimetype = ? AND (" + selection + ")";
                selectionArgs = args;
                break;
            case CONTACT_PHOTO:
                // The platform contacts provider answers a query on contacts/<id>/photo with the
                // contact's photo data row; this stub throws instead and gives the photo only
                // through openFile.
                throw new IllegalArgumentException("A photo is read as a file: " + uri);
            default:
                break;
        }
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider returns a MIME type for each of its URIs, for example the contact
        // directory type for contacts; this stub returns null for every URI except the photo one.
        return match(uri) == CONTACT_PHOTO ? "image/jpeg" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (match(uri)) {
            case RAW:
                return ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                        helper.getWritableDatabase().insertOrThrow("raw_contacts", RawContacts.ACCOUNT_TYPE, values));
            case DATA:
                return ContentUris.withAppendedId(Data.CONTENT_URI,
                        helper.getWritableDatabase().insertOrThrow("data", null, values));
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
    }

    /**
     * Data rows chosen by a selection over data_view's columns (contact_id, mimetype, ...), and a
     * contact's starred flag chosen by its _id.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (match(uri)) {
            case DATA:
                return db.update("data", values, "_id IN (SELECT _id FROM data_view"
                        + (selection == null ? "" : " WHERE " + selection) + ")", selectionArgs);
            case CONTACTS:
                return db.update("raw_contacts", values, selection, selectionArgs);
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The platform contacts provider deletes the rows the URI and selection pick; this stub
        // throws on every delete, whatever the URI.
        throw new UnsupportedOperationException("The app never deletes contacts");
    }

    /** All operations of one batch (a raw contact and its data rows) land together or not at all. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** Serves the bytes of a contact's photo row (contacts/<id>/photo). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String id = uri.getPathSegments().get(1);
        byte[] bytes = null;
        Cursor c = helper.getReadableDatabase().query("data", new String[]{Photo.PHOTO},
                "raw_contact_id = ? AND mimetype = ?", new String[]{id, Photo.CONTENT_ITEM_TYPE}, null, null, "_id");
        try {
            if (c.moveToFirst()) {
                bytes = c.getBlob(0);
            }
        } finally {
            c.close();
        }
        if (bytes == null) {
            throw new FileNotFoundException("No photo for " + uri);
        }
        File dir = new File(getContext().getCacheDir(), "contact_photos");
        File file = new File(dir, id);
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
