/*
 * Turns a ContactModel into rows of the Contacts provider. createContact queues a raw-contact
 * insert plus data-row inserts that refer back to it and sends them in one applyBatch.
 * updateContact instead updates rows matched by contact id and mime type, one call at a time, and
 * inserts missing rows under the contact's first raw contact. rawContactId caches that lookup, and
 * updateContact resets it at the start, so one instance must not run two updates at once. The
 * favorite methods set the contact's STARRED column, and deleteRecent removes call-log rows by
 * number.
 */
package com.taldabex.icontact.ios12.util;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.taldabex.icontact.ios12.App;
import com.taldabex.icontact.ios12.model.ContactModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Writes contacts, favorites and call-log deletions to the device. The columns and mime types are
 * the ones ContactManager reads back.
 */
public class ContactUtil {
    /**
     * Both placeholders are filled as {contact id, mime type}, in that order, by updateRow.
     */
    private static final String WHERE_DATA = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
    private ContentResolver mResolver;
    /**
     * -1 means either not looked up yet for this update or no raw contact found.
     */
    private long rawContactId = -1;

    public ContactUtil(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * Inserts a raw contact with its name and number, every non-empty optional field and, when
     * photo is not null, the picked photo. All rows go in one batch.
     */
    public void createContact(ContactModel contactModel, Uri photo) {
        // The raw contact must stay as operation 0, because every data row takes its
        // RAW_CONTACT_ID from the result at index 0.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // With no account type or name, the raw contact is not tied to any account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The name and first number are always written, even when empty. An empty number list
        // makes get(0) throw before anything is sent.
        addRow(ops, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, contactModel.getName(), null, 0);
        addRow(ops, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, contactModel.getNumber().get(0), Phone.TYPE, Phone.TYPE_MOBILE);
        // Empty or null optional fields add no row. For a model with only mail set, the batch
        // holds 4 operations: raw contact, name, phone and email.
        if (!isEmpty(contactModel.getMail())) {
            addRow(ops, Email.CONTENT_ITEM_TYPE, Email.DATA, contactModel.getMail(), null, 0);
        }
        if (!isEmpty(contactModel.getCompany())) {
            addRow(ops, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, contactModel.getCompany(), null, 0);
        }
        if (!isEmpty(contactModel.getAddress())) {
            addRow(ops, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, contactModel.getAddress(), null, 0);
        }
        if (!isEmpty(contactModel.getBirthday())) {
            addRow(ops, Event.CONTENT_ITEM_TYPE, Event.START_DATE, contactModel.getBirthday(), Event.TYPE, Event.TYPE_BIRTHDAY);
        }
        if (!isEmpty(contactModel.getUrl())) {
            addRow(ops, Website.CONTENT_ITEM_TYPE, Website.URL, contactModel.getUrl(), null, 0);
        }
        if (!isEmpty(contactModel.getNickName())) {
            addRow(ops, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, contactModel.getNickName(), null, 0);
        }
        if (!isEmpty(contactModel.getNote())) {
            addRow(ops, Note.CONTENT_ITEM_TYPE, Note.NOTE, contactModel.getNote(), null, 0);
        }
        // A null result, from no Uri or an unreadable stream, just leaves the photo row out.
        byte[] bytes = readPhoto(photo);
        if (bytes != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, bytes)
                    .build());
        }

        // Any exception from the batch is caught and printed, so nothing reaches the caller.
        try {
            mResolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One data row of the raw contact inserted first in the batch. typeKey may be null when the
     * row has no type.
     */
    private void addRow(ArrayList<ContentProviderOperation> ops, String mimeType, String key, String value, String typeKey, int type) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(key, value);
        // Only the phone and birthday rows pass a type column here; every other kind passes null.
        if (typeKey != null) {
            builder.withValue(typeKey, type);
        }
        ops.add(builder.build());
    }

