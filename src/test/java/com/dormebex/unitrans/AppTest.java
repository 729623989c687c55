/*
 * Base for Robolectric tests that drive the app through its launcher. open builds
 * ItemListActivity, clicks a row, then builds ItemDetailActivity from the intent that click
 * recorded. The launcher, screen and screenController fields keep that state for the helpers, so
 * open must run before any view lookup. The helpers find views on the screen, read text from views
 * and list rows, click, and drain the main looper so posted work runs. waitFor polls for work that
 * finishes off the main thread.
 */
package com.dormebex.unitrans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Opens screens from the launcher as a user does; the stand-ins of stubs/ must be up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ItemListActivity launcher;
    ItemDetailActivity screen;
    ActivityController<ItemDetailActivity> screenController;

    ItemDetailActivity open(int position) {
        launcher = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        // The click records an intent on the launcher's shadow instead of starting anything;
        // getNextStartedActivity hands it over, so the detail screen receives the real extras.
        shadowOf(launcherList()).performItemClick(position);
        screenController = Robolectric.buildActivity(ItemDetailActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        screen = screenController.get();
        // Runs work the screen posted during setup before the caller inspects it.
        idle();
        return screen;
    }

    ListView launcherList() {
        // The launcher sets its ListView as the content view, so it is the first child of
        // android.R.id.content.
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds, as background tasks come back. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries at 50 ms each, about ten seconds, draining the looper every round so
        // results posted back from background threads are applied.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) screen.findViewById(id);
    }

    String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    View row(int listId, int position) {
        ListView list = view(listId);
        // Asks the adapter for a fresh row view, so rows can be read even when the list was never
        // laid out; position must be below the adapter's count.
        return list.getAdapter().getView(position, null, list);
    }

    String cell(int listId, int position, int id) {
        return ((TextView) row(listId, position).findViewById(id)).getText().toString();
    }

    void stations(String town) {
        this.<TextView>view(R.id.township_name).setText(town);
        click(R.id.get_stationlist);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String string(int resId) {
        return screen.getString(resId);
    }

    /** The last overlay of the given type on the map. */
    static <T extends Overlay> T overlay(MapView map, Class<T> type) {
        T found = null;
        // found is overwritten on every match, so the last matching overlay wins; it stays null
        // when none matches.
        for (Overlay overlay : map.getOverlays())
            if (type.isInstance(overlay))
                found = type.cast(overlay);
        return found;
    }
}
