// Stand-in for AMap's RegeocodeQuery (AMap's search web service is not reachable here): the point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    /**
     * radius and latLonType go unread here; the SDK searches only within the radius.
     */
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }
}
