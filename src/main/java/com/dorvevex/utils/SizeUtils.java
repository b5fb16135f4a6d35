package com.dorvevex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtils {

    /**
     * Screen width (width true) or height in pixels.
     */
    public static int getWidth_Height(Context context, boolean width) {
        // The metrics follow the current orientation, so width and height swap on rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width ? metrics.widthPixels : metrics.heightPixels;
    }
}
