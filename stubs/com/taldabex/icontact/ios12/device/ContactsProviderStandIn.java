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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, KIND = 5, KIND_ID = 6,
            CONTACTS = 7, CONTACT_ID = 8, CONTACT_PHOTO = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW);
        MATCHER.addURI(a, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        for (String kind : new String[]{"phones", "emails", "postals"}) {
            MATCHER.addURI(a, "data/" + kind, KIND);
            MATCHER.addURI(a, "data/" + kind + "/#", KIND_ID);
        }
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT_ID);
        MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
    }

    /** ", data1, ... data15" for the table and ", d.data1 AS data1, ..." for the view. */
    private static final String DATA_COLS, DATA_VIEW_COLS;

    static {
        StringBuilder table = new StringBuilder();
        StringBuilder view = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            table.append(", data").append(i);
            view.append(", d.data").append(i).append(" AS data").append(i);
        }
        DATA_COLS = table.toString();
        DATA_VIEW_COLS = view.toString();
    }

    private static final String SCHEMA_RAW = "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " contact_id INTEGER, starred INTEGER NOT NULL DEFAULT 0, account_type TEXT,"
            + " account_name TEXT, aggregation_mode INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)";
    private static final String SCHEMA_DATA = "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
            + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0"
            + DATA_COLS + ")";
    /** Per raw contact: its name (the name row, else given + family name, else its first number) and photo uri. */
    private static final String VIEW_RAW = "CREATE VIEW raw_view AS SELECT r._id AS _id, r._id AS raw_contact_id,"
            + " r.contact_id AS contact_id, r.starred AS starred, r.account_type AS account_type,"
            + " r.account_name AS account_name, r.deleted AS deleted,"
            + " COALESCE((SELECT COALESCE(NULLIF(n.data1, ''), NULLIF(TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, '')), ''))"
            + "   FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1),"
            + "  (SELECT p.data1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' ORDER BY p._id LIMIT 1))"
            + "  AS display_name,"
            + " CASE WHEN EXISTS (SELECT 1 FROM data f WHERE f.raw_contact_id = r._id AND f.mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'"
            + "   AND f.data15 IS NOT NULL) THEN '" + Contacts.CONTENT_URI + "/' || r.contact_id || '/photo' END AS photo_uri,"
            + " EXISTS (SELECT 1 FROM data h WHERE h.raw_contact_id = r._id AND h.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
            + " FROM raw_contacts r";
    private static final String VIEW_DATA = "CREATE VIEW data_view AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
            + " v.contact_id AS contact_id, d.mimetype AS mimetype, d.is_primary AS is_primary,"
            + " d.is_super_primary AS is_super_primary, d.data_version AS data_version"
            + DATA_VIEW_COLS
            + ", v.starred AS starred, v.display_name AS display_name, v.photo_uri AS photo_uri,"
            + " v.photo_uri AS photo_thumb_uri, v.has_phone_number AS has_phone_number,"
            + " v.account_type AS account_type, v.account_name AS account_name"
            + " FROM data d JOIN raw_view v ON d.raw_contact_id = v._id";
    private static final String VIEW_CONTACTS = "CREATE VIEW contacts_view AS SELECT contact_id AS _id,"
            + " raw_contact_id AS name_raw_contact_id, starred, display_name, photo_uri,"
            + " photo_uri AS photo_thumb_uri, has_phone_number FROM raw_view";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // An in-memory database: each registered provider starts with an empty phone book.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SCHEMA_RAW);
                db.execSQL(SCHEMA_DATA);
                db.execSQL(VIEW_RAW);
                db.execSQL(VIEW_DATA);
                db.execSQL(VIEW_CONTACTS);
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

    /** The mime type a data/phones|emails|postals uri stands for. */
    private static String kindMime(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        return kind.equals("phones") ? Phone.CONTENT_ITEM_TYPE
                : kind.equals("emails") ? Email.CONTENT_ITEM_TYPE : StructuredPostal.CONTENT_ITEM_TYPE;
    }

    /** "(extra) AND (selection)", with the extra clause's arguments placed first. */
    private static String where(String extra, String selection) {
        if (selection == null || selection.trim().isEmpty()) {
            return extra;
        }
        return extra == null ? selection : "(" + extra + ") AND (" + selection + ")";
    }

    private static String[] args(String[] extra, String[] args) {
        if (args == null || args.length == 0) {
            return extra;
        }
        if (extra == null || extra.length == 0) {
            return args;
        }
        String[] all = new String[extra.length + args.length];
        System.arraycopy(extra, 0, all, 0, extra.length);
        System.arraycopy(args, 0, all, extra.length, args.length);
        return all;
    }

    private static String[] arr(String... values) {
        return values;
    }

    private static String id(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String extra = null;
        String[] extraArgs = null;
        switch (match(uri)) {
            case RAW:
                table = "raw_view";
                break;
            case RAW_ID:
                table = "raw_view";
                extra = "_id = ?";
                extraArgs = arr(id(uri));
                break;
            case DATA:
                table = "data_view";
                break;
            case DATA_ID:
                table = "data_view";
                extra = "_id = ?";
                extraArgs = arr(id(uri));
                break;
            case KIND:
                table = "data_view";
                extra = "mimetype = ?";
                extraArgs = arr(kindMime(uri));
                break;
            case KIND_ID:
                table = "data_view";
                extra = "mimetype = ? AND _id = ?";
                extraArgs = arr(kindMime(uri), uri.getPathSegments().get(2));
                break;
            case CONTACTS:
                table = "contacts_view";
                break;
            case CONTACT_ID:
                table = "contacts_view";
                extra = "_id = ?";
                extraArgs = arr(id(uri));
                break;
            default: // CONTACT_PHOTO
                table = "data_view";
                extra = "contact_id = ? AND mimetype = ?";
                extraArgs = arr(id(uri), Photo.CONTENT_ITEM_TYPE);
                break;
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, where(extra, selection),
                args(extraArgs, selectionArgs), null, null, sortOrder == null ? "_id" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case RAW:
                return RawContacts.CONTENT_TYPE;
            case RAW_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case DATA:
                return Data.CONTENT_TYPE;
            case KIND:
                return kindMime(uri).replace("vnd.android.cursor.item/", "vnd.android.cursor.dir/");
            case DATA_ID:
            case KIND_ID:
                Cursor c = query(uri, arr("mimetype"), null, null, null);
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            case CONTACTS:
                return Contacts.CONTENT_TYPE;
            case CONTACT_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            default:
                return "image/jpeg";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri result;
        switch (match(uri)) {
            case RAW: {
                ContentValues v = new ContentValues(values == null ? new ContentValues() : values);
                v.remove(RawContacts.CONTACT_ID);
                long id = db.insertOrThrow("raw_contacts", RawContacts.ACCOUNT_TYPE, v);
                ContentValues self = new ContentValues();
                self.put(RawContacts.CONTACT_ID, id);
                db.update("raw_contacts", self, "_id = ?", arr(String.valueOf(id)));
                result = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
                break;
            }
            case DATA: {
                if (values == null || !values.containsKey(Data.RAW_CONTACT_ID) || !values.containsKey(Data.MIMETYPE)) {
                    throw new IllegalArgumentException("A data row needs raw_contact_id and mimetype");
                }
                long id = db.insertOrThrow("data", null, values);
                result = ContentUris.withAppendedId(Data.CONTENT_URI, id);
                break;
            }
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        notifyChange(uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        switch (match(uri)) {
            case RAW:
                count = db.update("raw_contacts", values, selection, selectionArgs);
                break;
            case RAW_ID:
                count = db.update("raw_contacts", values, where("_id = ?", selection), args(arr(id(uri)), selectionArgs));
                break;
            case DATA:
            case DATA_ID:
            case KIND:
            case KIND_ID:
                count = db.update("data", values, dataRows(uri, selection), dataArgs(uri, selectionArgs));
                break;
            case CONTACTS:
            case CONTACT_ID: {
                for (String key : values.keySet()) {
                    if (!key.equals(Contacts.STARRED)) {
                        throw new IllegalArgumentException("Unsupported contact column: " + key);
                    }
                }
                count = db.update("raw_contacts", values, contactRows(uri, selection), contactArgs(uri, selectionArgs));
                break;
            }
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count;
        db.beginTransaction();
        try {
            switch (match(uri)) {
                case RAW:
                case RAW_ID: {
                    String w = match(uri) == RAW ? selection : where("_id = ?", selection);
                    String[] a = match(uri) == RAW ? selectionArgs : args(arr(id(uri)), selectionArgs);
                    db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
                            + (w == null ? "" : " WHERE " + w) + ")", a);
                    count = db.delete("raw_contacts", w, a);
                    break;
                }
                case CONTACTS:
                case CONTACT_ID: {
                    String w = contactRows(uri, selection);
                    String[] a = contactArgs(uri, selectionArgs);
                    db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + w + ")", a);
                    count = db.delete("raw_contacts", w, a);
                    break;
                }
                case DATA:
                case DATA_ID:
                case KIND:
                case KIND_ID:
                    count = db.delete("data", dataRows(uri, selection), dataArgs(uri, selectionArgs));
                    break;
                default:
                    throw new UnsupportedOperationException("Delete not supported on " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Data rows chosen by a selection over data_view's columns (contact_id, mimetype, data1.. ...). */
    private static String dataRows(Uri uri, String selection) {
        String extra = null;
        switch (MATCHER.match(uri)) {
            case DATA_ID:
                extra = "_id = ?";
                break;
            case KIND:
                extra = "mimetype = ?";
                break;
            case KIND_ID:
                extra = "mimetype = ? AND _id = ?";
                break;
            default:
                break;
        }
        String w = where(extra, selection);
        return "_id IN (SELECT _id FROM data_view" + (w == null ? "" : " WHERE " + w) + ")";
    }

    private static String[] dataArgs(Uri uri, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case DATA_ID:
                return args(arr(id(uri)), selectionArgs);
            case KIND:
                return args(arr(kindMime(uri)), selectionArgs);
            case KIND_ID:
                return args(arr(kindMime(uri), uri.getPathSegments().get(2)), selectionArgs);
            default:
                return selectionArgs;
        }
    }

    /** Raw contacts of the contacts chosen by a selection over contacts_view's columns (_id, starred, ...). */
    private static String contactRows(Uri uri, String selection) {
        String w = MATCHER.match(uri) == CONTACT_ID ? where("_id = ?", selection) : selection;
        return "contact_id IN (SELECT _id FROM contacts_view" + (w == null ? "" : " WHERE " + w) + ")";
    }

    private static String[] contactArgs(Uri uri, String[] selectionArgs) {
        return MATCHER.match(uri) == CONTACT_ID ? args(arr(id(uri)), selectionArgs) : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** All operations of one batch (e.g. a raw contact and its data rows) land together or not at all. */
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

    /** Closes the database (for tests that want to release it). */
    @Override
    public void shutdown() {
        helper.close();
    }

    /** Serves the bytes of a contact's photo row (contacts/<id>/photo). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        byte[] bytes = null;
        Cursor c = query(uri, arr(Photo.PHOTO), null, null, null);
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
        try {
            File dir = new File(getContext().getCacheDir(), "contact_photos");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File file = new File(dir, id(uri));
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }
}
