/*
 * Supplies the five pages of the main pager: positions 0 to 4 give the favorites, recents,
 * contacts, keypad and settings fragments. FragmentPagerAdapter calls getItem only when the
 * FragmentManager does not already hold the page, so each call builds a new fragment.
 */
package com.taldabex.icontact.ios12.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldabex.icontact.ios12.view.fragment.ContactFragment;
import com.taldabex.icontact.ios12.view.fragment.FavoriteFragment;
import com.taldabex.icontact.ios12.view.fragment.KeypadFragment;
import com.taldabex.icontact.ios12.view.fragment.RecentFragment;
import com.taldabex.icontact.ios12.view.fragment.SettingFragment;

public class MainPaperAdapter  extends FragmentPagerAdapter {

    public MainPaperAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FavoriteFragment();
                break;
            case 1:
                fragment = new RecentFragment();
                break;
            case 2:
                fragment = new ContactFragment();
                break;
            case 3:
                fragment =new KeypadFragment();
                break;
            case 4:
                fragment = new SettingFragment();
                break;
            // Reached only if getCount grows past 5; such a page falls back to the keypad.
            default:
                fragment = new KeypadFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases handled in getItem.
        return 5;
    }
}
