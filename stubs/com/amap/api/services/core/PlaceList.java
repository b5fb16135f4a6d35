// Not an AMap class: the place list that the stand-ins of AMap's search web service (not reachable here) answer from.
// It is read from the classpath resource /com/amap/api/services/places.txt (kept in stubs/), one place a line:
// name|district|address|latitude|longitude.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PlaceList {
    private static List<Place> places;

    public static synchronized List<Place> get() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PlaceList.class.getResourceAsStream("/com/amap/api/services/places.txt"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) continue;
                    String[] f = line.split("\\|");
                    list.add(new Place(f[0], f[1], f[2], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }

    public static Place nearest(LatLonPoint point) {
        Place nearest = null;
        float best = Float.MAX_VALUE;
        for (Place place : get()) {
            float d = distance(point, place.point);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    public static class Place {
        public final String name;
        public final String district;
        public final String address;
        public final LatLonPoint point;

        Place(String name, String district, String address, LatLonPoint point) {
            this.name = name;
            this.district = district;
            this.address = address;
            this.point = point;
        }
    }
}
