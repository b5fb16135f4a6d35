/*
 * Checks the address search. From the map tab, tapping the title opens SearchAddressActivity,
 * typing a query lists tips, and tapping a tip finishes the search with that tip as the "local"
 * extra. Passing the result back to the main activity must move the map camera to the tip's
 * coordinates and change the map title to the tip's full address.
 */
package com.dorvevex.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.dorvevex.R;
import com.dorvevex.ServerTestBase;
import com.dorvevex.bean.MyTip;
import com.dorvevex.fragment.MainFragment;
import com.dorvevex.fragment.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorvevex.fragment.MapFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchAddressTest extends ServerTestBase {

    @Test
    public void pickedTipIsReturnedAsLocalAndMapMovesThere() {
        MainFragment main = loginNewAccount();
        MapFragment map = map(main);
        // The map first settles on HOME, so the title tap below starts the search from a known
        // place.
        await(() -> title(map).equals(HOME));
        map.getView().findViewById(R.id.lin_title).performClick();
        Intent request = started(main, SearchAddressActivity.class);
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, request).setup().get();
        ((EditText) search.findViewById(R.id.edit_query)).setText("宽窄");
        RecyclerView tips = (RecyclerView) search.findViewById(R.id.recycler_view);
        // The query must match exactly one tip, and that row shows the short district-and-street
        // form of the address.
        await(() -> tips.getChildCount() == 1);
        assertEquals("青羊区宽窄巷子", ((TextView) tips.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        tips.getChildAt(0).findViewById(R.id.lin_content).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        MyTip tip = (MyTip) result.getSerializableExtra("local");
        assertEquals(30.663900, tip.getLatitude(), 1e-9);
        assertEquals(104.055700, tip.getLongitude(), 1e-9);

        // The result is delivered to the main activity because the request was recorded there by
        // started(main, ...).
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        AMap aMap = aMap(map);
        // The camera target is checked only after the title has changed. It uses the same 1e-9
        // tolerance as the tip's coordinates.
        await(() -> title(map).equals("青羊区长顺上街宽窄巷子"));
        assertEquals(30.663900, aMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(104.055700, aMap.getCameraPosition().target.longitude, 1e-9);
    }
}
