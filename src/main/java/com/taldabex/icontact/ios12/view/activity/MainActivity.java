/*
 * Hosts five pages in a ViewPager and keeps a row of five radio buttons in step with them. The
 * current page is held in index, written to AppPref under Common.FIRST_LOG in onPause and read
 * back in initViews, with 3 as the default. Swiping checks the matching radio button; checking a
 * radio button moves the pager without animation and clears the others through setRadioPress. The
 * ContactManager and CallManager singletons are requested at startup, before the pages are built.
 */
package com.taldabex.icontact.ios12.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.manager.CallManager;
import com.taldabex.icontact.ios12.manager.ContactManager;
import com.taldabex.icontact.ios12.util.AppPref;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.view.adapter.MainPaperAdapter;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton rdbActivityMainFavorite;
    private RadioButton rdbActivityMainRecents;
    private RadioButton rdbActivityMainContacts;
    private RadioButton rdbActivityMainKeypad;
    private RadioButton rdbActivityMainSetting;

    private ViewPager viewPager;
    private MainPaperAdapter adapter;
    /**
     * Ordered by page position 0 to 4, so setRadioPress can index it by position.
     */
    private RadioButton[] list;
    private boolean isFirst; // Set once the first onResume has run
    private int index = 0; // ViewPage position

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called only for the side effect of creating the two singletons; the returned instances
        // are discarded.
        ContactManager.getInstance();
        CallManager.getInstance();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate skips this because isFirst is still false. Later
        // resumes rebuild the adapter only while the first page is showing.
        if (isFirst && index == 0) {
            adapter = new MainPaperAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        }
        isFirst = true;
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_main);
        adapter = new MainPaperAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        rdbActivityMainFavorite = findViewById(R.id.rdb_activity_main__favorite);
        rdbActivityMainRecents = findViewById(R.id.rdb_activity_main__recents);
        rdbActivityMainContacts = findViewById(R.id.rdb_activity_main__contacts);
        rdbActivityMainKeypad = findViewById(R.id.rdb_activity_main__keypad);
        rdbActivityMainSetting = findViewById(R.id.rdb_activity_main__setting);
        list = new RadioButton[]{rdbActivityMainFavorite, rdbActivityMainRecents, rdbActivityMainContacts, rdbActivityMainKeypad, rdbActivityMainSetting};
        // This runs before initListeners attaches the check listener, so it fires no page change;
        // setRadioPress below then corrects the check to the restored page.
        rdbActivityMainFavorite.setChecked(true);
        // Example: on a first launch nothing is stored, so index is 3 and the pager opens on the
        // keypad page.
        index = AppPref.getPref(this).getInt(Common.FIRST_LOG, 3);
        viewPager.setCurrentItem(index,
                false);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        setRadioPress(index);
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button here fires onCheckedChanged, which calls setCurrentItem with
                // the same position and then setRadioPress.
                switch (position) {
                    case 0:
                        rdbActivityMainFavorite.setChecked(true);
                        break;
                    case 1:
                        rdbActivityMainRecents.setChecked(true);
                        break;
                    case 2:
                        rdbActivityMainContacts.setChecked(true);
                        break;
                    case 3:
                        rdbActivityMainKeypad.setChecked(true);
                        break;
                    case 4:
                        rdbActivityMainSetting.setChecked(true);
                        break;
                    default:
                        break;
                }
                index = position;


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rdbActivityMainFavorite.setOnCheckedChangeListener(this);
        rdbActivityMainRecents.setOnCheckedChangeListener(this);
        rdbActivityMainContacts.setOnCheckedChangeListener(this);
        rdbActivityMainKeypad.setOnCheckedChangeListener(this);
        rdbActivityMainSetting.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks made in setRadioPress arrive with isChecked false and are ignored, which stops
        // the two listeners from calling each other in a loop.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rdb_activity_main__favorite:
                    viewPager.setCurrentItem(0, false);
                    setRadioPress(0);
                    break;
                case R.id.rdb_activity_main__recents:
                    viewPager.setCurrentItem(1, false);
                    setRadioPress(1);
                    break;
                case R.id.rdb_activity_main__contacts:
                    viewPager.setCurrentItem(2, false);
                    setRadioPress(2);
                    break;
                case R.id.rdb_activity_main__keypad:
                    viewPager.setCurrentItem(3, false);
                    setRadioPress(3);
                    break;
                case R.id.rdb_activity_main__setting:
                    viewPager.setCurrentItem(4, false);
                    setRadioPress(4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: position 2 checks list[2] and unchecks entries 0, 1, 3 and 4. The bound of 5 must
     * match the length of list.
     */
    private void setRadioPress(int position) {
        index = position;
        for (int i = 0; i < 5; i++) {
            if (i == position) {
                list[i].setChecked(true);
            } else {
                list[i].setChecked(false);
            }
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the page can be restored the next time the activity is
        // created.
        AppPref.getPref(this).putInt(Common.FIRST_LOG, index);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
