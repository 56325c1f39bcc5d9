/*
 * Loads phone-number rows from the contacts provider into a cached list of ContactModel entries
 * and looks up single detail fields for one contact on demand. getContact capitalises each display
 * name and strips dashes and spaces from numbers. It folds rows with the same name into one entry
 * that holds several numbers, sorts the entries by name ignoring case, then moves names starting
 * with a SideBar letter ahead of the rest. Each detail getter goes through getContactData, which
 * queries the Data table by contact id and mime type and yields an empty string when nothing
 * matches. The singleton does its first load in its constructor.
 */
package com.taldabex.icontact.ios12.manager;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.taldabex.icontact.ios12.App;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactManager {
    private ContentResolver mResolver;
    /**
     * Holds the merged, sorted contacts, and callers can change this list in place. A reload swaps
     * in a new list object.
     */
    private ArrayList<ContactModel> arrContact;
    private static ContactManager instance;
    private static final String[] COL = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.STARRED
    };

    private static final String[] COL_EMAIL = {
            ContactsContract.CommonDataKinds.Email.DATA
    };

    private static final String[] COL_COMPANY = {
            ContactsContract.CommonDataKinds.Organization.DATA
    };

    private static final String[] COL_ADDRESS = {
            ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS
    };

    private static final String[] COL_BIRTHDAY = {
            ContactsContract.CommonDataKinds.Event.START_DATE,
    };

    private static final String[] COL_URL = {
            ContactsContract.CommonDataKinds.Website.DATA1,
    };


    private static final String[] COL_NICKNAME = {
            ContactsContract.CommonDataKinds.Nickname.NAME,
    };


    private static final String[] COL_NOTE = {
            ContactsContract.CommonDataKinds.Note.NOTE,
    };

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * The contact query runs in the constructor, so the first getInstance call does the loading.
     */
    public ContactManager() {
        // The App context must be available before the first instance is built.
        mResolver = App.getContext().getContentResolver();
        arrContact = new ArrayList<>();
        getContact();
    }

    public ArrayList<ContactModel> getArrContact() {
        return arrContact;
    }

    /**
     * Per-row flag for the side bar match, reset at the start of every row.
     */
    private boolean checked = false;

    public void getContact() {
        // A fresh list is assigned here, so a list obtained earlier from getArrContact keeps its
        // old contents after a reload.
        arrContact = new ArrayList<>();
        @SuppressLint("MissingPermission") Cursor cursor = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String uri = cursor.getString(1);
            String nameNow = cursor.getString(2);
            // Only the first character is upper-cased, so "anna" becomes "Anna". An empty name is
            // left as is.
            if (nameNow.length() > 0) {
                String startName = nameNow.substring(0,1).toUpperCase();
                nameNow  = startName + nameNow.substring(1);
            }
            String num = cursor.getString(3);
            // Removes dashes and spaces only, so "555-123 4" becomes "5551234". Other characters
            // such as brackets or "+" stay.
            num = num.replace("-","");
            num = num.replace(" ","");
            int isLike = cursor.getInt(4);
            // Contacts with the same name are merged into one entry with several numbers
            boolean flag = false;
            for (ContactModel contact : arrContact) {
                // Names are compared exactly, after capitalising. A later row with the same name
                // only adds its number, so the kept entry keeps the id, photo URI and starred
                // value of the first row seen, even when the later row belongs to another contact.
                if (nameNow.equals(contact.getName())) {
                    contact.getNumber().add(num);
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                ArrayList<String> number = new ArrayList<>();
                number.add(num);
                arrContact.add(new ContactModel(id,uri,nameNow,number,isLike));
            }
        }

        cursor.close();
        // Sorting first means each group built below is already alphabetical, since the split
        // keeps the relative order of entries.
        Collections.sort(arrContact, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel lhs, ContactModel rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        // Names starting with a side bar letter go first, all others after them
        ArrayList<ContactModel> array = new ArrayList<>();
        ArrayList<ContactModel> arrayAlpha = new ArrayList<>();
        for (ContactModel row : arrContact) {
            checked = false;
            // Only the upper-cased first character is matched against SideBar.letters, by exact
            // string equality.
            String charName = row.getName().substring(0,1).toUpperCase();
            for (String letter : SideBar.letters) {
                if (letter.equals(charName)) {
                    arrayAlpha.add(row);
                    checked = true;
                    break;
                }
            }
            if (!checked) {
                array.add(row);
            }
        }

        // Refilled in place: side bar matches first, then the rest, each group in sorted order.
        arrContact.clear();
        for (ContactModel row : arrayAlpha) {
            arrContact.add(row);
        }

        for (ContactModel row : array) {
            arrContact.add(row);
        }


    }

    /**
     * Queries the generic Data table for rows with one contact id and one mime type, projecting
     * the caller's single column. It returns column 0 of the first row, "" when no row matches,
     * and whatever getString gives for an empty cell. That last case is why each public getter
     * maps null to "".
     */
    private String getContactData(int id, String[] projection, String mimeType) {
        String WHERE = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Contacts.Data.MIMETYPE + " = ?";
        String[] WHERE_PARAMS = new String[]{id + "", mimeType};
        Cursor cursor = App.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, WHERE, WHERE_PARAMS, null);
        String value = "";
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        }
        cursor.close();
        return value;
    }

    @SuppressLint("MissingPermission")
    public String getEmail(int id) {
        // When a contact has several values, only the first row returned is used.
        String email = getContactData(id, COL_EMAIL, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        if (email == null) {
            email = "";
        }

        return email;
    }

    @SuppressLint("MissingPermission")
    public String getAddress(int id) {
        String address = getContactData(id, COL_ADDRESS, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        if (address == null) {
            address = "";
        }

        return address;
    }

    @SuppressLint("MissingPermission")
    public String getBirthday(int id) {
        // The event start date is returned as stored text, not parsed into a date.
        String birthday = getContactData(id, COL_BIRTHDAY, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        if (birthday == null) {
            birthday = "";
        }

        return birthday;
    }

    @SuppressLint("MissingPermission")
    public String getCompany(int id) {
        String company = getContactData(id, COL_COMPANY, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        if (company == null) {
            company = "";
        }

        return company;
    }

    @SuppressLint("MissingPermission")
    public String getUrl(int id) {
        String url = getContactData(id, COL_URL, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        if (url == null) {
            url = "";
        }

        return url;
    }

    @SuppressLint("MissingPermission")
    public String getNickName(int id) {
        String nickName = getContactData(id, COL_NICKNAME, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
        if (nickName == null) {
            nickName = "";
        }

        return nickName;
    }

    @SuppressLint("MissingPermission")
    public String getNote(int id) {
        String note = getContactData(id, COL_NOTE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        if (note == null) {
            note = "";
        }

        return note;
    }
}
