// Stand-in for AMap's GeocodeSearch (AMap's search web service is not reachable here): reverse geocoding names the
// place of the stand-in's list (com.amap.api.services.core.PlaceList) nearest to the point, as district + address +
// name, delivered with code 1000 (success) on the main looper as the SDK delivers its answers.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PlaceList.Place place = PlaceList.nearest(query.point);
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(place.district + place.address + place.name));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
