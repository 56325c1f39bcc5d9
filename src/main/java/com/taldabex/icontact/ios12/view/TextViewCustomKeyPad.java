/*
 * A TextView that always shows FontUtil.BOLD_FONT. Each of the three constructors calls init after
 * the superclass has applied layout attributes, so any typeface or font family set in XML is
 * replaced.
 */
package com.taldabex.icontact.ios12.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.taldabex.icontact.ios12.util.FontUtil;

/**
 * A TextView in the keypad's bold font.
 */
public class TextViewCustomKeyPad extends AppCompatTextView {

    public TextViewCustomKeyPad(Context context) {
        super(context);
        init();
    }

    public TextViewCustomKeyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewCustomKeyPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(FontUtil.BOLD_FONT);
    }
}
