// Stand-in for AMap's RouteSearch (AMap's search web service is not reachable here): a ride route is one path of the
// straight-line (great-circle) distance between the two points, ridden at 15 km/h, delivered with code 1000
// (success) to the listener set at delivery time, on the main looper as the SDK delivers its answers.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.util.Collections;

public class RouteSearch {
    /**
     * The SDK times a routed road path; here 15 km/h is about 4.17 m/s, so 1000 m always takes 240
     * s.
     */
    private static final double RIDE_SPEED = 15 / 3.6;

    private final Context context;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        this.context = context;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        float distance = PlaceList.distance(query.fromAndTo.from, query.fromAndTo.to);
        final RideRouteResult result = new RideRouteResult(
                Collections.singletonList(new RidePath(distance, Math.round(distance / RIDE_SPEED))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRideRouteSearched(result, 1000);
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}
