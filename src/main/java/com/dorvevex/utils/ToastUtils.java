package com.dorvevex.utils;

import android.widget.Toast;

import com.dorvevex.MyApp;

public class ToastUtils {

    /**
     * A short toast on the application context; a null message (a server reply without msg)
     * shows as empty text.
     */
    public static void show(String msg) {
        // The application context lets this run without an activity. MyApp.getInstance must
        // already be set.
        Toast.makeText(MyApp.getInstance, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
