// Stand-in for AMap's BitmapDescriptorFactory (AMap is not served here): icons are kept as resource ids, nothing is drawn.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
