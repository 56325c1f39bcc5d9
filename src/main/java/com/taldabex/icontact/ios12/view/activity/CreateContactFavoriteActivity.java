/*
 * Lets the user choose one contact from ContactManager's list and mark it as a favorite. The names
 * go into a sticky-header list with a letter side bar. Typing in the search box filters contacts
 * by name or first number, ignoring case, and pushes the matching names to the adapter.
 * filterDataList mirrors the rows on screen, so a tapped position maps back to its ContactModel.
 * Tapping a row stores the contact as liked unless it already is, shows a toast, and closes the
 * screen.
 */
package com.taldabex.icontact.ios12.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.ContactUtil;
import com.taldabex.icontact.ios12.util.HideKeyboard;
import com.taldabex.icontact.ios12.view.SideBar;
import com.taldabex.icontact.ios12.view.adapter.ContactAdapter;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CreateContactFavoriteActivity extends AppCompatActivity implements TextWatcher, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

    private StickyListHeadersListView stickyList;
    private ImageView img_cancle;
    /**
     * Full contact list from ContactManager; searches never filter it, they rebuild filterDataList
     * from it.
     */
    private ArrayList<ContactModel> contactModels;
    private ContactAdapter mAdapter;
    /**
     * Contacts that match the current search, in the same order as the names given to the adapter,
     * so a list position indexes straight into it.
     */
    private ArrayList<ContactModel> filterDataList;
    private ArrayList<String> arrName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_favorite);
        initDatas();
        HideKeyboard.hideSoftKeyboard(this);
    }

    private void initDatas() {
        filterDataList = new ArrayList<>();
        arrName = new ArrayList<>();
        // Starts as a copy of every contact, so positions line up before any search happens.
        contactModels = ContactManager.getInstance().getArrContact();
        for (int i = 0; i < contactModels.size(); i++) {
            filterDataList.add(contactModels.get(i));
        }
        // Called only after contactModels is set, because initViews checks its size to decide
        // whether to wire the side bar and row clicks.
        initViews();
        // With no contacts no adapter is created and mAdapter stays null. The side bar listener is
        // then never set, and onTextChanged skips the search, so nothing touches the adapter.
        if (contactModels.size() > 0) {
            for (ContactModel row : contactModels) {
                arrName.add(row.getName());
            }

            mAdapter = new ContactAdapter(this, arrName);
            stickyList.setEmptyView(findViewById(R.id.empty));
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);
            stickyList.setAdapter(mAdapter);
            stickyList.setStickyHeaderTopOffset(-20);
            stickyList.setFastScrollEnabled(false);
            stickyList.setFastScrollAlwaysVisible(false);

        }

    }

    private void initViews() {
        Button btn_cancle = findViewById(R.id.btn_fragment_add_favorite__cancel);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard.hideSoftKeyboard(CreateContactFavoriteActivity.this);
                onBackPressed();
            }
        });

        stickyList = findViewById(R.id.ltv_fragment_add_favorites__name);
        img_cancle = findViewById(R.id.img_cancle);
        final EditText ed_search = findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(this);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_cancle.setVisibility(View.INVISIBLE);
                // Clearing the text fires onTextChanged with empty text, which restores the full
                // list.
                ed_search.setText("");
                HideKeyboard.hideSoftKeyboard(CreateContactFavoriteActivity.this);
            }
        });

        if (contactModels.size() > 0) {
            SideBar sideBar = findViewById(R.id.sideBar);
            sideBar.setOnTouchingLetterChangedListener(this);
            stickyList.setOnItemClickListener(this);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay_clone1, R.anim.slide_down_clone1);
        HideKeyboard.hideSoftKeyboard(this);
    }


    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used; a result of -1 is ignored, so
        // the list does not move.
        int position = mAdapter.getPositionForSection(s.charAt(0) + "");
        if (position != -1) {
            stickyList.setSelection(position);
        }
    }

    /**
     * Matching ignores case and checks the name and only the first number, so every contact needs
     * at least one number. Example: "an" becomes "AN", which is found in "ANNA", so Anna is kept.
     */
    private void searchData(String text) {
        filterDataList.clear();
        // Empty text restores every contact and the original name list.
        if (text.isEmpty()) {
            filterDataList.addAll(contactModels);
            mAdapter.setUpdateAdapter(arrName);
        } else {
            // A fresh list replaces the cleared one, and positions then follow the filtered order.
            filterDataList = new ArrayList<>();
            for (int i = 0; i < contactModels.size(); i++) {
                ContactModel contactModel = contactModels.get(i);
                if (contactModel.getName().toUpperCase().contains(text.toUpperCase()) || contactModel.getNumber().get(0).toUpperCase().contains(text.toUpperCase())) {
                    filterDataList.add(contactModel);
                }

            }
            ArrayList<String> arr = new ArrayList<>();
            for (int i = 0; i < filterDataList.size(); i++) {
                arr.add(filterDataList.get(i).getName());
            }

            mAdapter.setUpdateAdapter(arr);
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is shown only while there is text to clear.
        if (s.length() > 0) {
            img_cancle.setVisibility(View.VISIBLE);
        } else {
            img_cancle.setVisibility(View.INVISIBLE);
        }
        if (contactModels.size() > 0) {
            searchData(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean check = true;
        // An isLike of 1 means the contact is already a favorite; any other value lets it be
        // added.
        if (filterDataList.get(position).getIsLike() == 1)
            check = false;
        if (check) {
            Toast.makeText(this, "Successful!", Toast.LENGTH_SHORT).show();
            ContactUtil contactEdit = new ContactUtil(this);
            contactEdit.addContactFavorite(filterDataList.get(position).getId());
            // Also marks the contact with the same id in contactModels, so this list matches what
            // was stored.
            for (int i = 0; i < contactModels.size(); i++) {
                if (contactModels.get(i).getId() == filterDataList.get(position).getId()) {
                    contactModels.get(i).setIsLike(1);
                }
            }

        } else {
            Toast.makeText(this, "Contact exist!", Toast.LENGTH_SHORT).show();
        }
        HideKeyboard.hideSoftKeyboard(this);
        // The screen closes in both cases, whether the contact was added or already existed.
        onBackPressed();
    }
}
