// Stand-in for AMap's RegeocodeAddress (AMap's search web service is not reachable here): the address of the nearest
// place of the stand-in's list.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
