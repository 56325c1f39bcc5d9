/*
 * Checks the favorites tab: the list of starred contacts, adding one through the picker screen,
 * and each row's tap, info, long-press and swipe-delete actions. starred reads the STARRED column
 * straight from the provider, so the tests can confirm that an action changed the stored contact
 * and not only the list. pick makes the full picker round trip: it pauses main, opens the started
 * picker, filters and taps, then resumes main and returns the latest toast.
 */
package com.taldabex.icontact.ios12;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daimajia.swipe.SwipeLayout;
import com.taldabex.icontact.ios12.view.activity.CreateContactFavoriteActivity;
import com.taldabex.icontact.ios12.view.activity.DetailContactActivity;
import com.taldabex.icontact.ios12.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FavoritesTest extends DeviceTestBase {

    private boolean starred(long id) {
        Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.STARRED},
                Contacts._ID + " = ?", new String[]{String.valueOf(id)}, null);
        // Reads the first matching row; a value of 1 means starred.
        c.moveToFirst();
        boolean out = c.getInt(0) == 1;
        c.close();
        return out;
    }

    private MainActivity favorites() {
        MainActivity main = startMain();
        click(main, R.id.rdb_activity_main__favorite);
        return main;
    }

    private ListView rows(Activity a) {
        return a.findViewById(R.id.list_favorites);
    }

    /** What row i shows over its hidden trash. */
    private List<String> row(ListView list, int i) {
        // rl_section_item is the row's front layer, so the trash behind it adds no text.
        return texts(list.getChildAt(i).findViewById(R.id.rl_section_item));
    }

    /** Opens the picker, searches, taps the first row (showing name); returns the toast. */
    private String pick(MainActivity main, String search, String name) {
        click(main, R.id.img_add);
        // Main is paused before the picker opens, so the resume after the pick runs main's resume
        // path as on a phone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        CreateContactFavoriteActivity pick = openStarted(CreateContactFavoriteActivity.class);
        ((EditText) pick.findViewById(R.id.ed_search)).setText(search);
        idle();
        ListView list = ((StickyListHeadersListView) pick.findViewById(R.id.ltv_fragment_add_favorites__name)).getWrappedList();
        assertTrue(texts(list.getChildAt(0)).contains(name));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(pick.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addFavoriteFromPicker() {
        long ann = addContact("Ann", "111", false);
        addContact("Bob", "222", true);
        MainActivity main = favorites();
        assertEquals(1, rows(main).getChildCount());
        // Only Bob is starred at first. A row's texts are its section letter, name, number label
        // and info mark.
        assertEquals(Arrays.asList("B", "Bob", "mobile", "i"), row(rows(main), 0));
        // Picking an already starred contact only toasts "Contact exist!", and Ann stays
        // unstarred.
        assertEquals("Contact exist!", pick(main, "bo", "Bob"));
        assertFalse(starred(ann));
        assertEquals("Successful!", pick(main, "", "Ann"));
        assertTrue(starred(ann));
        assertEquals(2, rows(main).getChildCount());
        // Once Ann is starred, she sorts first, so the list grows to two rows.
        assertEquals(Arrays.asList("A", "Ann", "mobile", "i"), row(rows(main), 0));
        assertEquals("Contact exist!", pick(main, "", "Ann"));
    }

    @Test
    public void rowActions() {
        long ann = addContact("Ann", "111", true);
        long bob = addContact("Bob", "222", true);
        addData(bob, Phone.CONTENT_ITEM_TYPE, "999");
        addContact("5th Ave", "333", true);
        MainActivity main = favorites();
        ListView list = rows(main);
        // "5th Ave" starts with a digit, so its section is "#" and it sorts after the lettered
        // names, into row 2.
        assertEquals("#", row(list, 2).get(0));
        list.getChildAt(1).findViewById(R.id.rl_section_item).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Bob has two numbers, 222 and 999; the call uses 222, his first.
        assertEquals("tel:222", call.getDataString());
        list.getChildAt(1).findViewById(R.id.rl_infor).performClick();
        DetailContactActivity detail = openStarted(DetailContactActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Bob"));
        list.getChildAt(0).findViewById(R.id.rl_section_item).performLongClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The quick dialog appears 300 ms after the long click: not at 299 ms, but after one more
        // millisecond.
        looper.idleFor(Duration.ofMillis(299));
        assertNull(main.getFragmentManager().findFragmentByTag("blur_sample"));
        looper.idleFor(Duration.ofMillis(1));
        DialogFragment quick = (DialogFragment) main.getFragmentManager().findFragmentByTag("blur_sample");
        assertTrue(texts(quick.getDialog().getWindow().getDecorView()).contains("Ann"));
        quick.dismiss();
        longPress(list.getChildAt(0).findViewById(R.id.rl_section_item), 1, 1);
        // A long press made of real touch events starts no screen.
        assertNull(nextStarted());
        SwipeLayout swipe = (SwipeLayout) list.getChildAt(0);
        swipe.open();
        swipe.findViewById(R.id.trash).performClick();
        idle();
        // The trash unstars only Ann. The list drops to two rows, and the reused first row, now
        // Bob's, is shown closed.
        assertFalse(starred(ann));
        assertTrue(starred(bob));
        assertEquals(2, list.getChildCount());
        assertEquals("Bob", row(list, 0).get(1));
        assertFalse(((SwipeLayout) list.getChildAt(0)).isOpen());
    }
}
