/*
 * Tests, run under Robolectric, of the contacts tab list and search, the side bar jump, the detail
 * screen and its actions, and the long-press dialog on contacts and recents. Each test seeds the
 * device's contacts or call log through helpers, starts MainActivity, and then checks visible
 * texts, the intents started in turn and saved preferences. The page field ties the helpers
 * together: contacts sets it, and search and the view lookups read it, so contacts must run first.
 */
package com.taldabex.icontact.ios12;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.*;
import android.provider.ContactsContract.Data;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.AppPref;
import com.taldabex.icontact.ios12.view.activity.*;

import org.junit.Test;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactsTest extends DeviceTestBase {
    /**
     * Set by contacts and read by search and the view lookups that follow.
     */
    private View page;

    private ListView contacts(MainActivity m) {
        page = contactsTab(m);
        // The sticky list wraps a plain ListView, which holds the rows the assertions read.
        return ((StickyListHeadersListView) page.findViewById(R.id.list)).getWrappedList();
    }

    private void search(String s) {
        ((EditText) page.findViewById(R.id.ed_search)).setText(s);
        idle();
    }

    private Intent started(Class<?> screen) {
        Intent in = nextStarted();
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    /**
     * Clicks row i, then opens the DetailContactActivity that the click started.
     */
    private DetailContactActivity detail(ListView w, int i) {
        w.performItemClick(w.getChildAt(i), i, i);
        return openStarted(DetailContactActivity.class);
    }

    /**
     * Action and data are compared as one string, so a failure shows both.
     */
    private void uri(String action, String uri) {
        Intent in = nextStarted();
        assertEquals(action + " " + uri, in.getAction() + " " + in.getDataString());
    }

    private Dialog dialog(MainActivity m) {
        // Runs main-looper tasks due within the next 300 ms before the dialog fragment is looked
        // up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ((DialogFragment) m.getFragmentManager().findFragmentByTag("blur_sample")).getDialog();
    }

    @Test
    public void listAndSearch() throws Exception {
        // Opened before any contact exists, so the empty view is visible.
        contacts(startMain());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        setUpDevice();
        addContact("Zed", "777", false);
        addContact("7up", "700", false);
        addContact("bob", "111", false);
        addContact("Bob", "222", false);
        addContact("ADA", "333", false);
        addContact("Abe", "444", false);
        // All seven names have three letters, so each gets the number "53".
        for (String n : "Cat Dan Eve Fay Gus Hal Ida".split(" ")) addContact(n, "5" + n.length(), false);
        MainActivity m = startMain();
        ListView w = contacts(m);
        assertEquals(View.GONE, page.findViewById(R.id.empty).getVisibility());
        // Sorting ignores case: "Abe" comes before "ADA". The header text follows the first row of
        // each section.
        assertEquals(asList("Abe", "A", "ADA", "Bob", "B", "Cat", "C"), texts(w).subList(0, 7));
        // Search ignores case, so "zE" finds only Zed.
        search("zE");
        assertEquals(asList("Zed", "Z"), texts(w));
        // "7" matches Zed by its number 777 and 7up by name. The "#" section comes last.
        search("7");
        assertEquals(asList("Zed", "Z", "7up", "#"), texts(w));
        search("111");
        w.performItemClick(w.getChildAt(0), 0, 0);
        ContactModel bob = (ContactModel) started(DetailContactActivity.class).getSerializableExtra("contact");
        // "bob" and "Bob" are merged into one entry holding both numbers.
        assertEquals("Bob[111, 222]", bob.getName() + bob.getNumber());
        search("222");
        assertEquals(0, w.getChildCount());
        // Clearing restores the full list: 13 names added, minus one merge, gives 12 rows.
        click(m, R.id.img_cancle);
        assertEquals("", ((EditText) page.findViewById(R.id.ed_search)).getText().toString());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.img_cancle).getVisibility());
        assertEquals(12, w.getCount());
        View bar = page.findViewById(R.id.sideBar);
        // The touch y is 5.5 of 27 slots, so SideBar gets index (int)(5.5/27*27) = 5, which is
        // "F".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5.5f / 27, 0));
        idle();
        assertEquals(asList("Fay", "F"), texts(w).subList(0, 2));
    }

    @Test
    public void detailAndActions() {
        long id = addContact("ann Lee", "555", false);
        String[] kinds = {Email.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE, Event.CONTENT_ITEM_TYPE,
                Website.CONTENT_ITEM_TYPE, Nickname.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE};
        // Each value is the mime type's text after the slash, so every field shows a distinct
        // string.
        for (String k : kinds) addData(id, k, k.substring(k.indexOf('/') + 1));
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, addContact("Bo", "556", false));
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, new byte[]{1});
        app.getContentResolver().insert(Data.CONTENT_URI, photo);
        ListView w = contacts(startMain());
        DetailContactActivity d = detail(w, 0);
        // The name is shown with its first letter upper-cased, and the letter "A" stands in for a
        // photo.
        assertEquals(asList("< Back", "Edit", "A", "Ann Lee", "organization", "message", "call", "mobile", "555",
                "email", "email_v2", "address", "postal-address_v2", "birthday", "contact_event", "homepage", "website",
                "nickname", "nickname", "Notes", "note", "Send Message", "Share Contact", "Block Contact"), screen(d));
        click(d, R.id.layout_call);
        uri(Intent.ACTION_CALL, "tel:555");
        click(d, R.id.layout_sms);
        uri(Intent.ACTION_SENDTO, "smsto:555");
        click(d, R.id.tv_sms);
        uri(Intent.ACTION_SENDTO, "smsto:555");
        click(d, R.id.tv_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Ann Lee\n555", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Blocking saves a preference keyed by the number itself.
        click(d, R.id.tv_block);
        assertEquals("UnBlock Contact", screen(d).get(23));
        assertTrue(AppPref.getPref(app).getBoolean("555", false));
        // Bo has a photo, so no letter is shown, and only Notes is listed among the optional
        // fields.
        assertEquals(asList("< Back", "Edit", "Bo", "message", "call", "mobile", "556", "Notes",
                "Send Message", "Share Contact", "Block Contact"), screen(detail(w, 1)));
        d = detail(w, 0);
        // The block state comes back from the preference when the screen is opened again.
        assertEquals("UnBlock Contact", screen(d).get(23));
        click(d, R.id.tv_block);
        assertEquals("Block Contact", screen(d).get(23));
        assertFalse(AppPref.getPref(app).getBoolean("555", true));
        click(d, R.id.tv_edit);
        // The edit screen receives the model with every field read from the seeded rows.
        ContactModel c = (ContactModel) started(EditContactActivity.class).getSerializableExtra("contact");
        assertEquals(asList("Ann Lee", "555", "email_v2", "postal-address_v2", "contact_event", "website", "nickname", "organization", "note"),
                asList(c.getName(), c.getNumber().get(0), c.getMail(), c.getAddress(), c.getBirthday(), c.getUrl(), c.getNickName(), c.getCompany(), c.getNote()));
        click(d, R.id.ln_back);
        assertTrue(d.isFinishing());
    }

    @Test
    public void quickActionDialog() {
        addContact("Zoe", "321", false);
        // A missed call from a number that belongs to no contact, one minute ago.
        addCall("900", Calls.MISSED_TYPE, System.currentTimeMillis() - 60000, null);
        MainActivity m = startMain();
        ListView list = contacts(m);
        View row = list.getChildAt(0);
        longPress(list, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // A long press opens the dialog rather than starting a screen.
        assertNull(nextStarted());
        Dialog dl = dialog(m);
        assertEquals(asList("Zoe", "Call", "Message"), texts(dl.getWindow().getDecorView()));
        dl.findViewById(R.id.layout_call).performClick();
        uri(Intent.ACTION_CALL, "tel:321");
        dl.findViewById(R.id.layout_message).performClick();
        uri(Intent.ACTION_SENDTO, "smsto:321");
        dl.dismiss();
        click(m, R.id.rdb_activity_main__recents);
        longPress(((ListView) m.findViewById(R.id.list_recent)).getChildAt(0).findViewById(R.id.rl_contact), 1, 1);
        assertNull(nextStarted());
        dl = dialog(m);
        // A number with no contact also gets "Create New Contact".
        assertEquals(asList("900", "Call", "Message", "Create New Contact"), texts(dl.getWindow().getDecorView()));
        dl.findViewById(R.id.layout_add1).performClick();
        Intent add = started(CreateContactActivity.class);
        assertEquals("add_num 900", add.getAction() + " " + add.getStringExtra("num_add"));
    }
}
