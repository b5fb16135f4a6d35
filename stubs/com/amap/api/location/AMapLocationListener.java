// Stand-in for AMap's AMapLocationListener (AMap location is a device, not served here): receives location fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
