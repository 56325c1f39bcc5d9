/*
 * Builds the settings screen. It binds the vibrate switch to the STATE_VIBRATE preference, using
 * the same true default the keypad reads, and writes each change at once. It also wires three rows
 * to the rate library: one opens the privacy policy from a string resource, one shows a rate
 * dialog, and one starts a feedback email.
 */
package com.taldabex.icontact.ios12.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.util.AppPref;

import company.librate.OtherUtil;
import company.librate.RateDialog;

import vn.luongvo.widget.iosswitchview.SwitchView;

public class SettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        final AppPref appPref = AppPref.getPref(getContext());

        SwitchView switchView = view.findViewById(R.id.switch_vibrate);
        // An unset preference shows as on, matching the default the keypad uses when deciding
        // whether to vibrate.
        switchView.setChecked(appPref.getBoolean(AppPref.STATE_VIBRATE, true));
        switchView.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(vn.luongvo.widget.iosswitchview.SwitchView switchView, boolean isChecked) {
                // Saved as soon as the switch flips; the keypad reads this value on each key
                // press, so the change applies on the next tap.
                appPref.putBoolean(AppPref.STATE_VIBRATE, isChecked);
            }
        });

        view.findViewById(R.id.layout_pp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the privacy policy text from a string resource to the library helper.
                OtherUtil.privacyPolicy(getContext(), getString(R.string.privacy_policy));
            }
        });

        view.findViewById(R.id.layout_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built for each tap.
                RateDialog rateDialog = new RateDialog(getContext(), "", false);
                rateDialog.show();

            }
        });

        view.findViewById(R.id.layout_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed feedback address to the library's email helper.
                OtherUtil.sentEmail(getContext(), "contact@mail.example");
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }
}
