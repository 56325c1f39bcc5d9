/*
 * Drives the contact create and edit screens end to end on a simulated phone and checks what lands
 * in the contacts provider. The first test opens the create screen from the keypad and then from
 * the empty contacts tab, fills every field including a picked birthday and a gallery photo,
 * saves, and reads the stored rows back through rawIds and stored. The second test seeds two
 * contacts, edits one from its detail screen, and checks that only that contact's rows changed and
 * that the detail screen shows the new values after resume. The helpers wrap view lookups, text
 * edits and provider queries.
 */
package com.taldabex.icontact.ios12;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.view.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.*;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CreateEditContactTest extends DeviceTestBase {
    /**
     * Holds the launched MainActivity so that the later resume and contacts-tab calls act on the
     * same instance.
     */
    private MainActivity main;

    @Test
    public void createFromKeypadAndContactsTab() {
        main = startMain();
        // Typing 5 then 1 and tapping the add label carries "51" into the create screen's phone
        // field, which is why OK starts out enabled there.
        click(main, R.id.btn_num5);
        click(main, R.id.btn_num1);
        click(main, R.id.tv_add);
        CreateContactActivity c = openStarted(CreateContactActivity.class);
        assertEquals("51", text(c, R.id.edt_phone_number));
        assertTrue(c.findViewById(R.id.txt_ok).isEnabled());
        // Cancelling must finish the screen without writing anything, so the provider still has no
        // raw contact.
        click(c, R.id.txt_cannel);
        assertTrue(c.isFinishing());
        assertEquals(0, rawIds().size());

        // The contacts tab of a phone with no contacts.
        contactsTab(main).findViewById(R.id.img_add).performClick();
        c = openStarted(CreateContactActivity.class);
        View ok = c.findViewById(R.id.txt_ok);
        // OK follows the phone field: disabled while it is empty, enabled once it has text, and
        // disabled again when it is cleared.
        assertFalse(ok.isEnabled());
        set(c, R.id.edt_phone_number, "555 1234");
        assertTrue(ok.isEnabled());
        set(c, R.id.edt_phone_number, "");
        assertFalse(ok.isEnabled());
        set(c, R.id.edt_phone_number, "555 1234");
        set(c, R.id.edt_start_name, "Ann");
        set(c, R.id.edt_end_name, "Lee");
        set(c, R.id.edt_company, "Acme");
        set(c, R.id.edt_note, "met at work");
        // Tapping add email opens the email row, hides the email label and moves focus into the
        // input.
        click(c, R.id.image_add_email);
        assertTrue(shown(c, R.id.tr_add_email));
        assertFalse(shown(c, R.id.txt_email));
        assertTrue(c.findViewById(R.id.edt_emailr).hasFocus());
        set(c, R.id.edt_emailr, "ann@lee.com");
        click(c, R.id.image_add_address);
        set(c, R.id.edt_address, "1 Main St");
        // A second tap on add address closes the row and shows the label again; the expected
        // stored map has no address entry, so the closed row's text is not saved.
        click(c, R.id.image_add_address);
        assertFalse(shown(c, R.id.tr_add_address));
        assertTrue(shown(c, R.id.txt_address));
        click(c, R.id.image_add_birthday);
        click(c, R.id.tr_add_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The year is the current year minus 30, so the picked date is always in the past. The
        // label then reads that year followed by "-03-07", with month and day zero-padded.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        picker.updateDate(year, Calendar.MARCH, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's posted callback reach the date label before it is read.
        idle();
        assertEquals(year + "-03-07", text(c, R.id.txt_date));
        click(c, R.id.profile_image);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery URI's stream yields the bytes of "PIC", and stored turns the saved photo
        // blob back into that text.
        Uri image = Uri.parse("content://gallery/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream("PIC".getBytes()));
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        click(c, R.id.txt_ok);
        assertTrue(c.isFinishing());

        // Saving creates exactly one raw contact. Its rows are compared by mime type, and the name
        // row holds first and last name joined by a space.
        List<Long> ids = rawIds();
        assertEquals(1, ids.size());
        assertEquals(map(StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", Phone.CONTENT_ITEM_TYPE, "555 1234",
                Email.CONTENT_ITEM_TYPE, "ann@lee.com", Organization.CONTENT_ITEM_TYPE, "Acme",
                Event.CONTENT_ITEM_TYPE, year + "-03-07", Note.CONTENT_ITEM_TYPE, "met at work",
                Photo.CONTENT_ITEM_TYPE, "PIC"), stored(ids.get(0)));
        // Going back to main makes the contacts tab reload and show the new contact.
        resume(main);
        View tab = contactsTab(main);
        assertTrue(texts(tab).contains("Ann Lee"));
        ((StickyListHeadersListView) tab.findViewById(R.id.list)).getWrappedList().performItemClick(null, 0, 0);
        // Tapping the first row starts a screen whose intent carries the contact as a ContactModel
        // under "contact".
        assertEquals("Ann Lee", ((ContactModel) nextStarted().getSerializableExtra("contact")).getName());
    }

    @Test
    public void editFromDetail() {
        // Bob Stone sorts before Carl, so row 0 of the contacts list is Bob.
        long id = addContact("Bob Stone", "5551234", false);
        addData(id, Email.CONTENT_ITEM_TYPE, "bob@x.com");
        addData(id, Nickname.CONTENT_ITEM_TYPE, "Bobby");
        addData(id, Organization.CONTENT_ITEM_TYPE, "Acme");
        addData(id, Note.CONTENT_ITEM_TYPE, "old note");
        long other = addContact("Carl", "777", false);
        main = startMain();
        ((StickyListHeadersListView) contactsTab(main).findViewById(R.id.list)).getWrappedList().performItemClick(null, 0, 0);
        DetailContactActivity d = openStarted(DetailContactActivity.class);
        click(d, R.id.tv_edit);
        EditContactActivity e = openStarted(EditContactActivity.class);
        // Filled in, with the email and nickname rows open.
        assertTrue(screen(e).containsAll(Arrays.asList("Bob Stone", "5551234", "Acme", "bob@x.com", "Bobby", "old note")));
        // The website row stays closed because Bob has no website row.
        assertFalse(shown(e, R.id.tr_add_web));
        assertTrue(e.findViewById(R.id.txt_ok).isEnabled());

        set(e, R.id.edt_name, "Bob Stoner");
        set(e, R.id.edt_phone_number, "5559999");
        set(e, R.id.edt_emailr, "bob@y.com");
        set(e, R.id.edt_note, "");
        // Tapping add nickname closes the open nickname row. The expected map keeps both Nickname
        // and Note as empty strings, so cleared fields are stored empty rather than deleted.
        click(e, R.id.image_add_nick_name);
        click(e, R.id.image_add_web);
        set(e, R.id.edt_url, "bob.example");
        click(e, R.id.txt_ok);
        assertTrue(e.isFinishing());
        assertEquals(map(StructuredName.CONTENT_ITEM_TYPE, "Bob Stoner", Phone.CONTENT_ITEM_TYPE, "5559999",
                Email.CONTENT_ITEM_TYPE, "bob@y.com", Nickname.CONTENT_ITEM_TYPE, "", Organization.CONTENT_ITEM_TYPE, "Acme",
                Note.CONTENT_ITEM_TYPE, "", Website.CONTENT_ITEM_TYPE, "bob.example"), stored(id));
        // Carl's rows must be untouched by the edit of Bob.
        assertEquals(map(StructuredName.CONTENT_ITEM_TYPE, "Carl", Phone.CONTENT_ITEM_TYPE, "777"), stored(other));

        // Resuming the detail screen makes it reload, so the old nickname and note are gone from
        // it.
        resume(d);
        List<String> shown = screen(d);
        assertTrue(shown.containsAll(Arrays.asList("Bob Stoner", "5559999", "bob@y.com", "bob.example")));
        assertFalse(shown.contains("Bobby") || shown.contains("old note"));
    }

    /** The phone coming back to a screen after the one it opened closes. */
    private void resume(Activity a) {
        // Runs onPause and then onResume on the activity, in that order; idle then lets any work
        // those callbacks posted finish.
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        idle();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Reads the arguments as key, value, key, value. With an odd count, kv[i + 1] throws; with
        // a repeated key, the later value wins.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private List<Long> rawIds() {
        List<Long> ids = new ArrayList<>();
        // Collects the id of every raw contact in the provider, in cursor order.
        try (Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID}, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** The device's data rows of a contact: mime type to value (a photo's bytes as text). */
    private Map<String, String> stored(long id) {
        Map<String, String> m = new HashMap<>();
        try (Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.MIMETYPE, Data.DATA1, Photo.PHOTO},
                Data.RAW_CONTACT_ID + " = ?", new String[]{"" + id}, null)) {
            while (c.moveToNext()) m.put(c.getString(0), c.isNull(1) ? new String(c.getBlob(2)) : c.getString(1));
        }
        return m;
    }
}
