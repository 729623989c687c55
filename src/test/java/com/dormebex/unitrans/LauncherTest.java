/*
 * Checks that the launcher lists four rows, that each row opens a screen titled with the matching
 * string and closes on back, and that the About screen's logo opens a web page.
 */
package com.dormebex.unitrans;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import org.junit.Test;

public class LauncherTest extends AppTest {

    @Test
    public void launcherListsTheFourScreensAndEachOpensWithItsTitle() {
        int[] titles = { R.string.planning, R.string.departure, R.string.departure_today, R.string.logo };
        for (int i = 0; i < 4; i++) {
            // open builds a new launcher each round, so the list checked is a fresh one every
            // time.
            open(i);
            ListView list = launcherList();
            assertEquals(4, list.getCount());
            assertEquals(string(titles[i]), list.getItemAtPosition(i).toString());
            assertEquals(string(titles[i]), screen.getSupportActionBar().getTitle());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // Tearing each screen down before the next round keeps only one detail activity alive
            // at a time.
            screenController.pause().stop().destroy();
        }
    }

    @Test
    public void aboutShowsTheLogoAndOpensTheProjectSite() {
        open(3);
        ImageView logo = view(R.id.logotop);
        assertEquals(R.drawable.logo_en, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // A tap on the logo starts a view intent rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.projectsite.example/", intent.getDataString());
    }
}
