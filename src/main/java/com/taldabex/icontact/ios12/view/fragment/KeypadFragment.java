/*
 * Runs a phone dialer keypad. Each key tap appends one character to the number field, redraws the
 * display and looks for a contact whose first number is exactly that string. The label below shows
 * that contact's name, or "add" when none matches, and tapping the label opens
 * CreateContactActivity with the typed number. The call button dials the full number and then
 * resets the keypad. Delete removes the last character and a long press on it clears everything.
 * Key presses vibrate unless the STATE_VIBRATE preference is off.
 */
package com.taldabex.icontact.ios12.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.AppPref;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.view.TextViewCustomKeyPad;
import com.taldabex.icontact.ios12.view.activity.CreateContactActivity;

import java.util.ArrayList;

public class KeypadFragment extends Fragment{

    /**
     * Parallel to num: the button at index i appends num[i], so btn_star at index 10 appends "*"
     * and btn_num0 at index 9 appends "0".
     */
    private int [] idNum={R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5, R.id.btn_num6,
            R.id.btn_num7, R.id.btn_num8, R.id.btn_num9, R.id.btn_num0, R.id.btn_star, R.id.btn_sharp};
    /**
     * Reused by each pass of the loop in initViews; after setup it just points at the last button
     * bound.
     */
    private LinearLayout btn_num;
    private String[] num = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "#"};
    private TextViewCustomKeyPad tv_number, txtAdd;
    private ImageView imageCall, imageDel;
    /**
     * The shared list from ContactManager, fetched once in onViewCreated and searched linearly on
     * every lookup.
     */
    private ArrayList<ContactModel> contactModels;
    /**
     * The full typed number; the display may show only its tail, so calls, lookups and the add
     * screen read this field rather than the text view.
     */
    private String number = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keypad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        contactModels = ContactManager.getInstance().getArrContact();
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the display and reruns the lookup after resuming, for example on returning from
        // the add-contact screen, so the label reflects the contact list as it is now; with
        // nothing typed it leaves the view alone.
        if (number.length()>0){
            showNumber();
            imageDel.setVisibility(View.VISIBLE);
            boolean check = false;
            for(int j = 0; j < contactModels.size(); j++){
                // Only each contact's first number is compared, with exact string equality, so
                // "555" does not match "555-1234" or "+1555".
                if (contactModels.get(j).getNumber().get(0).equals(number)){
                    txtAdd.setText(contactModels.get(j).getName());
                    check = true;
                    break;
                }
            }
            if (!check) txtAdd.setText("add");
        }
    }

    private void initViews(View view) {
        tv_number = view.findViewById(R.id.tv_number);
        tv_number.setText("");
        txtAdd = view.findViewById(R.id.tv_add);

        imageCall = view.findViewById(R.id.img_call);
        imageCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the display, but the call uses the untruncated number field.
                if (tv_number.getText().length() != 0) {
                    CallUtil.callPhone(number);
                    clearNumber();
                }
            }
        });
        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ADD_NUM action and the NUMBER_ADD extra carry the typed number to the
                // create-contact screen.
                Intent intent = new Intent(getActivity(),CreateContactActivity.class);
                intent.setAction(Common.ADD_NUM);
                intent.putExtra(Common.NUMBER_ADD,number);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_clone1, R.anim.stay_clone1);
            }
        });
        imageDel = view.findViewById(R.id.btn_dell);
        imageDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to true when the preference was never set, the same default the
                // settings switch shows.
                if (AppPref.getPref(getContext()).getBoolean(AppPref.STATE_VIBRATE, true)) {
                    CallUtil.runVibrate(getContext());
                }
                // Drops one character, so "1234" becomes "123".
                number = number.substring(0, number.length() - 1);
                showNumber();
                if (number.length() !=0){
                    boolean check = false;
                    for(int j = 0; j < contactModels.size(); j++){
                        if (contactModels.get(j).getNumber().get(0).equals(number)){
                            txtAdd.setText(contactModels.get(j).getName());
                            check = true;
                            break;
                        }
                    }
                    if (!check) txtAdd.setText("add");
                }
                else {
                    // With the number now empty, the label is blanked and the delete button
                    // hidden.
                    txtAdd.setText("");
                    imageDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        imageDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the ordinary click handler does not
                // also delete a character.
                clearNumber();
                return true;
            }
        });
        for(int i = 0;i < idNum.length; i++){
            btn_num = view.findViewById(idNum[i]);
            // A final copy of the loop index, because the listener needs a fixed value to select
            // its character from num.
            final int finalI = i;
            btn_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPref.getPref(getContext()).getBoolean(AppPref.STATE_VIBRATE, true)) {
                        CallUtil.runVibrate(getContext());
                    }
                    imageDel.setVisibility(View.VISIBLE);
                    number = number + num[finalI];
                    showNumber();

                    if (number.length() !=0){
                        boolean check = false;
                        for(int j = 0; j < contactModels.size(); j++){
                            if (contactModels.get(j).getNumber().get(0).equals(number)){
                                txtAdd.setText(contactModels.get(j).getName());
                                check = true;
                                break;
                            }
                        }
                        if (!check) txtAdd.setText("add");
                    } else {
                        txtAdd.setText("");
                    }
                }
            }) ;
        }

    }

    private void showNumber() {
        // Keeps at most the last 15 characters: an 18-digit number "123456789012345678" shows as
        // "...456789012345678".
        tv_number.setText(number.length()>15 ? "..."+number.substring(number.length()-15) : number);
    }

    /**
     * Resets the display, the stored number and the label, and hides delete; used after a call and
     * on a long press of delete.
     */
    private void clearNumber() {
        tv_number.setText("");
        number = "";
        txtAdd.setText("");
        imageDel.setVisibility(View.INVISIBLE);
    }
}
