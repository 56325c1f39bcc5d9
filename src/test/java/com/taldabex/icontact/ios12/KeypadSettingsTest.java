/*
 * Exercises the keypad tab's typing, contact lookup, delete, call and add actions, and the
 * settings tab's vibrate switch and link rows. keys taps each button in turn, idling after each
 * tap. The settings test starts a second MainActivity to check that turning vibrate off is kept
 * across launches.
 */
package com.taldabex.icontact.ios12;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.taldabex.icontact.ios12.view.activity.CreateContactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class KeypadSettingsTest extends DeviceTestBase {

    private String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void keys(Activity a, int... ids) {
        for (int id : ids) click(a, id);
    }

    @Test
    public void keypadTypesLooksUpDeletesCallsAndAdds() {
        addContact("Ann Lee", "555", false);
        Activity a = startMain();
        click(a, R.id.rdb_activity_main__keypad);
        // With nothing typed, the add label is empty.
        assertEquals("", shown(a, R.id.tv_add));
        keys(a, R.id.btn_num5, R.id.btn_num5);
        assertEquals("55", shown(a, R.id.tv_number));
        // "55" matches no contact, so the label offers add. At "555" it matches Ann's whole number
        // and shows her name.
        assertEquals("add", shown(a, R.id.tv_add));
        keys(a, R.id.btn_num5);
        assertEquals("Ann Lee", shown(a, R.id.tv_add));
        keys(a, R.id.btn_star, R.id.btn_sharp, R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4,
                R.id.btn_num6, R.id.btn_num7, R.id.btn_num8, R.id.btn_num9, R.id.btn_num0, R.id.btn_num1);
        assertEquals("555*#1234678901", shown(a, R.id.tv_number));
        keys(a, R.id.btn_num9);
        // The number is 15 characters long; a 16th makes the display show "..." followed by the
        // last 15, here "55*#12346789019".
        assertEquals("...55*#12346789019", shown(a, R.id.tv_number));
        assertEquals("add", shown(a, R.id.tv_add));
        click(a, R.id.btn_dell);
        // Deleting one character back to 15 shows the full number again.
        assertEquals("555*#1234678901", shown(a, R.id.tv_number));
        keys(a, R.id.btn_num9);
        click(a, R.id.img_call);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The call uses the full 16-character number rather than the shortened display, and the
        // field is cleared afterwards.
        assertEquals("555*#12346789019", call.getData().getSchemeSpecificPart());
        assertEquals("", shown(a, R.id.tv_number));

        a.findViewById(R.id.btn_dell).performLongClick();
        assertEquals("", shown(a, R.id.tv_add));
        // A long click on delete clears everything and hides the delete button as INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_dell).getVisibility());
        keys(a, R.id.btn_num5, R.id.btn_num5, R.id.btn_num5, R.id.btn_num1);
        click(a, R.id.btn_dell);
        // Deleting the trailing 1 of "5551" brings back the match with Ann.
        assertEquals("Ann Lee", shown(a, R.id.tv_add));
        keys(a, R.id.btn_num1);
        click(a, R.id.tv_add);
        CreateContactActivity c = openStarted(CreateContactActivity.class);
        // Tapping add with "5551" opens the create screen holding that number.
        assertEquals("5551", shown(c, R.id.edt_phone_number));
    }

    @Test
    public void settingsVibrateSwitchAndRows() {
        ShadowVibrator vib = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        Activity a = startMain();
        click(a, R.id.rdb_activity_main__keypad);
        keys(a, R.id.btn_num1);
        // Each key tap vibrates for 50 ms while vibrate is on.
        assertEquals(50, vib.getMilliseconds());
        click(a, R.id.rdb_activity_main__setting);
        SwitchView sw = a.findViewById(R.id.switch_vibrate);
        assertTrue(sw.isChecked());
        click(a, R.id.switch_vibrate);
        // Clears what the vibrator has recorded, so that the checks below see only taps made after
        // the switch was turned off.
        ShadowVibrator.reset();
        click(a, R.id.rdb_activity_main__keypad);
        keys(a, R.id.btn_num2);
        click(a, R.id.btn_dell);
        // The delete tap removed the "2", and neither tap vibrated.
        assertEquals("1", shown(a, R.id.tv_number));
        assertFalse(vib.isVibrating());
        assertEquals(0, vib.getMilliseconds());

        Activity b = startMain();
        click(b, R.id.rdb_activity_main__setting);
        // A fresh launch reads the saved setting, so the switch starts off.
        assertFalse(((SwitchView) b.findViewById(R.id.switch_vibrate)).isChecked());
        click(b, R.id.layout_pp);
        Intent pp = nextStarted();
        assertEquals(Intent.ACTION_VIEW, pp.getAction());
        // The privacy row opens a view intent whose data is the privacy_policy string resource.
        assertEquals(app.getString(R.string.privacy_policy), pp.getDataString());
        click(b, R.id.layout_rate);
        // The rate row shows an alert dialog, and the feedback row starts a SENDTO mail intent.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(b, R.id.layout_feed);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
    }
}
