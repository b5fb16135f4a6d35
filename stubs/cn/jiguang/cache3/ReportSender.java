// Stand-in for the JPush SDK's cn.jiguang.cache3.ReportSender (not served here): JPush's report server is not rebuilt: no connection (-1).
package cn.jiguang.cache3;

import android.content.Context;

import org.json.JSONObject;

public final class ReportSender {

    public static int send(Context context, JSONObject report, boolean retry) {
        return -1;
    }
}
