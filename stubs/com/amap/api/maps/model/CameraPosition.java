// Stand-in for AMap's CameraPosition (AMap is not served here): the map centre and zoom level kept by the stand-in AMap.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
