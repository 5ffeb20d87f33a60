/*
 * Loads the Avenir and Biko Bold fonts from the app's assets into one lazily created shared
 * instance, whose getters always return the same two Typeface objects.
 */
package com.brilenia.util;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * App Specific use of typefaces, creating typeface once
 */
public class TypeFaceClass {

    private static TypeFaceClass instante = null;
    private Typeface typeface_avenir,typeface_bikoBold;

    public static TypeFaceClass getInstance(Activity activity) {

        // Only the first caller's activity is used to read the assets; later arguments are
        // ignored.
        if (instante == null)
            instante = new TypeFaceClass(activity);
        return instante;
    }

    private TypeFaceClass(Activity activity) {
        typeface_avenir = Typeface.createFromAsset(activity.getAssets(), "fonts/Avenir.ttf");
        typeface_bikoBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Biko_Bold.otf");
    }

    public Typeface getTypefaceAvenir() {
        return typeface_avenir;
    }
    public Typeface getTypefaceBikoBold() {
        return typeface_bikoBold;
    }

}