    /**
     * Writes each field of the model over the contact's rows of that kind. A kind the contact has
     * no row for gets a new row when the value is not empty. A null photo keeps the current photo.
     */
    public void updateContact(ContactModel contactModel, Uri photo) {
        // Cleared so getRawContactId queries again for this contact rather than reusing an id from
        // an earlier update.
        rawContactId = -1;
        String id = String.valueOf(contactModel.getId());

        ContentValues values = new ContentValues();
        values.put(StructuredName.DISPLAY_NAME, contactModel.getName());
        // Drops the name parts, so the provider builds them again from the new display name.
        values.putNull(StructuredName.GIVEN_NAME);
        values.putNull(StructuredName.FAMILY_NAME);
        values.putNull(StructuredName.MIDDLE_NAME);
        updateRow(id, StructuredName.CONTENT_ITEM_TYPE, values);

        values = new ContentValues();
        // Only the first number is written, and it goes to every phone row the contact has.
        values.put(Phone.NUMBER, contactModel.getNumber().get(0));
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        updateRow(id, Phone.CONTENT_ITEM_TYPE, values);

        // Through updateRow, "" overwrites an existing row rather than deleting it, and creates no
        // row when none exists.
        updateText(id, Email.CONTENT_ITEM_TYPE, Email.DATA, contactModel.getMail());
        updateText(id, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, contactModel.getCompany());
        updateText(id, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, contactModel.getAddress());

        values = new ContentValues();
        // With birthday "" and no event row, updateRow still skips the insert: START_DATE is an
        // empty String, even though TYPE is an int.
        values.put(Event.START_DATE, contactModel.getBirthday());
        values.put(Event.TYPE, Event.TYPE_BIRTHDAY);
        updateRow(id, Event.CONTENT_ITEM_TYPE, values);

        updateText(id, Website.CONTENT_ITEM_TYPE, Website.URL, contactModel.getUrl());
        updateText(id, Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, contactModel.getNickName());
        updateText(id, Note.CONTENT_ITEM_TYPE, Note.NOTE, contactModel.getNote());

        byte[] bytes = readPhoto(photo);
        // Unlike the text fields, a missing photo row is created whenever bytes were read, because
        // a byte array is never seen as an empty String.
        if (bytes != null) {
            values = new ContentValues();
            values.put(Photo.PHOTO, bytes);
            updateRow(id, Photo.CONTENT_ITEM_TYPE, values);
        }
    }

    private void updateText(String id, String mimeType, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        updateRow(id, mimeType, values);
    }

    /**
     * Updates the contact's data rows of this mime type; with none, inserts one unless the value
     * (the first text put) is empty.
     */
    @SuppressLint("MissingPermission")
    private void updateRow(String id, String mimeType, ContentValues values) {
        // update returns the number of rows changed, so more than zero means rows of this kind
        // already exist and were overwritten.
        int count = mResolver.update(ContactsContract.Data.CONTENT_URI, values, WHERE_DATA, new String[]{id, mimeType});
        if (count > 0) {
            return;
        }
        // Any empty String value stops the insert. {NUMBER:"", TYPE:2} returns at NUMBER, while
        // {PHOTO:bytes} has no String and goes on.
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value instanceof String && ((String) value).isEmpty()) {
                return;
            }
        }
        // With no raw contact for the id there is nothing to attach the row to, so it is not
        // inserted.
        long rawId = getRawContactId(id);
        if (rawId == -1) {
            return;
        }
        // These keys are added to the caller's ContentValues. Every caller builds a fresh one per
        // call, so no stale keys carry over.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        mResolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * The first raw contact of the contact, looked up once per update. -1 when there is none.
     */
    private long getRawContactId(String id) {
        // Later missing kinds in the same update reuse the id and skip the query.
        if (rawContactId != -1) {
            return rawContactId;
        }
        // No sort order is given, so "first" is whichever raw contact the provider returns first.
        Cursor cursor = mResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            // Closed even when the cursor is empty, in which case the cache stays -1.
            cursor.close();
        }
        return rawContactId;
    }

    /**
     * The bytes behind the picked image, or null when there is no Uri or it cannot be read.
     */
    private byte[] readPhoto(Uri photo) {
        if (photo == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // openInputStream may throw for a bad Uri. An IOException is caught below and gives
            // null.
            inputStream = mResolver.openInputStream(photo);
            if (inputStream == null) {
                return null;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1, so the whole image ends up in
            // memory.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return for a null stream, where there is
            // nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public void addContactFavorite(int id) {
        setStarred(id, 1);
    }

    public void deleteContactFavorite(int id) {
        setStarred(id, 0);
    }

    /**
     * Writes the flag on the aggregate contact row whose _ID is id: 1 for addContactFavorite, 0
     * for deleteContactFavorite. An unknown id changes no row.
     */
    private void setStarred(int id, int starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, starred);
        mResolver.update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(id)});
    }

    @SuppressLint("MissingPermission")
    public static void deleteRecent(String number) {
        // Static and uses App's context, so App.onCreate must have run first. The number must
        // match exactly: "555" does not remove a row stored as "+1555".
        App.getContext().getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " = ?", new String[]{number});
    }
}
