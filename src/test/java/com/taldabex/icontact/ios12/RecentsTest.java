/*
 * Tests the recents tab: how call-log entries become rows, and how those rows are ordered, marked,
 * filtered, acted on and redrawn, plus the time-label rules. rows forces a layout of the list at a
 * fixed 1080 by 4000 size so the adapter creates child views to read, and shown flattens each row
 * into its title, optional count and label. label restates the time-label rules on its own, so the
 * last test can compare each row's time text with it.
 */
package com.taldabex.icontact.ios12;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.view.activity.DetailContactActivity;
import com.taldabex.icontact.ios12.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentsTest extends DeviceTestBase {
    private MainActivity main;

    /** Opens the recents tab and returns its rows, laid out on a phone-sized list. */
    private List<View> open() {
        main = startMain();
        click(main, R.id.rdb_activity_main__recents);
        return rows();
    }

    private List<View> rows() {
        ListView list = main.findViewById(R.id.list_recent);
        // The list only has child views after it is measured and laid out. forceLayout makes a
        // later call lay it out again, after the data has changed.
        int w = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), h = MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY);
        list.forceLayout();
        list.measure(w, h);
        list.layout(0, 0, 1080, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** Title, count and label of each row. */
    private List<String> shown(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View r : rows) {
            TextView index = r.findViewById(R.id.tv_index);
            // The count is added only while tv_index is visible, giving for example "Ann (2)
            // mobile".
            out.add(text(r, R.id.tv_titlename) + (index.getVisibility() == View.VISIBLE ? " " + index.getText() : "") + " " + text(r, R.id.tv_mobile));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int stored(String number) {
        try (Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, null, Calls.NUMBER + " = ?", new String[]{number}, null)) {
            // Counts the call-log rows that have exactly this number.
            return c.getCount();
        }
    }

    @Test
    public void listsMergedCallsNewestFirstAndFiltersMissed() {
        // Call types are 1 incoming, 2 outgoing, 3 missed. Rows group calls by number and type,
        // even when other calls fall between them, and are ordered by each group's newest call:
        // missed at t+4000, Ann outgoing at t+3000, then Ann incoming at t+2000 and t.
        long t = System.currentTimeMillis() - 60_000;
        addCall("5551234", 1, t, "Ann");
        addCall("5559999", 3, t + 1000, null);
        addCall("5551234", 1, t + 2000, "Ann");
        addCall("5551234", 2, t + 3000, "Ann");
        addCall("5559999", 3, t + 4000, null);
        List<View> rows = open();
        assertEquals(View.GONE, main.findViewById(R.id.image_loading).getVisibility());
        assertEquals(List.of("5559999 (2) unknown", "Ann mobile", "Ann (2) mobile"), shown(rows));
        // Only the outgoing row shows the call icon, and only the missed row has a red title.
        int[] icon = {View.INVISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < 3; i++) {
            assertEquals(icon[i], rows.get(i).findViewById(R.id.img_incall).getVisibility());
            assertEquals(i == 0, ((TextView) rows.get(i).findViewById(R.id.tv_titlename)).getCurrentTextColor() == Color.RED);
        }
        // The missed filter leaves just the missed group, and the all filter brings back all three
        // rows.
        click(main, R.id.img_missrec);
        assertEquals(List.of("5559999 (2) unknown"), shown(rows()));
        click(main, R.id.img_allrec);
        assertEquals(3, rows().size());
    }

    @Test
    public void rowActionsDeleteShowInfoAndCall() {
        addContact("Ann Lee", "5551234", false);
        long t = System.currentTimeMillis() - 60_000;
        addCall("5559999", 3, t, null);
        addCall("5551234", 1, t + 1000, "Ann Lee");
        addCall("5551234", 1, t + 2000, "Ann Lee");
        List<View> rows = open();
        // Ann's incoming group is newest, so it is row 0, and tapping its body calls her number.
        rows.get(0).findViewById(R.id.rl_contact).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        rows.get(0).findViewById(R.id.img_infor).performClick();
        Intent info = nextStarted();
        assertEquals(DetailContactActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Ann Lee", ((ContactModel) info.getSerializableExtra("contact")).getName());
        rows.get(1).findViewById(R.id.img_infor).performClick();
        // An unknown number has no contact, so info starts no screen and toasts instead.
        assertNull(nextStarted());
        assertEquals("Contact don't exist", ShadowToast.getTextOfLatestToast());

        ((SwipeLayout) rows.get(0).findViewById(R.id.swipe)).open();
        rows.get(0).findViewById(R.id.trash).performClick();
        idle();
        // Deleting a row removes every call-log entry in its group, here both calls from 5551234,
        // and leaves the other numbers.
        assertEquals(0, stored("5551234"));
        assertEquals(1, stored("5559999"));
        assertEquals(List.of("5559999 unknown"), shown(rows()));
    }

    @Test
    public void rowsRedrawnAfterDeleteAndReturn() {
        long t = System.currentTimeMillis() - 60_000;
        addCall("5551234", 1, t, "Ann");
        addCall("5559999", 3, t + 1000, null);
        List<View> rows = open();
        // The missed call's row, deleted, is drawn again for the ordinary call.
        ((SwipeLayout) rows.get(0).findViewById(R.id.swipe)).open();
        rows.get(0).findViewById(R.id.trash).performClick();
        idle();
        rows = rows();
        assertEquals(List.of("Ann mobile"), shown(rows));
        // The reused view must drop the missed row's red color.
        assertNotEquals(Color.RED, ((TextView) rows.get(0).findViewById(R.id.tv_titlename)).getCurrentTextColor());
        // A call made while the app was away: the shown rows change only when the load is handed over.
        addCall("5557777", 1, System.currentTimeMillis(), null);
        mainController.pause().resume();
        // Pause and resume start a reload. The list keeps its old single row until idle runs the
        // queued main-looper work.
        assertEquals(1, rows().size());
        idle();
        assertEquals(2, rows().size());
    }

    /** The label the recents rules give a call at that moment, seen today. */
    private static String label(Calendar call, LocalDate today) {
        LocalDate day = call.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        long back = ChronoUnit.DAYS.between(day, today);
        // A call from today shows H:MM, with the 24-hour hour unpadded and the minutes padded to
        // two digits.
        if (back == 0) return String.format("%d:%02d", call.get(Calendar.HOUR_OF_DAY), call.get(Calendar.MINUTE));
        // The code counts February as 28 days, so from a leap year's March it reads one day less.
        if (day.getMonthValue() == 2 && today.getMonthValue() == 3 && day.isLeapYear()) back--;
        // "Yesterday" and weekday names apply only when the call falls in the current calendar
        // year; everything else shows day/month/year without padding.
        if (day.getYear() == today.getYear() && back == 1) return "Yesterday";
        if (day.getYear() == today.getYear() && back >= 2 && back <= 6) return new SimpleDateFormat("EEEE").format(call.getTime());
        return day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear();
    }

    @Test
    public void timeLabelsFollowDaysBack() {
        LocalDate today = LocalDate.now();
        List<Calendar> calls = new ArrayList<>();
        // Offsets of 0, 1, 2, 6, 7 and 40 days reach each branch: the clock time, "Yesterday",
        // both ends of the weekday range, and the date form.
        for (int back : new int[]{0, 1, 2, 6, 7, 40}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -back);
            calls.add(c);
        }
        // Late on the last day of last month: "Yesterday" on the 1st, a weekday up to the 6th.
        Calendar late = Calendar.getInstance();
        late.set(Calendar.DAY_OF_MONTH, 1);
        late.add(Calendar.DAY_OF_MONTH, -1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        calls.add(late);
        // Numbers run "100" to "106". substring(2) recovers the index, which finds the calendar
        // each row was made from.
        for (int i = 0; i < calls.size(); i++) addCall("10" + i, 1, calls.get(i).getTimeInMillis(), null);
        for (View row : open()) {
            String n = text(row, R.id.tv_titlename);
            assertEquals(n, label(calls.get(Integer.parseInt(n.substring(2))), today), text(row, R.id.tv_time));
        }
    }
}
