// Stand-in for AMap's AMapLocationClient (AMap location is a device, not served here): startLocation reports one fix
// at the position of the system property amap.location ("lat,lng"; default Tianfu Square, Chengdu) to the listener
// set at that time, posted on the main looper as the SDK delivers its fixes.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void onDestroy() {
        listener = null;
    }

    /**
     * Reports one fix only; AMap by default keeps locating at the option's interval.
     */
    public void startLocation() {
        String[] latLng = System.getProperty("amap.location", "30.657420,104.065840").split(",");
        final AMapLocation location = new AMapLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }
}
