/*
 * Lists the contacts from ContactManager whose isLike value is above zero, and lets the user call
 * them, open their details, preview them in a TouchDialog or remove them from favorites.
 * onViewCreated loads the contacts and wires the add button, then builds the favorites list and
 * its adapter only when contacts exist. The adapter reports each action by row index through the
 * RemoveFavo callback, and every index refers to contactFavorite. A removal updates storage
 * through ContactUtil, then the favorites list, then the isLike flag on the matching model in
 * contactModels.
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
import android.widget.ListView;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.util.ContactUtil;
import com.taldabex.icontact.ios12.view.activity.CreateContactFavoriteActivity;
import com.taldabex.icontact.ios12.view.activity.DetailContactActivity;
import com.taldabex.icontact.ios12.view.adapter.FavoriteAdapter;
import com.taldabex.icontact.ios12.view.dialog.TouchDialog;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
    private ImageView img_add;
    private ListView list_favorites;
    private ArrayList<ContactModel> contactModels;
    private ArrayList<ContactModel> contactFavorite;
    private FavoriteAdapter mFavoritesAdapter;

    public void load(){

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contactModels = ContactManager.getInstance().getArrContact();
        initViews(view);

        // With no contacts nothing is built. With contacts but no favorites, initData also skips
        // creating the adapter, so the list stays empty.
        if (contactModels.size() > 0) {
            getFavoriteContact();
            initData();
        }
    }

    private void getFavoriteContact() {
        contactFavorite = new ArrayList<>();
        for (ContactModel contact : contactModels) {
            // Any positive isLike counts as a favorite.
            if (contact.getIsLike()>0) {
                contactFavorite.add(contact);
            }
        }
    }

    private void initData() {
        if (contactFavorite.size() > 0) {
            mFavoritesAdapter = new FavoriteAdapter(getActivity(), contactFavorite, new FavoriteAdapter.RemoveFavo() {
                @Override
                public void Remove(int index) {
                    ContactUtil contactEdit = new ContactUtil(getActivity());
                    // The id is read before the row is removed, because removal shifts later
                    // indices. For example, with favorites [A, B, C], Remove(1) deletes B's
                    // favorite by id, and the list becomes [A, C].
                    int id = contactFavorite.get(index).getId();
                    contactEdit.deleteContactFavorite(id);
                    contactFavorite.remove(index);
                    mFavoritesAdapter.notifyDataSetChanged();
                    // Finds the model with the same id and clears its flag, so a later
                    // getFavoriteContact pass over contactModels leaves it out; the loop stops at
                    // the first match.
                    for (int i = 0; i < contactModels.size(); i++) {
                        if (contactModels.get(i).getId() == id) {
                            contactModels.get(i).setIsLike(0);
                            break;
                        }
                    }

                }

                @Override
                public void Info(int index) {
                    Intent intent = new Intent(getActivity(), DetailContactActivity.class);
                    intent.putExtra(Common.CONTACT, contactFavorite.get(index));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right1_clone1, R.anim.right2_clone1);
                }

                @Override
                public void Call(int index) {
                    // Dials the contact's first number only.
                    CallUtil.callPhone(contactFavorite.get(index).getNumber().get(0));
                }

                @Override
                public void LongClick(int index) {
                    // Opens at once, without the delay and vibration used in ContactFragment.
                    TouchDialog blurDialogFragment = TouchDialog.newInstance(15, 2, false, false,
                            contactFavorite.get(index).getPhotoUri(), contactFavorite.get(index).getName(), contactFavorite.get(index).getNumber().get(0));
                    blurDialogFragment.show(getActivity().getFragmentManager(), "blur_sample");
                }
            });

            list_favorites.setAdapter(mFavoritesAdapter);
            list_favorites.setSelected(true);
        }
    }

    private void initViews(View view) {
        img_add = view.findViewById(R.id.img_add);
        list_favorites = view.findViewById(R.id.list_favorites);
        // Opens the screen for adding a favorite. The list here is built only in onViewCreated, so
        // additions made there appear after the view is created again.
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CreateContactFavoriteActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_up_clone1, R.anim.stay_clone1);
            }
        });
    }
}
