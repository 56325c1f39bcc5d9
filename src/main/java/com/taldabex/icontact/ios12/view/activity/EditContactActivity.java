/*
 * Shows an edit form filled from the ContactModel passed in the launching Intent under
 * Common.CONTACT. The user can turn optional fields (email, address, birthday, web, nickname) on
 * and off, pick a new photo, and on OK hand every value to EditContactPresenter. Each optional
 * field has a counter whose parity decides whether its input row or its plain label is visible,
 * and saveContact reads a field only while that counter is odd. onCreate must call initViews
 * first, because initListeners and initDatas both use the view fields it assigns. A picked photo
 * comes back through onActivityResult and is kept in uriPickImage until the save.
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
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.persenter.EditContactPresenter;
import com.taldabex.icontact.ios12.util.Common;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class EditContactActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PICK_STICKER_REQUEST = 999;
    private TableRow trEmail;
    private TableRow trAddress;
    private TableRow trBirthday;
    private TableRow trNickName;
    private TableRow trWeb;
    private TextView txtEmail;
    private TextView txtAddress;
    private TextView txtBirthday;
    private TextView txtWeb;
    private TextView txtNickname;
    private TextView txtDate;
    private EditText edtName;
    private EditText edtCompany;
    private EditText edtAddress;
    private EditText edtNickName;
    private EditText edtNote;
    private EditText edtUrl;
    private EditText edtEmail;
    private EditText edtNumber;
    private ImageView imageUse;
    /**
     * Stays null unless a pick returns RESULT_OK, and is passed to the presenter as it stands,
     * null included.
     */
    private Uri uriPickImage = null;
    private ContactModel contactModel;
    /**
     * These five counters start at 0 and go up by one per toggle: odd means the input row is shown
     * and its value is saved, even means only the label is shown.
     */
    private int levelEmail;
    private int levelAddress;
    private int levelBirthday;
    private int levelWeb;
    private int levelNickName;
    private EditContactPresenter editContactPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contact);
        // The presenter is built before the views and receives this activity.
        editContactPresenter = new EditContactPresenter(EditContactActivity.this);
        initViews();
        initListeners();
        // Runs after initListeners, so filling edtNumber below already fires the number watcher
        // and sets the OK button's starting enabled state.
        initDatas();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default exit transition with these two animations; cancel and OK both reuse
        // this path.
        overridePendingTransition(R.anim.left1_clone1, R.anim.left2_clone1);
    }

    private void initDatas() {
        // The Intent must carry a ContactModel under this key, and the string getters below must
        // not return null, since equals would then throw NullPointerException.
        contactModel = (ContactModel) getIntent().getSerializableExtra(Common.CONTACT);
        edtName.setText(contactModel.getName());
        edtCompany.setText(contactModel.getCompany());
        // Only the first entry of the contact's number list is edited.
        edtNumber.setText(contactModel.getNumber().get(0));
        String email = contactModel.getMail();
        if (!email.equals("")) {
            edtEmail.setText(email);
            // A non-empty stored email calls the toggle once, taking levelEmail from 0 to 1, so
            // the row shows the value and it is saved again unless the user hides it.
            onClickEmail();
        }
        String address = contactModel.getAddress();
        if (!address.equals("")) {
            edtAddress.setText(address);
            onClickAddress();
        }
        String birthday = contactModel.getBirthday();
        if (!birthday.equals("")) {
            // The birthday goes into txtDate, a TextView, rather than an EditText; it is changed
            // through the presenter's dialog.
            txtDate.setText(birthday);
            onClickBirthday();
        }
        String web = contactModel.getUrl();
        if (!web.equals("")) {
            edtUrl.setText(web);
            onClickUrl();
        }
        String nickname = contactModel.getNickName();
        if (!nickname.equals("")) {
            edtNickName.setText(nickname);
            onClickNickName();
        }
        edtNote.setText(contactModel.getNote());
        // With no photo URI, imageUse keeps whatever the layout gives it.
        if (contactModel.getPhotoUri() != null)
            Glide.with(this).load(contactModel.getPhotoUri()).into(imageUse);
    }

    private void initListeners() {
        findViewById(R.id.txt_ok).setOnClickListener(this);
        findViewById(R.id.txt_cannel).setOnClickListener(this);
        findViewById(R.id.image_add_email).setOnClickListener(this);
        findViewById(R.id.image_add_address).setOnClickListener(this);
        findViewById(R.id.image_add_birthday).setOnClickListener(this);
        findViewById(R.id.image_add_web).setOnClickListener(this);
        findViewById(R.id.image_add_nick_name).setOnClickListener(this);
        findViewById(R.id.profile_image).setOnClickListener(this);
        // The whole birthday row listens for clicks so that tapping it opens the date dialog.
        findViewById(R.id.tr_add_birthday).setOnClickListener(this);
        edtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only while the number field holds at least one character, so a
                // contact cannot be saved with an empty number.
                if (s.length() > 0) {
                    findViewById(R.id.txt_ok).setEnabled(true);
                } else {
                    findViewById(R.id.txt_ok).setEnabled(false);
                }
            }
        });
    }

    private void initViews() {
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
        edtName = findViewById(R.id.edt_name);
        edtCompany = findViewById(R.id.edt_company);
        edtAddress = findViewById(R.id.edt_address);
        edtNickName = findViewById(R.id.edt_nickname);
        txtDate = findViewById(R.id.txt_date);
        edtNote = findViewById(R.id.edt_note);
        edtEmail = findViewById(R.id.edt_emailr);
        edtNumber = findViewById(R.id.edt_phone_number);
        edtUrl = findViewById(R.id.edt_url);
        imageUse = findViewById(R.id.profile_image);
        // The cast requires sw_edit to be a ScrollView; the helper adds an overscroll bounce to
        // it.
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.sw_edit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cannel:
                onBackPressed();
                break;
            case R.id.txt_ok:
                // The contact is saved first, and then the screen closes with the same animation
                // as back.
                saveContact();
                onBackPressed();
                break;
            case R.id.profile_image:
                // The presenter starts image selection; the result comes back in onActivityResult.
                editContactPresenter.selectImageDevice();
                break;
            case R.id.image_add_email:
                onClickEmail();
                break;
            case R.id.image_add_address:
                onClickAddress();
                break;
            case R.id.image_add_birthday:
                onClickBirthday();
                break;
            case R.id.image_add_nick_name:
                onClickNickName();
                break;
            case R.id.image_add_web:
                onClickUrl();
                break;
            case R.id.tr_add_birthday:
                // txtDate is handed to the presenter's dialog, which is the only path shown for
                // setting the birthday text.
                editContactPresenter.openDialog(txtDate);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK is treated as a photo pick; the returned data URI is
        // kept for saving and shown at once.
        if (resultCode == RESULT_OK) {
            uriPickImage = data.getData();
            imageUse.setVisibility(View.VISIBLE);
            Glide.with(this).load(uriPickImage).into(imageUse);
        }
    }

    /**
     * Toggle pattern shared by all five fields: the counter goes up, the add icon switches between
     * drawable levels 1 and 0, and the views swap. Example: first tap gives 1, so the label hides
     * and the row shows; second tap gives 2, so the label returns and the row hides.
     */
    private void onClickEmail() {
        levelEmail++;
        ((ImageView) findViewById(R.id.image_add_email)).setImageLevel(levelEmail%2);
        if (levelEmail % 2 == 0) {
            txtEmail.setVisibility(View.VISIBLE);
            trEmail.setVisibility(View.GONE);
        } else {
            txtEmail.setVisibility(View.GONE);
            trEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle as onClickEmail, for the address row.
     */
    private void onClickAddress() {
        levelAddress++;
        ((ImageView) findViewById(R.id.image_add_address)).setImageLevel(levelAddress%2);
        if (levelAddress % 2 == 0) {
            txtAddress.setVisibility(View.VISIBLE);
            trAddress.setVisibility(View.GONE);
        } else {
            txtAddress.setVisibility(View.GONE);
            trAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle, for the birthday row.
     */
    private void onClickBirthday() {
        levelBirthday++;
        ((ImageView) findViewById(R.id.image_add_birthday)).setImageLevel(levelBirthday%2);
        if (levelBirthday % 2 == 0) {
            txtBirthday.setVisibility(View.VISIBLE);
            trBirthday.setVisibility(View.GONE);
        } else {
            txtBirthday.setVisibility(View.GONE);
            trBirthday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle, for the web row.
     */
    private void onClickUrl() {
        levelWeb++;
        ((ImageView) findViewById(R.id.image_add_web)).setImageLevel(levelWeb%2);
        if (levelWeb % 2 == 0) {
            txtWeb.setVisibility(View.VISIBLE);
            trWeb.setVisibility(View.GONE);
        } else {
            txtWeb.setVisibility(View.GONE);
            trWeb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle, for the nickname row.
     */
    private void onClickNickName() {
        levelNickName++;
        ((ImageView) findViewById(R.id.image_add_nick_name)).setImageLevel(levelNickName%2);
        if (levelNickName % 2 == 0) {
            txtNickname.setVisibility(View.VISIBLE);
            trNickName.setVisibility(View.GONE);
        } else {
            txtNickname.setVisibility(View.GONE);
            trNickName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A field that is toggled off is sent as an empty string even if its box still holds text.
     * Example: type an email, then hide the row, and "" is passed.
     */
    private void saveContact(){
        String email = "";
        String address = "";
        String birthday ="";
        String url ="";
        String nickName="";
        if (levelEmail%2==1) email = edtEmail.getText().toString();
        if (levelAddress%2==1) address = edtAddress.getText().toString();
        if (levelWeb%2==1) url = edtUrl.getText().toString();
        if (levelNickName%2==1) nickName = edtNickName.getText().toString();
        if (levelBirthday%2==1) birthday = txtDate.getText().toString();
        // Note, number, name and company have no toggle and are always read.
        String note = edtNote.getText().toString();
        String numphone = edtNumber.getText().toString();
        String name = edtName.getText().toString();
        String company = edtCompany.getText().toString();
        // The original contactModel goes with the new values, and the argument order must match
        // the presenter's parameter list.
        editContactPresenter.saveContact(contactModel,uriPickImage, note, company,name, numphone, email, address,birthday,url,nickName);
    }
}
