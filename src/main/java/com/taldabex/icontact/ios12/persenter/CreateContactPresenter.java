/*
 * Backs the create-contact screen with three actions on the host activity: a date picker popup
 * that writes the chosen date into a given text view, a system image picker started for a result,
 * and a save step. Saving writes the ContactModel and photo URI through ContactUtil, then reloads
 * the ContactManager cache and hides the soft keyboard.
 */
package com.taldabex.icontact.ios12.persenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.ContactUtil;
import com.taldabex.icontact.ios12.util.HideKeyboard;

import java.util.Calendar;

public class CreateContactPresenter {
    private Activity activity;

    public CreateContactPresenter(Activity activity) {
        this.activity = activity;
    }

    public void openDialog(final TextView txtDate) {
        // The year wheel runs from 99 years before to one year after the current year.
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Month and day are zero-padded to two digits, so year 1990, month 3, day 7 is
                // shown as "1990-03-07". The values are used exactly as the picker reports them.
                String m = month + "";
                String d = day + "";
                if (month < 10) {
                    m = "0" + month;
                }
                if (day < 10) {
                    d = "0" + day;
                }
                txtDate.setText(year + "-" + m + "-" + d);
            }
        }).textConfirm("Confirm") //text of confirm button
                .textCancel("Cannel") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(48) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(Calendar.getInstance().get(Calendar.YEAR) - 99) //min year in loop
                .maxYear(Calendar.getInstance().get(Calendar.YEAR) + 1) // max year in loop
                .build();
        pickerPopWin.showPopWin(activity);
    }

    public void selectImageDevice() {
        Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
        photoPickIntent.setType("image/*");
        // The picked image comes back to the activity's result handler under request code 999.
        activity.startActivityForResult(photoPickIntent, 999);
    }

    public void createContact(ContactModel contactModel, Uri uri) {
        ContactUtil contactEdit = new ContactUtil(activity);

        contactEdit.createContact(contactModel,uri);

        // Reloading after the write rebuilds the shared contact list from the provider. The cache
        // is assigned a new list object, so any list fetched earlier goes stale.
        ContactManager.getInstance().getContact();
        // Runs last, after both the write and the reload.
        HideKeyboard.hideSoftKeyboard(activity);

    }
}
