/*
 * Shared base for the app's Robolectric tests: it prepares a fresh simulated device before each
 * test and offers helpers to seed contacts, data rows and calls, launch screens, tap views and
 * read the texts shown. A test usually seeds the providers first, then calls startMain, drives
 * views with click, and follows started intents with nextStarted or openStarted. Each interaction
 * helper ends in idle, so posted main-looper work has run before the test asserts.
 */
package com.taldabex.icontact.ios12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldabex.icontact.ios12.device.CallLogProviderStandIn;
import com.taldabex.icontact.ios12.device.ContactsProviderStandIn;
import com.taldabex.icontact.ios12.manager.CallManager;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.util.AppPref;
import com.taldabex.icontact.ios12.view.activity.MainActivity;
import com.taldabex.icontact.ios12.view.fragment.ContactFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A fresh phone for each test: the device stand-ins registered and empty, the app's cached
 * contact and call lists and saved settings dropped, background tasks run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected Context app;
    /** The phone's handle on the app started by startMain. */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the test content providers under the contacts and call-log authorities, so
        // every provider query in the app and the tests reaches them.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
        // Nulls each field of ContactManager, CallManager and AppPref whose type is the class
        // itself, so that no instance cached in an earlier test is reused. field.set(null, null)
        // only works when those fields are static.
        for (Class<?> cls : new Class<?>[]{ContactManager.class, CallManager.class, AppPref.class}) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // AsyncTask work now runs at once on the thread that executes it, so loads finish inside
        // the calling step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Stores a contact the way another app on the phone would, and returns its id. */
    protected long addContact(String name, String number, boolean starred) {
        ContentValues raw = new ContentValues();
        // The provider takes starred as 1 or 0.
        raw.put(RawContacts.STARRED, starred ? 1 : 0);
        // The new raw contact's id is the last path segment of the URI that insert returns.
        long id = Long.parseLong(app.getContentResolver().insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        addData(id, StructuredName.CONTENT_ITEM_TYPE, name);
        addData(id, Phone.CONTENT_ITEM_TYPE, number);
        return id;
    }

    protected void addData(long rawId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimeType);
        // Only DATA1 is filled, which is the column that stored in CreateEditContactTest reads
        // back.
        values.put(Data.DATA1, value);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    protected void addCall(String number, int type, long date, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        // Every seeded call gets a fixed 30-second duration.
        values.put(CallLog.Calls.DURATION, 30);
        values.put(CallLog.Calls.CACHED_NAME, name);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Starts the app as the phone's launcher does. */
    protected MainActivity startMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume before the first idle.
        mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return mainController.get();
    }

    /** Opens the screen that the app last asked to start, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openStarted(Class<T> cls) {
        // Consumes the oldest started intent and builds the given class with it. The class is not
        // checked against the intent's component, so the caller must pass the screen it expects.
        Intent intent = nextStarted();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected Intent nextStarted() {
        // Each call removes one intent from the started queue and returns null once the queue is
        // empty.
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A finger held on a view, at (x, y) in it, until its long press, then lifted. */
    protected void longPress(View v, float x, float y) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock by the tap timeout plus the long-press timeout, so that
        // the view's pending long-press check fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The contacts tab's page, tapped open. */
    protected View contactsTab(MainActivity main) {
        // The tab is tapped first so that its fragment exists; the view of the first
        // ContactFragment found is returned.
        click(main, R.id.rdb_activity_main__contacts);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) return f.getView();
        }
        throw new AssertionError("no contacts tab");
    }

    /** The texts that a screen shows. */
    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree. Empty texts are skipped, and the
        // walk goes parent before children, so the order follows the layout.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
