// Stand-in for the JPush SDK's cn.jiguang.data.report.ReportSender (not served here): sends JsonCache's cached reports in the background.
package cn.jiguang.data.report;

import android.content.Context;

import cn.jiguang.cache3.ReportTask;
import cn.jiguang.push.executor.TaskExecutor;

import org.json.JSONArray;

public final class ReportSender {

    public static void send(Context context) {
        TaskExecutor.getInstance().execute(new ReportTask(context, new JSONArray(), ""));
    }
}
