// Stand-in for AMap's Inputtips (AMap's search web service is not reachable here): the tips are the places of the
// stand-in's list (com.amap.api.services.core.PlaceList) whose name, district or address contains the keyword,
// delivered with code 1000 (success) on the main looper as the SDK delivers its answers. All places lie in Chengdu,
// so the query's city changes nothing.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        String keyword = query.getKeyword().trim();
        final List<Tip> tips = new ArrayList<>();
        for (PlaceList.Place place : PlaceList.get()) {
            if (!keyword.isEmpty() && (place.name.contains(keyword) || place.district.contains(keyword) || place.address.contains(keyword))) {
                tips.add(new Tip(place.name, place.district, place.point));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
