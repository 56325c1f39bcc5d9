/*
 * Shows the call log as a list with two tabs, all calls and missed calls only. A background task
 * copies the history from CallManager, and on the main thread refills callHistoryModels and
 * switches to the all-calls tab. The missed tab builds a filtered copy on each tap. Each tab gets
 * its own adapter and its own listener set, because row positions index the list that adapter
 * shows. A row can be removed, called, opened as a contact by loose number match, or long-pressed
 * to show a TouchDialog.
 */
package com.taldabex.icontact.ios12.view.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.CallManager;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.model.CallHistoryModel;
import com.taldabex.icontact.ios12.model.ContactModel;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.util.ContactUtil;
import com.taldabex.icontact.ios12.view.activity.DetailContactActivity;
import com.taldabex.icontact.ios12.view.adapter.RecentAdapter;
import com.taldabex.icontact.ios12.view.dialog.TouchDialog;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RecentFragment extends Fragment implements View.OnClickListener{
    private ListView list_recent;
    private ImageView img_missrec, img_allrec, imageLoading;

    /**
     * The loading spinner's frame animation, started before a load and stopped when it ends.
     */
    private AnimationDrawable frameAnimation;
    private RecentAdapter recentAdapter;
    /**
     * missHistory is rebuilt from callHistoryModels each time the missed tab is selected.
     */
    private ArrayList<CallHistoryModel> callHistoryModels, missHistory;
    /**
     * A scratch flag the listeners share, reset before each contact search.
     */
    boolean check = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The list must exist before the loading task runs, because onPostExecute fills it in
        // place.
        callHistoryModels = new ArrayList<>();
        initViews(view);
        callHistoryModels.clear();
        // The image's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        frameAnimation = (AnimationDrawable) imageLoading.getBackground();
        frameAnimation.start();
        imageLoading.setVisibility(View.VISIBLE);
        new LoadRecentesTask().execute();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        img_missrec = view.findViewById(R.id.img_missrec);
        img_allrec = view.findViewById(R.id.img_allrec);
        list_recent = view.findViewById(R.id.list_recent);
        imageLoading = view.findViewById(R.id.image_loading);
        OverScrollDecoratorHelper.setUpOverScroll(list_recent);
        img_missrec.setOnClickListener(this);
        img_allrec.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history on every resume; because onResume follows onViewCreated, the first
        // display starts two loads.
        imageLoading.setVisibility(View.VISIBLE);
        new LoadRecentesTask().execute();
    }

    /**
     * Listeners for the all-calls tab; every position indexes callHistoryModels.
     */
    private RecentAdapter.Remove removeListener = new RecentAdapter.Remove() {
        @Override
        public void Remove(int position) {
            // Passes the row's number to ContactUtil.deleteRecent, then drops the row locally so
            // the list updates without a reload.
            ContactUtil.deleteRecent(callHistoryModels.get(position).getNum());
            callHistoryModels.remove(position);
            recentAdapter.notifyDataSetChanged();
        }

        @Override
        public void Info(int position) {
            check = false;
            ContactModel rowContact = new ContactModel();
            for (ContactModel row : ContactManager.getInstance().getArrContact()) {
                // PhoneNumberUtils.compare tolerates formatting differences between numbers. Only
                // each contact's first number is tried, and the first match wins.
                if (PhoneNumberUtils.compare(row.getNumber().get(0), callHistoryModels.get(position).getNum())) {
                    rowContact = row;
                    check = true;
                    break;
                }
            }
            if (check) {
                Intent intent = new Intent(getActivity(), DetailContactActivity.class);
                intent.putExtra(Common.CONTACT, rowContact);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right1_clone1, R.anim.right2_clone1);
            } else {
                // No contact matched, so a short toast is shown instead of opening the detail
                // screen.
                Toast.makeText(getActivity(), "Contact don't exist", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void Call(int position) {
            CallUtil.callPhone(callHistoryModels.get(position).getNum());
        }

        @Override
        public void LongClick(int position) {
            final String num = callHistoryModels.get(position).getNum();
            check = false;
            ContactModel rowContact = new ContactModel();
            for (ContactModel row : ContactManager.getInstance().getArrContact()) {
                if (PhoneNumberUtils.compare(row.getNumber().get(0), num)) {
                    rowContact = row;
                    check = true;
                    break;
                }
            }
            TouchDialog touchDialog;
            if (check) {
                // A known contact gives the dialog its photo and name alongside the number.
                touchDialog = TouchDialog.newInstance(15, 2f, false, false, rowContact.getPhotoUri(), rowContact.getName(), num);
            } else {
                // An unknown number gets empty strings for photo and name.
                touchDialog = TouchDialog.newInstance(15, 2f, false, false, "", "", num);
            }
            // Uses the activity's framework FragmentManager, not the support one.
            touchDialog.show(getActivity().getFragmentManager(), "blur_sample");
        }
    };

    /**
     * The same actions as removeListener, but positions index missHistory.
     */
    private RecentAdapter.Remove missListener = new RecentAdapter.Remove() {
        @Override
        public void Remove(int position) {
            // Only the missed list loses this row; callHistoryModels still holds the entry until
            // the next load refills it.
            ContactUtil.deleteRecent(missHistory.get(position).getNum());
            missHistory.remove(position);
            recentAdapter.notifyDataSetChanged();
        }

        @Override
        public void Info(int position) {
            check = false;
            ContactModel rowContact = new ContactModel();
            for (ContactModel row : ContactManager.getInstance().getArrContact()) {
                if (PhoneNumberUtils.compare(row.getNumber().get(0), missHistory.get(position).getNum())) {
                    rowContact = row;
                    check = true;
                    break;
                }
            }
            if (check) {
                Intent intent = new Intent(getActivity(), DetailContactActivity.class);
                intent.putExtra(Common.CONTACT, rowContact);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right1_clone1, R.anim.right2_clone1);
            } else {
                Toast.makeText(getActivity(), "Contact don't exist", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void Call(int position) {
            CallUtil.callPhone(missHistory.get(position).getNum());
        }

        @Override
        public void LongClick(int position) {
            final String num = missHistory.get(position).getNum();
            check = false;
            ContactModel rowContact = new ContactModel();
            for (ContactModel row : ContactManager.getInstance().getArrContact()) {
                if (PhoneNumberUtils.compare(row.getNumber().get(0), num)) {
                    rowContact = row;
                    check = true;
                    break;
                }
            }
            TouchDialog touchDialog;
            if (check) {
                touchDialog = TouchDialog.newInstance(15, 2f, false, false, rowContact.getPhotoUri(), rowContact.getName(), num);
            } else {
                touchDialog = TouchDialog.newInstance(15, 2f, false, false, "", "", num);
            }
            touchDialog.show(getActivity().getFragmentManager(), "blur_sample");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_missrec:
                showRecentMiss();
                break;

            case R.id.img_allrec:
                showRecentAll();
                break;
            default:
                break;
        }
    }


    private void showRecentMiss() {
        img_missrec.setImageResource(R.drawable.ic_recent_missed_checked_white_clone);
        img_allrec.setImageResource(R.drawable.ic_recent_all_normal_white_clone);
        // A fresh list each time, holding the same entry objects as callHistoryModels.
        missHistory = new ArrayList<>();
        for (int i = 0; i < callHistoryModels.size(); i++) {
            // Keeps entries whose type equals CallLog.Calls.MISSED_TYPE; every other type is
            // skipped.
            if (callHistoryModels.get(i).getType() == CallLog.Calls.MISSED_TYPE){
                missHistory.add(callHistoryModels.get(i));
            }
        }
        // Unlike the all-calls adapter, this one is not set to single swipe mode.
        recentAdapter = new RecentAdapter(getActivity(), missHistory, missListener);
        list_recent.setAdapter(recentAdapter);
    }

    private void showRecentAll() {
        img_missrec.setImageResource(R.drawable.ic_recent_missed_normal_white_clone);
        img_allrec.setImageResource(R.drawable.ic_recent_all_checked_white_clone);

        // The adapter holds callHistoryModels itself, so a later clear and refill changes what it
        // shows.
        recentAdapter = new RecentAdapter(getActivity(), callHistoryModels, removeListener);
        // In single mode the swipe library keeps at most one row open at a time.
        recentAdapter.setMode(Attributes.Mode.Single);
        list_recent.setAdapter(recentAdapter);
        list_recent.setSelected(true);
    }

    /**
     * Loads the history off the main thread; a new instance is needed for each load, since an
     * AsyncTask runs only once.
     */
    private  class LoadRecentesTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<CallHistoryModel> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            // Loads into a list of the task's own; the shown list is only changed on the main
            // thread in onPostExecute.
            loaded = new ArrayList<>(CallManager.getInstance().getCallHistory());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clears and refills the same list object, so an adapter holding it shows the new data
            // after the reset below.
            callHistoryModels.clear();
            callHistoryModels.addAll(loaded);
            // After each load, this switches back to the all-calls tab even if missed calls were
            // showing.
            showRecentAll();
            list_recent.setVisibility(View.VISIBLE);
            imageLoading.setVisibility(View.GONE);
            // The spinner is hidden and its animation stopped only once the data is in place.
            frameAnimation.stop();
        }
    }
}
