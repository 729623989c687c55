/*
 * Checks the two departure screens, launcher positions 1 and 2. A town name fills the list with
 * stations, and tapping a station turns the same list into that station's departures, with
 * matching labels, line codes and icons. It also checks how the town field is validated and
 * trimmed.
 */
package com.dormebex.unitrans;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import java.util.Calendar;
import java.util.Map;
import org.junit.Test;

public class DeparturesTest extends AppTest {

    String cell(int position, int id) {
        // Both departure screens reuse this one list, first for stations and then for departures.
        return cell(R.id.scedule_list, position, id);
    }

    @Test
    public void townListsItsStationsAndAStationItsDepartures() {
        Map<String, Integer> icons = Map.of("Tram 1", R.drawable.tram, "Bus 7", R.drawable.citybus,
                "Trolley 5", R.drawable.busroute, "Intercity 12", R.drawable.icbus);
        Map<String, String> codes = Map.of("Tram 1", "T1", "Bus 7", "B7", "Trolley 5", "TR5", "Intercity 12", "IC12");
        // Position 1 is the 90-minute screen, position 2 the whole-day screen.
        for (int screenId : new int[] { 1, 2 }) {
            open(screenId);
            stations("Riverton");
            ListView list = view(R.id.scedule_list);
            assertEquals(5, list.getCount());
            // The station number is padded to width three and followed by a dot.
            assertEquals("  1.", cell(0, R.id.station_number));
            assertEquals("Main Square", cell(0, R.id.station_name));
            assertEquals(string(R.string.select_station), text(R.id.station_name_label));
            assertEquals(string(R.string.station_label), text(R.id.timetable_expander_label_left));

            Calendar now = Calendar.getInstance();
            shadowOf(list).performItemClick(0);
            idle();
            assertEquals("Main Square", text(R.id.station_name_label));
            assertEquals(string(R.string.time_label), text(R.id.timetable_expander_label_left));
            assertEquals(string(R.string.line_name), text(R.id.timetable_expander_label_right));
            // Trams run around the clock, so the next 90 minutes are never empty.
            assertTrue(screenId == 2 || list.getCount() > 0);
            // Minutes since midnight, so 14:35 gives 875, comparable with each departure time in
            // the same units.
            int from = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            for (int i = 0; i < list.getCount(); i++) {
                String time = cell(i, R.id.TIME_CELL);
                assertTrue(time.matches("\\d\\d:\\d\\d"));
                int after = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) - from;
                // The service reads its clock a moment later than the test, so a minute more may show.
                assertTrue(screenId == 1 ? (after + 1440) % 1440 <= 91 : after >= 0);
                String line = cell(i, R.id.STATION_CELL);
                // Each line name maps to one code and one icon resource, so a row that pairs them
                // wrongly fails.
                assertEquals(codes.get(line), cell(i, R.id.LINE_CODE));
                ImageView icon = row(R.id.scedule_list, i).findViewById(R.id.flag);
                assertEquals((int) icons.get(line), shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void townNameIsCheckedAndCutToItsFirstWord() {
        open(1);
        // A blank name is rejected before any lookup, and an unknown town gets a different error.
        stations(" ");
        assertEquals(string(R.string.error_empty_township), toast());
        stations("Atlantis");
        assertEquals(string(R.string.error_stations), toast());
        // Only the first word, cut at the comma, is kept, written back into the field and searched
        // with; the lower-case word still finds the town's stations.
        stations("hillford, Riverton");
        assertEquals("hillford", text(R.id.township_name));
        assertEquals("Hillford Centre", cell(0, R.id.station_name));
    }
}
