/*
 * Shows one contact's details and offers call, SMS, share, edit and block actions. The contact
 * arrives as a serialized ContactModel under the CONTACT extra. Views and listeners are set up
 * once in onCreate, but the fields are refilled on every onResume, and after the first pass the
 * contact is looked up again in ContactManager by id. Each optional field is fetched from the
 * manager by id; an empty string hides its row, otherwise the value is shown and copied into the
 * model handed to the edit screen. Block state is a boolean preference keyed by the contact's
 * first phone number.
 */
package com.taldabex.icontact.ios12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.AppPref;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.view.TextViewCustom;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DetailContactActivity extends AppCompatActivity implements View.OnClickListener {
    private ContactModel contactModel;
    private String number;
    private LinearLayout layoutEmail, layoutAddress, layoutBirthday, layoutUrl, layoutNickName;
    private  ContactManager contactManager;
    private CircleImageView imageUse;
    private  TextViewCustom imageName;
    private TextViewCustom txtBlock;
    /**
     * False only until the first initDatas runs; on later runs the model is replaced by the
     * manager's entry with the same id.
     */
    private Boolean isFirst = false;
    private AppPref mAppPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contact);
        mAppPref = AppPref.getPref(this);
        contactManager = ContactManager.getInstance();
        initViews();
        initListeners();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate.
        initDatas();
        super.onResume();

    }

    private void initListeners() {
        findViewById(R.id.ln_back).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.layout_call).setOnClickListener(this);
        findViewById(R.id.layout_sms).setOnClickListener(this);
        findViewById(R.id.layout_mail).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_sms).setOnClickListener(this);
        txtBlock.setOnClickListener(this);
    }

    private void initViews() {
        layoutEmail = findViewById(R.id.layout_email);
        layoutAddress = findViewById(R.id.layout_eaddress);
        layoutBirthday = findViewById(R.id.layout_birthday);
        layoutUrl = findViewById(R.id.layout_url);
        layoutNickName = findViewById(R.id.layout_nickname);
        imageUse = findViewById(R.id.img_use);
        imageName = findViewById(R.id.img_name);
        txtBlock = findViewById(R.id.tv_block);

        OverScrollDecoratorHelper.setUpOverScroll(((ScrollView) findViewById(R.id.sw_detail)));

    }

    private void initDatas() {
        // Always starts from the intent's copy, whose id drives the lookup that follows.
        contactModel = (ContactModel) getIntent().getSerializableExtra(Common.CONTACT);
        // On later resumes, take the possibly edited contact from the manager
        if(isFirst){
            ArrayList<ContactModel> contactModels =  ContactManager.getInstance().getArrContact();
            for (int i = 0 ; i < contactModels.size();i++){
                // If no id matches, the intent's copy is kept.
                if(contactModel.getId() == contactModels.get(i).getId()){
                    contactModel = contactModels.get(i);
                    break;
                }
            }
        }
        isFirst = true;
        // Needs at least one number; it is also the preference key for the block state.
        number = contactModel.getNumber().get(0);
        ((TextView) findViewById(R.id.tv_name)).setText(contactModel.getName());
        ((TextView) findViewById(R.id.tv_tel)).setText(number);

        int id = contactModel.getId();

        // Each manager getter must return a non-null string, with "" meaning the field is absent,
        // because equals is called on the result.
        String email = contactManager.getEmail(id);
        if (email.equals(""))
            layoutEmail.setVisibility(View.GONE);
        else {
            layoutEmail.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_gmail)).setText(email);
            // Copying the value into the model means the edit screen receives it with the contact.
            contactModel.setMail(email);
        }

        String address = contactManager.getAddress(id);
        if (address.equals(""))
            layoutAddress.setVisibility(View.GONE);
        else {
            layoutAddress.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_address)).setText(address);
            contactModel.setAddress(address);
        }

        String birthday = contactManager.getBirthday(id);
        if (birthday.equals(""))
            layoutBirthday.setVisibility(View.GONE);
        else {
            layoutBirthday.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_birthday)).setText(birthday);
            contactModel.setBirthday(birthday);
        }

        String url = contactManager.getUrl(id);
        if (url.equals(""))
            layoutUrl.setVisibility(View.GONE);
        else {
            layoutUrl.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_url)).setText(url);
            contactModel.setUrl(url);
        }

        String nickname = contactManager.getNickName(id);
        if (nickname.equals(""))
            layoutNickName.setVisibility(View.GONE);
        else {
            layoutNickName.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_nick)).setText(nickname);
            contactModel.setNickName(nickname);
        }
        // Company and note are never hidden: both branches set the text, and only a non-empty
        // value is also copied into the model.
        String company = contactManager.getCompany(id);
        if(!company.equals("")){
            contactModel.setCompany(company);
            ((TextView)findViewById(R.id.tv_company)).setText(company);
        }
        else ((TextView)findViewById(R.id.tv_company)).setText(company);
        String note = contactManager.getNote(id);

        if(!note.equals("")){
            contactModel.setNote(note);
            ((EditText)findViewById(R.id.edt_note)).setText(note);
        }
        else ((EditText)findViewById(R.id.edt_note)).setText(note);

        // Any isLike above zero hides the add-to-favorites row.
        if(contactModel.getIsLike() > 0)
            findViewById(R.id.layout_add_fa).setVisibility(View.GONE);

        // Without a photo, the first letter of the name is shown in upper case, so "bob" shows
        // "B". An empty name leaves that text unchanged.
        if(contactModel.getPhotoUri() == null){
            imageUse.setVisibility(View.GONE);
            imageName.setVisibility(View.VISIBLE);
            if(contactModel.getName().length() > 0)
                imageName.setText(("" + contactModel.getName().charAt(0)).toUpperCase());
        }else{
            imageUse.setVisibility(View.VISIBLE);
            imageName.setVisibility(View.GONE);
            Glide.with(this).load(contactModel.getPhotoUri()).fitCenter().into(imageUse);
        }
        // A stored true for this number means it is blocked, so the button offers to unblock.
        if(mAppPref.getBoolean(number,false)){
            txtBlock.setText("UnBlock Contact");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sms:
                CallUtil.sendSMS(contactModel.getNumber().get(0));
                break;
            case R.id.tv_share:
                shareContact();
                break;
            case R.id.tv_block:
                // Flips the stored flag for this number and relabels the button with the opposite
                // action; for example, false becomes true and the text reads "UnBlock Contact".
                if(mAppPref.getBoolean(number,false)){
                    mAppPref.putBoolean(number,false);
                    txtBlock.setText("Block Contact");
                }else {
                    mAppPref.putBoolean(number,true);
                    txtBlock.setText("UnBlock Contact");
                }
                break;
            case R.id.ln_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                // Sends the model filled in by initDatas; on return, onResume reloads the contact
                // from the manager by id.
                Intent intent = new Intent(this, EditContactActivity.class);
                intent.putExtra(Common.CONTACT, contactModel);
                startActivity(intent);
                overridePendingTransition(R.anim.right1_clone1, R.anim.right2_clone1);
                break;
            case R.id.layout_sms:
                // Same action as tv_sms: both send an SMS to the first number.
                CallUtil.sendSMS(contactModel.getNumber().get(0));
                break;
            case R.id.layout_call:
                CallUtil.callPhone(contactModel.getNumber().get(0));
                break;
        }

    }

    /**
     * Shares the name and first number as plain text through the system chooser, one per line, for
     * example "Ann", then a newline, then "123".
     */
    public void shareContact() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, contactModel.getName() + "\n" + contactModel.getNumber().get(0));
        startActivity(Intent.createChooser(sharingIntent, "Share Contact"));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Uses the left-slide animation pair, which differs from the pair used when opening the
        // edit screen.
        overridePendingTransition(R.anim.left1_clone1, R.anim.left2_clone1);
    }
}
