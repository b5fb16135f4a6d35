// Stand-in for Umeng analytics' MobclickAgent (not served here): no analytics server, each call is only recorded in EVENTS.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        EVENTS.add("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause " + context.getClass().getName());
    }
}
