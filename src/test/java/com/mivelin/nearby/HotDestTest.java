/*
 * Tests the hot destinations screen: eight destination cells load from the backend, and tapping a
 * cell or searching a typed name opens the trip list for that destination. An empty search must
 * open nothing. The controller is kept in a field so stop() can destroy the activity after
 * settling and before stopping the backend.
 */
package com.mivelin.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.city.HotDestActivity;
import com.mivelin.user.DatingListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Hot destinations (HotDestActivity, the trip list's search screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotDestTest {

    private final BackendServer server = TestSupport.startBackend();
    /**
     * This stays null if a test fails before building the screen, which is why stop() checks it.
     */
    private ActivityController<HotDestActivity> screen;

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        if (screen != null) screen.destroy();
        server.stop();
    }

    @Test
    public void aHotCityOrASearchOpensTheTripsToThatDestination() throws Exception {
        screen = Robolectric.buildActivity(HotDestActivity.class).setup();
        HotDestActivity activity = screen.get();
        GridView grid = activity.findViewById(R.id.hotdests);
        // The grid is filled asynchronously, so the eight cells are awaited before their texts are
        // read.
        TestSupport.waitUntil(() -> grid.getChildCount() == 8);
        assertEquals("杭州", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("丽江", ((TextView) grid.getChildAt(4)).getText().toString());
        AppStart.show(activity, "hot-destinations");

        // The cell is clicked at position 4 with id 0, and the resulting intent must carry that
        // cell's text "丽江".
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        Intent trips = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingListActivity.class.getName(), trips.getComponent().getClassName());
        assertEquals("丽江", trips.getStringExtra("destination"));
        // Using -1 as the default proves dating_type was set, with the same value, 4, on both the
        // cell and the search path.
        assertEquals(4, trips.getIntExtra("dating_type", -1));

        ((EditText) activity.findViewById(R.id.hotdest_searchtext)).setText("稻城亚丁");
        activity.findViewById(R.id.hotdest_search).performClick();
        // The first intent was already consumed above, so this call returns the one started by the
        // search.
        trips = shadowOf(activity).getNextStartedActivity();
        assertEquals("稻城亚丁", trips.getStringExtra("destination"));
        assertEquals(4, trips.getIntExtra("dating_type", -1));
    }

    @Test
    public void anEmptySearchOpensNothing() throws Exception {
        screen = Robolectric.buildActivity(HotDestActivity.class).setup();
        screen.get().findViewById(R.id.hotdest_search).performClick();
        // A null result means the empty field started no activity.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
