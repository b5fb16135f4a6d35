/*
 * Drives the map tab of a logged-in account under Robolectric against the test server, checking
 * the camera target, the reverse-geocoded title and the merchant markers as the camera moves. The
 * static helpers find the MapFragment among MainFragment's fragments and read its AMap and title
 * view. markers reduces the on-screen markers to a set of "lat,lng" strings, so comparisons ignore
 * order and marker objects. Location, geocoding and merchant fetches answer asynchronously, so
 * each check awaits the title and markers rather than reading them once.
 */
package com.dorvevex.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.MapInfo;
import com.dorvevex.view.HelpActivity;
import com.dorvevex.view.MessageActivity;
import com.dorvevex.view.SearchAddressActivity;
import com.dorvevex.view.WashCarActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

public class MapFragmentTest extends ServerTestBase {
    /** The address the reverse geocoding gives for the default location (Tianfu Square). */
    public static final String HOME = "青羊区人民中路一段天府广场";

    /**
     * Returns the first MapFragment in the activity's support fragment manager; a missing tab
     * fails the test here with AssertionError instead of a null further on.
     */
    public static MapFragment map(MainFragment main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                return (MapFragment) f;
            }
        }
        throw new AssertionError("no map tab");
    }

    /**
     * The fragment's view must already exist, since getView() is null before onCreateView, and the
     * AMap comes from the MapView inside that layout.
     */
    public static AMap aMap(MapFragment map) {
        return ((MapView) map.getView().findViewById(R.id.map)).getMap();
    }

    public static String title(MapFragment map) {
        return ((TextView) map.getView().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Keys each marker by its position's two doubles joined by a comma, so 30.6602 prints as
     * "30.6602" and matches the literals in the tests; two markers at the same spot collapse into
     * one entry.
     */
    private static Set<String> markers(AMap aMap) {
        Set<String> positions = new HashSet<>();
        for (Marker marker : aMap.getMapScreenMarkers()) {
            positions.add(marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return positions;
    }

    @Test
    public void locationCentresMapWithAddressAndMerchantsRefreshedAfterLongMove() {
        MapFragment map = map(loginNewAccount());
        AMap aMap = aMap(map);
        // The merchants expected around the default location; the marker set must equal this set,
        // not just contain it.
        Set<String> near = new HashSet<>(Arrays.asList("30.6602,104.0611", "30.6531,104.0702", "30.6648,104.0735", "30.649,104.056"));
        await(() -> title(map).equals(HOME) && markers(aMap).equals(near));
        // Within 1e-9 degrees the camera target is the default location, so the map was centred on
        // the located position.
        assertEquals(30.657420, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(104.065840, aMap.getCameraPosition().target.longitude, 1e-9);

        // a drag of about 100 m keeps the markers
        List<Marker> shown = new ArrayList<>(aMap.getMapScreenMarkers());
        // 0.0009 degrees of latitude is about 100 m: short enough that the title stays the same
        // and the markers are not refetched.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.658320, 104.065840)));
        await(() -> title(map).equals(HOME));
        assertEquals(shown, aMap.getMapScreenMarkers());

        // a drag of several km shows the merchants near the new centre only
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.733000, 104.146000)));
        // After the long move both the geocoded title and the marker set must change, to the
        // single merchant near the new centre.
        await(() -> title(map).equals("成华区熊猫大道1375号大熊猫繁育研究基地")
                && markers(aMap).equals(new HashSet<>(Arrays.asList("30.72,104.15"))));
    }

    @Test
    public void pollAfterShortDragsShowsTheMerchantsNearTheNewCentre() {
        MapFragment map = map(loginNewAccount());
        AMap aMap = aMap(map);
        await(() -> title(map).equals(HOME) && markers(aMap).size() == 4);
        // 21 drags of about 176 m each to the north-east: none refetches, the next poll does
        for (int i = 1; i <= 21; i++) {
            // Step i puts the centre i * 0.0012 degrees north and east of the start, so after 21
            // steps it is 0.0252 degrees away in each direction, far beyond any one short drag.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.657420 + 0.0012 * i, 104.065840 + 0.0012 * i)));
            // Running the main looper after each move lets each camera-change callback run on its
            // own, as separate drags would.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // Still the initial four merchants: the short drags alone have not triggered a fetch.
        assertEquals(4, markers(aMap).size());
        // Advances the main looper's clock by 61 s, so a poll scheduled within that time runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        // Three of the initial merchants remain near the new centre; the one at 30.649,104.056
        // must have dropped out.
        await(() -> markers(aMap).equals(new HashSet<>(Arrays.asList("30.6648,104.0735", "30.6602,104.0611", "30.6531,104.0702"))));
    }

    @Test
    public void buttonsOpenWashCarSearchHelpAndMessages() {
        MainFragment main = loginNewAccount();
        MapFragment map = map(main);
        // Waits for the geocoded title first, because the wash screen is expected to receive that
        // address.
        await(() -> title(map).equals(HOME));
        map.getView().findViewById(R.id.lin_washcar).performClick();
        WashCarActivity wash = next(main, WashCarActivity.class);
        // The map passes its location as a serializable MapInfo under "map_info"; its coordinates
        // must equal the default location.
        MapInfo info = (MapInfo) wash.getIntent().getSerializableExtra("map_info");
        assertEquals(30.657420, info.getLatitude(), 1e-9);
        assertEquals(104.065840, info.getLongitude(), 1e-9);
        assertEquals(HOME, ((TextView) wash.findViewById(R.id.tv_address)).getText().toString());

        map.getView().findViewById(R.id.lin_title).performClick();
        assertNotNull(next(main, SearchAddressActivity.class));
        map.getView().findViewById(R.id.lin_help).performClick();
        assertNotNull(next(main, HelpActivity.class));
        map.getView().findViewById(R.id.lin_msg).performClick();
        assertNotNull(next(main, MessageActivity.class));
    }
}
