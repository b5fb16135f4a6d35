// Stand-in for the JPush SDK's ReportTask (not served here): runs JsonCache's merge-and-send of cached reports.
package cn.jiguang.cache3;

import android.content.Context;

import org.json.JSONArray;

public final class ReportTask implements Runnable {
    private final Context context;
    private final JSONArray reports;
    private final String sdkType;

    public ReportTask(Context context, JSONArray reports, String sdkType) {
        this.context = context;
        this.reports = reports;
        this.sdkType = sdkType;
    }

    @Override
    public void run() {
        JsonCache.sendCachedReports(context, reports, sdkType);
    }
}
