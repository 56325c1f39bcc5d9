/*
 * A TextView that always shows FontUtil.MEDIUM_FONT. Every constructor ends in init, which runs
 * after the superclass has applied layout attributes, so this typeface replaces any typeface or
 * font family the XML set.
 */
package com.taldabex.icontact.ios12.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.taldabex.icontact.ios12.util.FontUtil;

/**
 * A TextView in the app's medium font.
 */
public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
        init();
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(FontUtil.MEDIUM_FONT);
    }
}
