/*
 * Loads three bundled font files from the app assets once and exposes them as shared Typeface
 * constants; the private constructor keeps the class from being instantiated.
 */
package com.taldabex.icontact.ios12.util;

import android.graphics.Typeface;

import com.taldabex.icontact.ios12.App;

public class FontUtil {
    public static final Typeface MEDIUM_FONT = getTypeface("fonts/SanFranciscoDisplay-Medium.otf");
    public static final Typeface HEAVY_FONT = getTypeface("fonts/SanFranciscoDisplay-Heavy.otf");
    public static final Typeface BOLD_FONT = getTypeface("fonts/SanFranciscoDisplay-Bold.otf");

    /**
     * Runs during static initialization, so App.getContext() must already return a context the
     * first time any font constant is touched.
     */
    private static Typeface getTypeface(String path){
        return  Typeface.createFromAsset(App.getContext().getAssets(), path);
    }

    private FontUtil(){

    }
}
