/*
 * Checks under Robolectric that the package's launch intent opens MainActivity on pager page 3
 * with the keypad tab checked. It then checks that after the recents tab is chosen and that
 * activity is torn down, a new launch from the same intent opens on page 1 with recents checked.
 */
package com.taldabex.icontact.ios12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.taldabex.icontact.ios12.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends DeviceTestBase {

    @Test
    public void launcherOpensKeypadThenTheLastTab() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = first.get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rdb_activity_main__keypad)).isChecked());

        click(main, R.id.rdb_activity_main__recents);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.list_recent).isShown());
        // The first activity goes through pause, stop and destroy before the second is built, so
        // the second can find recents only if the choice was kept outside the first instance.
        first.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(1, ((ViewPager) next.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(((RadioButton) next.findViewById(R.id.rdb_activity_main__recents)).isChecked());
    }
}
