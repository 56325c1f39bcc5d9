/*
 * Form screen for entering a new contact: name, company, phone number, note, a picked avatar image
 * and five optional fields (email, address, birthday, web, nickname) that the user toggles open.
 * onCreate builds the presenter, then looks up views, then wires listeners, then prefills data.
 * Each optional field keeps a click counter whose parity decides both which row is visible and
 * whether saveContact reads its value. The OK button is enabled or disabled as the number field
 * becomes non-empty or empty. Pressing OK builds a ContactModel, hands it and the picked image URI
 * to the presenter, and closes the screen.
 */
package com.taldabex.icontact.ios12.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;

import com.bumptech.glide.Glide;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.persenter.CreateContactPresenter;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.view.TextViewCustom;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateContactActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_STICKER_REQUEST = 99;
    private TextViewCustom txtOk, txtEmail, txtAddress, txtBirthday, txtWeb, txtNickname, txtDate;
    private TableRow trEmail, trAddress, trBirthday, trNickName, trWeb;
    // Odd level means the optional field row is shown and its value is saved
    private int levelEmail = 0, levelAddress = 0, levelWeb = 0, levelNickName = 0, levelBirthday = 0;
    private EditText edtEmail, edtAddress, edtNote, edtUrl, edtNickName, edtCompany, edtFirstName, edtLastName, edtNumber;
    /**
     * Stays null until an image result arrives, and is passed to the presenter as-is, so a contact
     * saved without picking an image carries a null URI.
     */
    private Uri uriPickImage = null;
    private CircleImageView imageAvatar;
    private CreateContactPresenter createContactPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // Created first because the click handlers for the avatar, the birthday row and the OK
        // button all delegate to it.
        createContactPresenter = new CreateContactPresenter(this);
        initViews();
        // Must follow initViews, because it uses txtOk, imageAvatar and edtNumber, which stay null
        // until initViews assigns them.
        initListeners();
        // Runs after initListeners, so a prefilled number fires the text watcher and enables the
        // OK button.
        initDatas();
    }


    /**
     * Prefills the phone number when the screen is launched with the ADD_NUM action, taking the
     * number from the NUMBER_ADD extra. The launching intent must set an action, because equals is
     * called on whatever getAction() returns.
     */
    private void initDatas() {
        if (getIntent().getAction().equals(Common.ADD_NUM))
            edtNumber.setText(getIntent().getStringExtra(Common.NUMBER_ADD));

    }

    private void initListeners() {
        findViewById(R.id.txt_ok).setOnClickListener(this);
        findViewById(R.id.txt_cannel).setOnClickListener(this);
        findViewById(R.id.image_add_email).setOnClickListener(this);
        findViewById(R.id.image_add_address).setOnClickListener(this);
        findViewById(R.id.image_add_birthday).setOnClickListener(this);
        findViewById(R.id.image_add_web).setOnClickListener(this);
        findViewById(R.id.image_add_nick_name).setOnClickListener(this);
        // Tapping the birthday row itself opens the date dialog, while image_add_birthday only
        // toggles whether the row is visible.
        findViewById(R.id.tr_add_birthday).setOnClickListener(this);
        imageAvatar.setOnClickListener(this);
        edtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, including a single space, so OK is enabled for any
                // non-empty text.
                if (s.length() > 0) {
                    txtOk.setEnabled(true);
                } else {
                    txtOk.setEnabled(false);
                }
            }
        });

    }

    /**
     * Caches every view that initListeners, onClick and saveContact read. It must run before those
     * methods touch the fields.
     */
    private void initViews() {
        txtOk = findViewById(R.id.txt_ok);
        trEmail = findViewById(R.id.tr_add_email);
        trAddress = findViewById(R.id.tr_add_address);
        trBirthday = findViewById(R.id.tr_add_birthday);
        trNickName = findViewById(R.id.tr_add_nick_name);
        trWeb = findViewById(R.id.tr_add_web);

        txtEmail = findViewById(R.id.txt_email);
        txtAddress = findViewById(R.id.txt_address);
        txtBirthday = findViewById(R.id.txt_birthday);
        txtWeb = findViewById(R.id.txt_web);
        txtNickname = findViewById(R.id.txt_nick_name);
        imageAvatar = findViewById(R.id.profile_image);
        edtLastName = findViewById(R.id.edt_end_name);
        edtFirstName = findViewById(R.id.edt_start_name);
        edtCompany = findViewById(R.id.edt_company);
        edtAddress = findViewById(R.id.edt_address);
        edtNickName = findViewById(R.id.edt_nickname);
        txtDate = findViewById(R.id.txt_date);
        edtNote = findViewById(R.id.edt_note);
        edtEmail = findViewById(R.id.edt_emailr);
        edtNumber = findViewById(R.id.edt_phone_number);
        edtUrl = findViewById(R.id.edt_url);
    }

    @Override
    public void onBackPressed() {
        // Calling overridePendingTransition right after finish swaps in the stay and
        // slide_down_clone1 animation pair in place of the default exit animation.
        finish();
        overridePendingTransition(R.anim.stay_clone1, R.anim.slide_down_clone1);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every view registered in initListeners and dispatches on the view id.
        switch (v.getId()) {
            case R.id.txt_cannel:
                onBackPressed();
                break;
            case R.id.txt_ok:
                // The save is started before finishing, so the presenter gets the model while the
                // activity is still alive.
                saveContact();
                onBackPressed();
                break;
            case R.id.profile_image:
                createContactPresenter.selectImageDevice();
                break;
            case R.id.image_add_email:
                // The counter only grows, and its parity drives the toggle. Example: the first tap
                // makes levelEmail 1, which is odd, so the input row shows, the label hides, the
                // icon goes to level 1 and the email field takes focus. A second tap makes it 2,
                // which is even, and the label comes back.
                levelEmail++;
                ((ImageView) findViewById(R.id.image_add_email)).setImageLevel(levelEmail % 2);
                if (levelEmail % 2 == 0) {
                    txtEmail.setVisibility(View.VISIBLE);
                    trEmail.setVisibility(View.GONE);
                } else {
                    txtEmail.setVisibility(View.GONE);
                    trEmail.setVisibility(View.VISIBLE);
                    // findViewById returns the same view as edtEmail here; focus moves to the
                    // field that was just shown.
                    findViewById(R.id.edt_emailr).requestFocus();
                }
                break;
            // Same parity toggle as email, applied to the address row.
            case R.id.image_add_address:
                levelAddress++;
                ((ImageView) findViewById(R.id.image_add_address)).setImageLevel(levelAddress % 2);
                if (levelAddress % 2 == 0) {
                    txtAddress.setVisibility(View.VISIBLE);
                    trAddress.setVisibility(View.GONE);
                } else {
                    txtAddress.setVisibility(View.GONE);
                    trAddress.setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_address).requestFocus();
                }
                break;
            // Same toggle, but with no focus request: the value is chosen through the dialog
            // opened by tapping the row and is read from txtDate.
            case R.id.image_add_birthday:
                levelBirthday++;
                ((ImageView) findViewById(R.id.image_add_birthday)).setImageLevel(levelBirthday % 2);
                if (levelBirthday % 2 == 0) {
                    txtBirthday.setVisibility(View.VISIBLE);
                    trBirthday.setVisibility(View.GONE);
                } else {
                    txtBirthday.setVisibility(View.GONE);
                    trBirthday.setVisibility(View.VISIBLE);
                }
                break;
            // Same parity toggle, applied to the web row and edt_url.
            case R.id.image_add_web:
                levelWeb++;
                ((ImageView) findViewById(R.id.image_add_web)).setImageLevel(levelWeb % 2);
                if (levelWeb % 2 == 0) {
                    txtWeb.setVisibility(View.VISIBLE);
                    trWeb.setVisibility(View.GONE);
                } else {
                    txtWeb.setVisibility(View.GONE);
                    trWeb.setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_url).requestFocus();
                }
                break;
            // Same parity toggle, applied to the nickname row.
            case R.id.image_add_nick_name:
                levelNickName++;
                ((ImageView) findViewById(R.id.image_add_nick_name)).setImageLevel(levelNickName % 2);
                if (levelNickName % 2 == 0) {
                    txtNickname.setVisibility(View.VISIBLE);
                    trNickName.setVisibility(View.GONE);
                } else {
                    txtNickname.setVisibility(View.GONE);
                    trNickName.setVisibility(View.VISIBLE);
                    findViewById(R.id.edt_nickname).requestFocus();
                }
                break;
            case R.id.tr_add_birthday:
                // saveContact reads the birthday from txtDate's text, so whatever the dialog
                // leaves in that view becomes the saved value.
                createContactPresenter.openDialog(txtDate);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK response is treated as a picked image, whatever its requestCode. The
        // returned URI is kept for saving and loaded into the avatar through Glide.
        if (resultCode == RESULT_OK) {
            uriPickImage = data.getData();
            Glide.with(this).load(uriPickImage).into(imageAvatar);
        }
    }


    /**
     * Optional fields stay empty strings unless their row is open at save time (odd level). Text
     * typed into a row that was later closed is therefore dropped.
     */
    private void saveContact() {
        String email = "",
                address = "",
                birthday = "",
                url = "",
                nickName = "";
        if (levelEmail % 2 == 1) {
            email = edtEmail.getText().toString();
        }
        if (levelAddress % 2 == 1) {
            address = edtAddress.getText().toString();
        }
        if (levelWeb % 2 == 1) {
            url = edtUrl.getText().toString();
        }

        if (levelNickName % 2 == 1) {
            nickName = edtNickName.getText().toString();
        }
        if (levelBirthday % 2 == 1) {
            birthday = txtDate.getText().toString();
        }


        // The note is always read, with no toggle.
        String note = edtNote.getText().toString();

        // The full name is first name, a space, then last name, so an empty part leaves a stray
        // space; first "Ann" with an empty last name gives "Ann ". The first argument is the
        // constant 1 for every new contact.
        ContactModel contactModel = new ContactModel(1, edtFirstName.getText().toString() + " " + edtLastName.getText().toString(), email
                , edtCompany.getText().toString(), edtNumber.getText().toString(), address, birthday, url, nickName, note);

        // The image URI may be null when no avatar was picked.
        createContactPresenter.createContact(contactModel, uriPickImage);
    }


}
