/*
 * Moves one AMap marker along a polyline over a set duration, using a main-looper Handler that
 * moves it every STEP ms. setPoints must come before startSmoothMove, because it creates the
 * marker that moveStep moves. setDescriptor can come before or after setPoints. destroy stops the
 * movement and removes the marker from the map.
 */
package com.dorvevex.custom;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家标记，可沿轨迹点平滑移动
 */
public class MySmoothMoveMarker {
    private static final long STEP = 100;               //移动刷新间隔(毫秒)

    private AMap aMap;
    private int id;                                     //商家id
    private Marker marker;
    private BitmapDescriptor descriptor;
    private List<LatLng> points = new ArrayList<>();
    private long totalDuration;                         //总时长(毫秒)
    private long startTime;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable moveStep = new Runnable() {
        @Override
        public void run() {
            // The fraction is the elapsed uptime divided by totalDuration, capped at 1. A duration
            // of 0 jumps straight to the end. For example, 2500 ms into a 10000 ms move gives 0.25
            // of the track length.
            float fraction = totalDuration == 0 ? 1 : Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / totalDuration);
            marker.setPosition(pointAt(fraction));
            // The step posts itself again only while the end has not been reached, so the chain
            // stops by itself once the fraction hits 1.
            if (fraction < 1) handler.postDelayed(this, STEP);
        }
    };

    public MySmoothMoveMarker(AMap aMap) {
        this.aMap = aMap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) marker.setIcon(descriptor);
    }

    /**
     * 设置轨迹，标记回到起点
     */
    public void setPoints(List<LatLng> points) {
        // Keeps its own copy, so later changes to the caller's list don't move the track. An empty
        // list throws at get(0).
        this.points = new ArrayList<>(points);
        // Stops any move in progress, so the marker stays at the new start instead of following
        // the old timing.
        handler.removeCallbacks(moveStep);
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(this.points.get(0)).icon(descriptor));
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    /**
     * @param duration 总时长(秒)
     */
    public void setTotalDuration(int duration) {
        // Converts seconds to milliseconds with a long multiplication, so a large number of
        // seconds cannot overflow an int.
        this.totalDuration = duration * 1000L;
    }

    public void startSmoothMove() {
        // Clears a pending step first, so calling start twice does not run two chains that each
        // move the marker.
        handler.removeCallbacks(moveStep);
        startTime = SystemClock.uptimeMillis();
        handler.post(moveStep);
    }

    public void destroy() {
        handler.removeCallbacks(moveStep);
        if (marker != null) marker.remove();
        marker = null;
    }

    /**
     * 轨迹上按长度比例 fraction 处的点
     */
    private LatLng pointAt(float fraction) {
        // The track length is summed again on every step. For segments of 300 m and 100 m and a
        // fraction of 0.5, left is 200, which lands in the first segment at t ≈ 0.667.
        float total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        float left = total * fraction;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            float length = AMapUtils.calculateLineDistance(a, b);
            // Segments of zero length are skipped, which avoids a division by zero. Interpolation
            // is linear in latitude and longitude within the segment.
            if (left <= length && length > 0) {
                double t = left / length;
                return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
            }
            left -= length;
        }
        // This covers rounding past the last segment and a track with a single point.
        return points.get(points.size() - 1);
    }
}
