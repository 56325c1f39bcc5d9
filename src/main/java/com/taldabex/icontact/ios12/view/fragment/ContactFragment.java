/*
 * Shows the contacts held by ContactManager in a sticky-header list with a letter side bar, a
 * search box and an add button. contactModels holds the contact models, arrName holds the names
 * given to the adapter, and filterDataList holds the models behind the rows currently shown, so a
 * row position maps straight to a contact. onViewCreated loads all three lists and wires the
 * views. onResume reloads them only after the add button has been pressed, which covers returning
 * from the contact-creation screen. A long press opens a TouchDialog for the pressed contact after
 * a short delay.
 */
package com.taldabex.icontact.ios12.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.util.HideKeyboard;
import com.taldabex.icontact.ios12.view.SideBar;
import com.taldabex.icontact.ios12.view.activity.CreateContactActivity;
import com.taldabex.icontact.ios12.view.activity.DetailContactActivity;
import com.taldabex.icontact.ios12.view.adapter.ContactAdapter;
import com.taldabex.icontact.ios12.view.dialog.TouchDialog;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactFragment extends Fragment implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemLongClickListener {

    private TextView empty;
    private StickyListHeadersListView stickyList;
    private ArrayList<String> arrName;
    private ContactAdapter contactAdapter;
    private SideBar sideBar;
    private ImageView imgCannel;
    private EditText edtSearch;
    private ImageView imgAdd;
    private ArrayList<ContactModel> contactModels;
    /**
     * Must stay in the same order as the names last given to the adapter, because the click
     * handlers index it by row position.
     */
    private ArrayList<ContactModel> filterDataList;
    /**
     * Set by the add button so the next onResume reloads contacts; cleared once that reload runs.
     */
    private boolean isUpdate = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        edtSearch.clearFocus();
        // Rebuilds the lists just as onViewCreated does. If there are still no contacts, nothing
        // but the flag changes.
        if (isUpdate) {
            filterDataList = new ArrayList<>();
            contactModels = ContactManager.getInstance().getArrContact();
            arrName = new ArrayList<>();
            for (int i = 0; i < contactModels.size(); i++) {
                filterDataList.add(contactModels.get(i));
            }
            if (contactModels.size() > 0) {
                for (ContactModel row : contactModels) {
                    arrName.add(row.getName());
                }
                if (contactAdapter == null) {
                    // The phone had no contacts when the tab opened, so the list, its listeners
                    // and the side bar were never set up. initViews adds the search watcher again.
                    edtSearch.removeTextChangedListener(this);
                    onViewCreated(getView(), null);
                }
                // Shows every name again, matching the freshly copied filterDataList.
                contactAdapter.setUpdateAdapter(arrName);
            }
            isUpdate = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts as a copy of every contact so positions line up with the unfiltered adapter.
        filterDataList = new ArrayList<>();
        contactModels = ContactManager.getInstance().getArrContact();
        arrName = new ArrayList<>();
        for (int i = 0; i < contactModels.size(); i++) {
            filterDataList.add(contactModels.get(i));
        }
        // Runs before the size check so the search box and the add and cancel buttons work even
        // with no contacts; it must follow loading because initViews reads contactModels.
        initViews(view);

        if (contactModels.size() > 0) {
            for (ContactModel row : contactModels) {
                arrName.add(row.getName());
            }

            // The adapter exists only when there are contacts; with none, contactAdapter stays
            // null and the empty view shows, which is the null check onResume relies on.
            contactAdapter = new ContactAdapter(getActivity(), arrName);
            stickyList.setEmptyView(view.findViewById(R.id.empty));
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);
            stickyList.setAdapter(contactAdapter);
            stickyList.setStickyHeaderTopOffset(-20);
            stickyList.setFastScrollEnabled(false);
            stickyList.setFastScrollAlwaysVisible(false);
        }
    }

    private void initViews(View view) {
        empty = view.findViewById(R.id.empty);
        stickyList = view.findViewById(R.id.list);
        stickyList.setEmptyView(empty);

        imgCannel = view.findViewById(R.id.img_cancle);
        edtSearch = view.findViewById(R.id.ed_search);
        edtSearch.addTextChangedListener(this);
        imgCannel.setOnClickListener(this);

        imgAdd = view.findViewById(R.id.img_add);
        // The side bar and row listeners are attached only when contacts exist, because their
        // handlers use contactAdapter and filterDataList.
        if (contactModels.size() > 0) {
            sideBar = view.findViewById(R.id.sideBar);
            sideBar.setOnTouchingLetterChangedListener(this);
            stickyList.setOnItemClickListener(this);
            stickyList.setOnItemLongClickListener(this);
        }

        imgAdd.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cancle:
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the full list.
                imgCannel.setVisibility(View.INVISIBLE);
                edtSearch.setText("");
                HideKeyboard.hideSoftKeyboard(getActivity());
                break;
            case R.id.img_add:
                // Set before starting the activity and reset if starting it throws, so onResume
                // reloads only after a real visit to the create screen.
                isUpdate = true;
                try {
                    Intent i = new Intent(getActivity(), CreateContactActivity.class);
                    i.setAction(Common.ADD_NOR);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_up_clone1, R.anim.stay_clone1);
                } catch (Exception e) {
                    isUpdate = false;
                }

                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The letter's first character is looked up as a section; -1 means no contact name falls
        // under it, and the list then stays where it is.
        int position = contactAdapter.getPositionForSection("" + s.charAt(0));
        if (position != -1) {
            stickyList.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HideKeyboard.hideSoftKeyboard(getActivity());
        Intent intent = new Intent(getActivity(), DetailContactActivity.class);
        // Position indexes filterDataList, not contactModels: after searching "an" leaves two
        // matches, tapping row 1 opens the second match.
        intent.putExtra(Common.CONTACT, filterDataList.get(position));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right1_clone1, R.anim.right2_clone1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The cancel icon is visible only while there is search text.
        if (s.length() > 0) {
            imgCannel.setVisibility(View.VISIBLE);
        } else {
            imgCannel.setVisibility(View.INVISIBLE);
        }
        // Skipped with no contacts, since contactAdapter is null then.
        if (contactModels.size() > 0) {
            searchData(s.toString());
        }
    }

    private void searchData(String s) {
        filterDataList.clear();
        // An empty query restores all names and models. Any other query keeps the contacts whose
        // name or first number contains the text.
        if (s.isEmpty()) {
            contactAdapter.setUpdateAdapter(arrName);
            for (int i = 0; i < contactModels.size(); i++) {
                filterDataList.add(contactModels.get(i));
            }

        } else {

            filterDataList = new ArrayList<>();
            for (int i = 0; i < contactModels.size(); i++) {
                ContactModel contactModel = contactModels.get(i);

                // Case-insensitive substring match: "ann" matches "Joanna", and "555" matches a
                // first number "0555123". Each contact needs at least one number, or get(0)
                // throws.
                if (contactModel.getName().toUpperCase().contains(s.toUpperCase()) || contactModel.getNumber().get(0).toUpperCase().contains(s.toUpperCase())) {
                    filterDataList.add(contactModel);
                }
            }
            // The names are rebuilt from the filtered models so the adapter rows and
            // filterDataList share indices.
            ArrayList<String> arr = new ArrayList<>();
            for (int i = 0; i < filterDataList.size(); i++) {
                arr.add(filterDataList.get(i).getName());
            }
            contactAdapter.setUpdateAdapter(arr);

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // After 300 ms the device vibrates and the dialog opens; filterDataList is read when the
        // runnable runs, not at the moment of the press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CallUtil.runVibrate(getContext());
                TouchDialog blurDialogFragment = TouchDialog.newInstance(15, 2, false, false,
                        filterDataList.get(position).getPhotoUri(), filterDataList.get(position).getName(), filterDataList.get(position).getNumber().get(0));
                // TouchDialog is shown through the activity's framework FragmentManager, not this
                // support fragment's manager.
                blurDialogFragment.show(getActivity().getFragmentManager(), "blur_sample");
            }
        }, 300);
        // Returning true consumes the long press, so the item click does not also run.
        return true;
    }


}
