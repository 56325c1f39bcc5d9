/*
 * Backs the edit-contact screen. saveContact copies the edited field values into the existing
 * ContactModel, swaps it into the cached ContactManager list by id, and then hands it to
 * ContactUtil.updateContact. The date picker and image picker match the create screen, except that
 * the image request uses the edit activity's own request code. Unlike creating, saving patches the
 * cached list in place rather than reloading it, so holders of that list see the change at once.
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
import com.taldabex.icontact.ios12.view.activity.EditContactActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class EditContactPresenter {
    private Activity activity;

    public EditContactPresenter(Activity activity) {
        this.activity = activity;
    }

    public void saveContact(ContactModel contactModel, Uri uri,
                            String note,String company,String name,
                            String numphone,String email,String address,
                            String birthday,String url, String nickName) {
        contactModel.setNote(note);
        contactModel.setCompany(company);
        contactModel.setName(name);
        // The number list is replaced by a one-element list, so any extra numbers merged into this
        // entry by name are dropped from the model.
        ArrayList<String> arr = new ArrayList<>();
        arr.add(numphone);
        contactModel.setNumber(arr);
        contactModel.setMail(email);
        contactModel.setNickName(nickName);
        contactModel.setUrl(url);
        contactModel.setAddress(address);
        contactModel.setBirthday(birthday);

        // When no new image was picked, the model keeps its previous photo URI.
        if (uri != null) {
            contactModel.setPhotoUri(uri.toString());
        }

        ArrayList<ContactModel> contactModels = ContactManager.getInstance().getArrContact();
        // Every entry with the same id is replaced, as the loop does not stop at the first match.
        // An id missing from the cache leaves the list unchanged.
        for (int i = 0; i < contactModels.size(); i++) {
            if (contactModel.getId() == contactModels.get(i).getId()) {
                contactModels.set(i,contactModel);
            }
        }

        ContactUtil contactEdit = new ContactUtil(activity);
        // The cache is already changed before this write to the provider starts.
        contactEdit.updateContact(contactModel,uri);
    }

    public void openDialog(final TextView txtDate) {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Same "yyyy-MM-dd" formatting as the create screen: a month or day below 10 gets
                // a leading zero.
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
        // The edit activity's result handler has to check PICK_STICKER_REQUEST to receive the
        // picked image.
        activity.startActivityForResult(photoPickIntent, EditContactActivity.PICK_STICKER_REQUEST);
    }


}
