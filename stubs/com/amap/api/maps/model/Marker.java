// Stand-in for AMap's Marker (AMap is not served here): a marker kept in the stand-in AMap's list instead of drawn.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> markers;
    private LatLng position;
    private BitmapDescriptor icon;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        markers.remove(this);
    }
}
