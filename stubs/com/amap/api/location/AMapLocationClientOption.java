// Stand-in for AMap's AMapLocationClientOption (AMap location is a device, not served here): the options are kept only.
package com.amap.api.location;

public class AMapLocationClientOption {
    private AMapLocationMode locationMode;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
