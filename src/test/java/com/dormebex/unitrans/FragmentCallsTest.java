/*
 * Calls ItemDetailFragment's public methods directly on the route-planning screen, launcher
 * position 0, rather than through its buttons. The first test runs with ShadowPlacesGeocoder
 * installed and checks line and stop queries, JSON lookups, map bounds and the reverse-address
 * task. The second test needs no screen, since filterInput and isEmpty work on plain strings.
 */
package com.dormebex.unitrans;

import static org.junit.Assert.*;

import android.location.Location;
import android.widget.TextView;
import com.dormebex.unitrans.model.Station;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.annotation.Config;

public class FragmentCallsTest extends AppTest {

    ItemDetailFragment planner() {
        open(0);
        // ItemDetailActivity adds its fragment to android.R.id.content, so that id finds it.
        return (ItemDetailFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    @Config(shadows = ShadowPlacesGeocoder.class)
    public void publicCallsWorkAgainstTheServices() throws Exception {
        ItemDetailFragment fragment = planner();
        fragment.getStopsForLine("T1");
        fragment.getLines("RV01", "");
        // A known line code and a location query leave no toast, while an unknown code shows one.
        assertNull(toast());
        fragment.getStopsForLine("XX");
        assertEquals("Line code error", toast());

        String json = "[{\"LocationId\":\"RV03\",\"Name\":\"University\"}]";
        assertEquals("RV03", fragment.getLocationID(json, "University"));
        // A name absent from the JSON array gives an empty string, not null.
        assertEquals("", fragment.getLocationID(json, "Hospital"));
        Station station = fragment.parseJson(json);
        assertEquals("RV03", station.getLocationID());
        assertEquals("University", station.getName());

        MapView map = view(R.id.mapview);
        fragment.setMapBounds(map, new ArrayList<GeoPoint>(Arrays.asList(
                new GeoPoint(46.2712, 20.1480), new GeoPoint(46.2855, 20.1725))));
        // The centre is read only after a layout pass is dispatched by hand; it lies midway
        // between the corners: (46.2712 + 46.2855) / 2 ≈ 46.2784 and (20.1480 + 20.1725) / 2 ≈
        // 20.1603.
        map.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(46.2784, map.getMapCenter().getLatitude(), 2e-3);
        assertEquals(20.1603, map.getMapCenter().getLongitude(), 2e-3);

        Location location = new Location("gps");
        location.setLatitude(46.28);
        location.setLongitude(20.165);
        // GetAddressTask is an inner class, so it is created through the fragment; its result
        // arrives later, hence waitFor.
        fragment.new GetAddressTask(screen).execute(location);
        waitFor(() -> text(R.id.editText1).equals("Riverton, 6720, Main Square 1"));
    }

    @Test
    public void filterInputDropsTheSignsThatWouldBreakAQuery() {
        ItemDetailFragment fragment = new ItemDetailFragment();
        // Quote, slash, ampersand, plus, bar, angle brackets, colon, caret and backslash are
        // removed and the ends trimmed, but inner spaces stay: " A/B & C " becomes "AB  C" with
        // two spaces.
        assertEquals("AB  C", fragment.filterInput(" A/B & C "));
        assertEquals("MainSquare", fragment.filterInput("\"Main+Square|<>:^\\\""));
        assertTrue(fragment.isEmpty(" \t"));
    }
}
