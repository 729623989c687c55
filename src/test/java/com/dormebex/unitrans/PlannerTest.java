/*
 * Drives the route-planning screen, launcher position 0. It covers the starting map centre and
 * date, the date dialog, address search markers, the plan button's checks and results, and the
 * network settings dialog on both search screens. Helpers fill the start and destination fields
 * and press plan, read rows of the plan list, format a date as the screen shows it and compare map
 * points. Results that come back from background work are awaited with waitFor before they are
 * read.
 */
package com.dormebex.unitrans;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlannerTest extends AppTest {

    static String shown(Date date) {
        // Short date and short time in the default locale, one per line, which is how the journey
        // date field shows a Date.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date) + "\n"
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    static void assertAt(double latitude, double longitude, IGeoPoint point) {
        // A tolerance of 0.001 degrees, about 111 metres of latitude, absorbs rounding in the
        // map's coordinates.
        assertEquals(latitude, point.getLatitude(), 1e-3);
        assertEquals(longitude, point.getLongitude(), 1e-3);
    }

    void plan(String from, String to) {
        this.<TextView>view(R.id.editText1).setText(from);
        this.<TextView>view(R.id.editText2).setText(to);
        click(R.id.getjourneyplan);
    }

    String cell(int position, int id) {
        return cell(R.id.scedule_list2, position, id);
    }

    @Test
    public void plannerCentresOnTheDeviceLocationOrTheDefaultPointAndShowsNow() {
        Date before = new Date();
        open(0);
        // No last location is recorded yet, so the map centres on this default point.
        assertAt(46.2798, 20.1653, this.<MapView>view(R.id.mapview).getMapCenter());
        String date = text(R.id.journeydate);
        // The minute may roll over between reading the clock and building the screen, so either
        // value passes.
        assertTrue(date.equals(shown(before)) || date.equals(shown(new Date())));
        Spinner criteria = view(R.id.spinner1);
        // Three search criteria, with Fastest selected at start.
        assertEquals(3, criteria.getCount());
        assertEquals("Fastest", criteria.getSelectedItem());
        // The map keeps its markers after the screen pauses and resumes.
        screenController.pause().resume();
        assertNotNull(overlay(this.<MapView>view(R.id.mapview), ItemizedIconOverlay.class));

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.1002);
        fix.setLongitude(19.6655);
        // Gives the GPS provider a last fix, so the next screen built centres on it instead of the
        // default point.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        open(0);
        assertAt(46.1002, 19.6655, this.<MapView>view(R.id.mapview).getMapCenter());
    }

    @Test
    public void chosenDateIsShownAndSearchedWith() throws Exception {
        open(0);
        Calendar tomorrow = Calendar.getInstance();
        // A day ahead at 10:00 sharp, to match what the pickers produce, since they carry no
        // seconds.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        String now = text(R.id.journeydate);
        // OK without touching the pickers keeps today's date and time.
        click(R.id.journeydate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(now, text(R.id.journeydate));
        // Cancel first, after which the field must still show now; then OK with the same picks
        // must show tomorrow at 10:00.
        for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
            click(R.id.journeydate);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                    tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(10);
            ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(0);
            dialog.getButton(button).performClick();
            idle();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? shown(tomorrow.getTime()) : now, text(R.id.journeydate));
        }

        // Tomorrow 10:00 from Main Square: Trolley 5 leaves at 10:05 and reaches University at 10:09.
        plan("Main Square", "University");
        Spinner plans = view(R.id.spinner_plans);
        // Plans arrive from background work, so the spinner fills only after some polling.
        waitFor(() -> plans.getCount() > 0);
        // Trolley 5 from 10:05 to 10:09 takes 4 minutes; the label pads the plan number with a
        // second space.
        assertEquals("Plan  1: 4 min", plans.getItemAtPosition(0));
        // The section list gets its adapter separately from the spinner, so it is awaited too.
        waitFor(() -> this.<ListView>view(R.id.scedule_list2).getAdapter() != null);
        assertEquals("10:05", cell(0, R.id.start_time));
        assertEquals("10:09", cell(0, R.id.end_time));
        assertEquals("Main Square", cell(0, R.id.start_station_name));
        assertEquals("Take the trolleybus to University.", cell(0, R.id.section_description));
        assertEquals("Trolley 5", cell(0, R.id.line_name));

        // The walking plan, third by arrival, leaves at the chosen time and has no line; its route
        // replaces the first plan's on the map.
        MapView map = view(R.id.mapview);
        // The first plan's route must be drawn before it can be told apart from the next one.
        waitFor(() -> overlay(map, PathOverlay.class) != null);
        PathOverlay firstRoute = overlay(map, PathOverlay.class);
        plans.setSelection(2);
        // Selecting a plan draws its route, told apart by identity from the first.
        waitFor(() -> overlay(map, PathOverlay.class) != firstRoute);
        // Two overlays in all, the markers and a single route.
        assertEquals(2, map.getOverlays().size());
        View walk = row(R.id.scedule_list2, 0);
        // Walking takes 11 minutes from 10:00, longer than the others, which puts it at position
        // 2.
        assertEquals("Plan  3: 11 min", plans.getItemAtPosition(2));
        assertEquals("10:00", cell(0, R.id.start_time));
        assertEquals("Start location", cell(0, R.id.start_station_name));
        assertEquals("Walk to Destination.", cell(0, R.id.section_description));
        // A walking section has no line, so the line-name row is hidden.
        assertEquals(View.GONE, walk.findViewById(R.id.line_name_title).getVisibility());
        assertEquals(R.drawable.walk, shadowOf(walk.findViewById(R.id.means_of_transport).getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = ShadowPlacesGeocoder.class)
    public void searchButtonsPlaceMarkersOrTellTheAddressIsUnknown() {
        open(0);
        MapView map = view(R.id.mapview);
        this.<TextView>view(R.id.editText1).setText("main square");
        // The start search looks up the field text, drops a marker there and tells so in a toast.
        click(R.id.buttonSearchDep);
        assertEquals(string(R.string.startpoint_positioned), toast());
        // The start point is the first item of the marker overlay, and the map moves to it.
        assertAt(46.2800, 20.1650, overlay(map, ItemizedIconOverlay.class).getItem(0).getPoint());
        assertAt(46.2800, 20.1650, map.getMapCenter());

        this.<TextView>view(R.id.editText2).setText("University");
        click(R.id.buttonSearchDest);
        assertEquals(string(R.string.endpoint_positioned), toast());
        // The destination becomes the second item of the same overlay.
        assertAt(46.2855, 20.1725, overlay(map, ItemizedIconOverlay.class).getItem(1).getPoint());

        this.<TextView>view(R.id.editText2).setText("Atlantis");
        click(R.id.buttonSearchDest);
        assertEquals(string(R.string.error_address), toast());
        // A failed lookup adds no marker, so the count stays at two.
        assertEquals(2, overlay(map, ItemizedIconOverlay.class).size());

        // An empty start field gets the address of the map centre, every line of it.
        this.<TextView>view(R.id.editText1).setText(" ");
        click(R.id.buttonSearchDep);
        // Each address line is followed by a space, which leaves a trailing space at the end.
        assertEquals("Main Square 1 Riverton 6720 ", text(R.id.editText1));
    }

    @Test
    public void planButtonChecksItsFieldsThenShowsPlansAndRoute() throws Exception {
        open(0);
        // Each check stops the search with its own toast: blank start, empty destination, unknown
        // address; the plan button stays in the layout through all three.
        plan(" ", "University");
        assertEquals(string(R.string.error_empty_startpoint), toast());
        plan("Main Square", "");
        assertEquals(string(R.string.error_empty_endpoint), toast());
        plan("Main Square", "Atlantis");
        assertEquals(string(R.string.error_address), toast());
        assertNotNull(view(R.id.getjourneyplan));

        plan("Main Square", "Hillford Centre");
        // Once a search starts, the plan button can no longer be found on the screen.
        assertNull(view(R.id.getjourneyplan));
        Spinner plans = view(R.id.spinner_plans);
        waitFor(() -> plans.getCount() > 0);
        assertTrue(plans.getItemAtPosition(0).toString().matches("Plan  1: \\d+ min"));
        waitFor(() -> this.<ListView>view(R.id.scedule_list2).getAdapter() != null);
        ListView list = view(R.id.scedule_list2);
        // The last section ends either at the named station or, when it is walked, at Destination.
        assertTrue(cell(list.getCount() - 1, R.id.section_description).matches(".* (Hillford Centre|Destination)\\."));
        waitFor(() -> overlay(this.<MapView>view(R.id.mapview), PathOverlay.class) != null);
        PathOverlay route = overlay(this.<MapView>view(R.id.mapview), PathOverlay.class);
        // The route holds two points for each section listed; three sections, for example, give
        // six points.
        assertEquals(2 * list.getCount(), route.getNumberOfPoints());
        // In Hungarian the row puts "-ig" after the destination once, however often it is drawn.
        Locale locale = Locale.getDefault();
        // The locale is switched only for the reads below and restored in finally, so later code
        // sees the original.
        Locale.setDefault(new Locale("hu", "HU"));
        try {
            String description = cell(list.getCount() - 1, R.id.section_description);
            assertTrue(description.endsWith("-ig."));
            assertEquals(description, cell(list.getCount() - 1, R.id.section_description));
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(string(R.string.map_title), text(R.id.toggle_map));
        // The toggle hides the list tab, and its label switches from the map title to the plan
        // title.
        click(R.id.toggle_map);
        assertEquals(View.GONE, view(R.id.list_tab).getVisibility());
        assertEquals(string(R.string.plan_title), text(R.id.toggle_map));
        // The expander collapses the plan detail panel.
        click(R.id.expander2);
        assertEquals(View.GONE, view(R.id.plan_detail_panel).getVisibility());

        // The places planned, found or not, are suggested in the departure screen's town field.
        open(1);
        AutoCompleteOnPreferences town = view(R.id.township_name);
        // AutoCompleteOnPreferences sorts the stored places through a TreeSet, so with Atlantis,
        // Hillford Centre and Main Square stored, Hillford Centre is second.
        assertEquals(3, town.getAdapter().getCount());
        assertEquals("Hillford Centre", town.getAdapter().getItem(1));
    }

    @Test
    public void withoutNetworkTheSearchOffersTheNetworkSettings() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.hasNetwork returns false, so each search opens the network
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int screenId : new int[] { 0, 1 }) {
            open(screenId);
            if (screenId == 0) {
                plan("Main Square", "University");
            } else {
                stations("Riverton");
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(string(R.string.enable_network), shadowOf(dialog).getTitle());
            // Its positive button must start the wireless settings action from the screen.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }
}
