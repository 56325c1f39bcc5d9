/*
 * Shows a quick-action popup for one contact or bare phone number over a blurred copy of the
 * screen, built on BlurDialogFragment. newInstance packs the blur settings and the photo, name and
 * number strings into the arguments Bundle, onAttach unpacks them into fields, and onCreateDialog
 * builds the view from those fields, so instances must come from newInstance: with no arguments
 * set, getArguments returns null and onAttach throws. The dialog offers call and message actions,
 * plus an add-contact action only when no name was given. The protected overrides hand the stored
 * blur settings back to the base class.
 */
package com.taldabex.icontact.ios12.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taldabex.icontact.ios12.R;
import com.taldabex.icontact.ios12.util.CallUtil;
import com.taldabex.icontact.ios12.util.Common;
import com.taldabex.icontact.ios12.view.activity.CreateContactActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class TouchDialog extends BlurDialogFragment {
    /**
     * Bundle keys written by newInstance and read back in onAttach; both sides must use the same
     * key for each value.
     */
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String KEY_PHOTO = "key_photo";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_NUMBER = "key_number";

    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private String name;
    private String number;
    private String photo;

    /**
     * An empty or null name marks the number as unknown. photo is a URI string for Glide. Both
     * callers in the document pass radius 15, down-scale factor 2, and no dimming or debug.
     */
    public static TouchDialog newInstance(int radius, float downScaleFactor, boolean dimming, boolean debug, String photo,String name, String number) {
        TouchDialog blurDialogFragment = new TouchDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        args.putString(KEY_NAME,name);
        args.putString(KEY_NUMBER,number);
        args.putString(KEY_PHOTO,photo);
        blurDialogFragment.setArguments(args);
        return blurDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The "" defaults turn absent or null strings into empty ones, so the length checks in
        // onCreateDialog never see null; for example, a contact whose photo URI is null arrives
        // here as "" and no image load is attempted.
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        name = args.getString(KEY_NAME,"");
        number = args.getString(KEY_NUMBER,"");
        photo = args.getString(KEY_PHOTO,"");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View view = inflater.inflate(R.layout.dialog_fragment_recents, null);

        builder.setView(view);
        // A non-empty name means a saved contact: its name replaces the number as the title and
        // the add rows are hidden; otherwise the number itself is the title and the add rows stay
        // visible.
        if (name.length() > 0) {
            if (photo.length() > 0)
            {
                // Glide loads the photo asynchronously into the round image; without a photo the
                // image defined in the layout stays.
                Glide.with(getActivity()).load(photo).into((CircleImageView) view.findViewById(R.id.img_user));
            }
            ((TextView) view.findViewById(R.id.txt_name)).setText(name);
            // A known contact cannot be added again
            view.findViewById(R.id.layout_add1).setVisibility(View.GONE);
            view.findViewById(R.id.layout_add2).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.txt_name)).setText(number);
        }

        // Call and message always use the number, even when the title shows the contact's name.
        view.findViewById(R.id.layout_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callPhone(number);
            }
        });
        view.findViewById(R.id.layout_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.sendSMS(number);
            }
        });
        view.findViewById(R.id.layout_add1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first so the popup is not left open behind the contact-creation
                // screen.
                dismiss();
                Intent intent = new Intent(getActivity(), CreateContactActivity.class);
                // The ADD_NUM action, together with the number under NUMBER_ADD, tells
                // CreateContactActivity which number this request is about.
                intent.setAction(Common.ADD_NUM);
                intent.putExtra(Common.NUMBER_ADD, number);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up_clone1,R.anim.stay_clone1);
            }
        });
        Dialog dialog = builder.create();
        // A transparent window background leaves only the inflated layout drawn over the blur,
        // without the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * These overrides are the settings the base class reads to configure the blur; all but
     * isActionBarBlurred return what newInstance stored.
     */
    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }
}
