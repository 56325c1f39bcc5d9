// The host's part of starting the app, under Robolectric (which stands in for the phone): it
// registers the device's contacts and call-log stand-ins, starts the launcher intent that the
// package manager finds for this app, and prints the texts that the opened screen shows.
// Run with: mvn test -Dtest=StartApp
package com.taldabex.icontact.ios12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.taldabex.icontact.ios12.device.CallLogProviderStandIn;
import com.taldabex.icontact.ios12.device.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProviderStandIn.class, CallLog.AUTHORITY);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getSimpleName() + "; the screen shows:");
        for (String text : DeviceTestBase.screen(activity)) {
            System.out.println("  " + text);
        }
    }
}
