/*
 * Reads the version code that PackageManager holds for the context's own package, passing flag 0
 * so no optional package details are fetched.
 */
package com.dorvevex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtils {

    /**
     * The app's versionCode, 0 if the package cannot be read.
     */
    public static int getCurVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
