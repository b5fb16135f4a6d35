// Stand-in for AMap's BusRouteResult (AMap's search web service is not reachable here): only named by the route listener;
// the app asks for ride routes only.
package com.amap.api.services.route;

public class BusRouteResult {
}
