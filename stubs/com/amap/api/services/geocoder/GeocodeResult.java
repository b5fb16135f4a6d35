// Stand-in for AMap's GeocodeResult (AMap's search web service is not reachable here): only named by the listener;
// no forward geocoding is requested.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
