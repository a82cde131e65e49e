/*
 * Robolectric tests of DatingListActivity against a local backend that is started once for the
 * class and stopped after it. The first @Before run seeds shared data through the real request
 * classes. It registers a poster, posts eleven trips near the device and one far away, then
 * requests the far trip's detail once. Every later run skips the seeding because the static fields
 * keep their values. Because the lists load asynchronously, each test builds the activity and
 * waits on the adapter's row count or its first row before asserting. The helpers count trips
 * without the footer, tap the "more" footer and pull the list down to refresh it.
 */
package com.mivelin.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.AddNewDatingParams;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.DatingItemInfo;
import com.mivelin.user.DatingListActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Trip lists (DatingListActivity): the nearby, hot and same-city tabs, one destination's trips,
 * paging, refresh and a row opening the trip. Eleven trips in Hangzhou, where the device is, and
 * one in Beijing, the only one looked at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatingListTest {

    /**
     * Shared by every test in the class; it is created in startServer and stopped in stopServer.
     */
    private static BackendServer server;
    /**
     * Static, so it keeps its value across test instances; a non-null value tells seed that the
     * data already exists.
     */
    private static String posterUid;
    /**
     * Id of the one Beijing trip; the destination test expects it in the opened intent's pass_id.
     */
    private static String beijingTrip;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void seed() {
        // Seeds only on the first run; later tests reuse the same trips, so assertions must hold
        // with the trips already posted.
        if (posterUid != null) return;
        posterUid = TestSupport.register("i10walker", "secret1", "13810200001").optString("uid");
        // Eleven trips, each 0.01 degrees further north: latitudes 30.2741, 30.2841 … 30.3741.
        // They are named "杭州-黄山 0" to "杭州-黄山 10" and all start 30 days out.
        for (int i = 0; i < 11; i++) {
            post(30.2741 + i * 0.01, 120.1551, "杭州-黄山 " + i, "浙江省杭州市", 30);
        }
        // The twelfth trip is far from the device and starts 60 days out, so it is the one row
        // that is not in the same city.
        beijingTrip = post(39.9042, 116.4074, "北京-天津", "北京市", 60);
        // Views the Beijing trip once through the detail request; the hot-tab test later expects
        // this trip at the top.
        List<Object> viewed = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetDatingDetailDoneListener((code, msg, data) -> viewed.add(data));
        DatingRequest.requestDatingDetail(RuntimeEnvironment.getApplication(), beijingTrip, 1, manager);
        // Blocks until the detail callback has added its data, so the view is recorded before any
        // test runs.
        TestSupport.waitUntil(() -> !viewed.isEmpty());
    }

    @Test
    public void nearbyTripsPageOnAndRefresh() throws Exception {
        // setup() takes the activity through create, start and resume, which starts the first
        // load.
        DatingListActivity activity = Robolectric.buildActivity(DatingListActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.datinglst);
        // Twelve trips exist, so a first page that holds ten of them means the first load is
        // complete.
        TestSupport.waitUntil(() -> trips(rows) == 10);
        AppStart.show(activity, "dating-list");
        assertEquals(10, trips(rows));
        assertEquals("杭州-黄山 0", place(rows, 0));
        // The seeded trips start 30 days out, which the row renders as "30天后出发".
        assertEquals("30天后出发", ((TextView) rows.getChildAt(0).findViewById(R.id.dating_target_days)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // The second page holds the remaining two trips: 10 + 2 = 12. The farthest trip, Beijing,
        // comes last at index 11.
        loadMore(rows);
        TestSupport.waitUntil(() -> trips(rows) > 10);
        assertEquals(12, trips(rows));
        assertEquals("北京-天津", place(rows, 11));

        // Posted at the device's own coordinates, one day out, so it should become the nearest
        // trip.
        String nearest = post(30.2741, 120.1551, "杭州-西湖", "浙江省杭州市", 1);
        // The refresh reloads only the first page, so the count drops back from 12 to 10. Row 0
        // must then be the new trip.
        pull(activity.findViewById(R.id.datinglst_container));
        TestSupport.waitUntil(() -> trips(rows) == 10);
        assertEquals(nearest, ((DatingItemInfo) rows.getItemAtPosition(0)).getID());
    }

    @Test
    public void hotAndSameCityTabs() throws Exception {
        DatingListActivity activity = Robolectric.buildActivity(DatingListActivity.class).setup().get();
        ListView rows = activity.findViewById(R.id.datinglst);
        TestSupport.waitUntil(() -> trips(rows) == 10);

        // checkcenter is the hot tab; the wait ends once the viewed Beijing trip leads the list.
        activity.findViewById(R.id.func_radio_checkcenter).performClick();
        TestSupport.waitUntil(() -> "北京-天津".equals(place(rows, 0)));
        AppStart.show(activity, "dating-hot");
        assertEquals("北京-天津", place(rows, 0));

        // checkright is the same-city tab. The wait ends when row 0 is no longer Beijing, and
        // place returns "" for an empty list, so the check never throws.
        activity.findViewById(R.id.func_radio_checkright).performClick();
        TestSupport.waitUntil(() -> !"北京-天津".equals(place(rows, 0)));
        assertEquals(10, trips(rows));
        // Each of the ten rows must be a Hangzhou trip; the Beijing trip is left out of this tab.
        for (int i = 0; i < trips(rows); i++) {
            assertTrue(place(rows, i).startsWith("杭州-"));
        }
    }

    @Test
    public void destinationTripsAndARowOpensTheTrip() throws Exception {
        // dating_type 4 together with a destination lists only that place's trips; only the
        // Beijing trip matches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatingListActivity.class)
                .putExtra("dating_type", 4).putExtra("destination", "北京");
        DatingListActivity activity = Robolectric.buildActivity(DatingListActivity.class, intent).setup().get();
        ListView rows = activity.findViewById(R.id.datinglst);
        TestSupport.waitUntil(() -> trips(rows) > 0);
        // In this mode the title reads "<destination>的约伴", the tab group is hidden and the forward
        // button is invisible.
        assertEquals("北京的约伴", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.func_radio_group).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_forward_btn).getVisibility());
        assertEquals(1, trips(rows));

        // Clicking row 0 starts DatingDetailActivity with the trip id, the poster's uid and the
        // poster's name as extras.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(beijingTrip, detail.getStringExtra("pass_id"));
        assertEquals(posterUid, detail.getStringExtra("pass_uid"));
        assertEquals("i10walker", detail.getStringExtra("pass_username"));
    }

    @Test
    public void failedLoadShowsWhy() {
        // Port 1 on loopback refuses the connection, so the load fails. The static address is
        // restored in finally so that later tests reach the backend.
        String address = ServerConstants.SERVER_ADDRESS;
        ServerConstants.SERVER_ADDRESS = "http://127.0.0.1:1/bootstrap.php";
        try {
            // dating_type 3 with pass_uid lists one user's own trips, the same extras
            // NewDatingActivity sends after a post.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatingListActivity.class)
                    .putExtra("dating_type", 3).putExtra("pass_uid", posterUid).putExtra("pass_username", "i10walker");
            DatingListActivity activity = Robolectric.buildActivity(DatingListActivity.class, intent).setup().get();
            String failure = activity.getString(R.string.server_error);
            TestSupport.waitUntil(() -> failure.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals(failure, ShadowToast.getTextOfLatestToast());
            // After the failure the spinner is hidden and the list stays empty apart from its
            // footer.
            assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
            assertEquals(0, trips(activity.findViewById(R.id.datinglst)));
        } finally {
            ServerConstants.SERVER_ADDRESS = address;
        }
    }

    /** Posts a trip starting the given number of days from now; returns its id. */
    private String post(double lat, double lng, String way, String position, int inDays) {
        // The start time is in epoch seconds. For example, 30 days adds 30 × 86400 = 2,592,000
        // seconds. The L suffix makes the product a long.
        String start = String.valueOf(System.currentTimeMillis() / 1000 + inDays * 86400L);
        List<JSONObject> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnAddNewDatingDoneListener((status, msg, data) -> done.add(data));
        // Longitude is passed before latitude. The position text and the photo list (empty here)
        // are sent with the plan "同去" + way.
        DatingRequest.postNewDating(RuntimeEnvironment.getApplication(), new AddNewDatingParams(posterUid, start, "2",
                "同去" + way, lng, lat, position, new ArrayList<String>(), way), manager);
        // Blocks until the add-new-dating callback has delivered the server's reply.
        TestSupport.waitUntil(() -> !done.isEmpty());
        return done.get(0).optString("id");
    }

    private static int trips(ListView rows) {
        // The adapter counts the "more" footer as well; for example, 10 trips plus 1 footer gives
        // 11 - 1 = 10.
        return rows.getAdapter().getCount() - rows.getFooterViewsCount();
    }

    private static String place(ListView rows, int i) {
        // Returns "" past the last trip, so wait predicates can check row 0 while the list is
        // still empty.
        return i < trips(rows) ? ((DatingItemInfo) rows.getItemAtPosition(i)).getPlace() : "";
    }

    /** Taps the "more" footer at the end of the list. */
    private static void loadMore(ListView rows) {
        // The footer is the adapter's last position; getView builds its view, and clicking that
        // view asks for the next page.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) rows.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, rows).performClick();
    }

    /**
     * Pulls the list down well past the header and lets go. The header's scroll animations get no
     * duration: the paused test clock would never move them on.
     */
    private static void pull(PtrFrameLayout container) {
        container.setDurationToClose(0);
        container.setDurationToCloseHeader(0);
        // Every event uses the same time stamp, which is enough for the container's drag handling.
        long t = SystemClock.uptimeMillis();
        // Drags down the middle of the container.
        float x = container.getWidth() / 2f;
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Ten moves from y = 60 to y = 600 in steps of 60 make a drag of 590 pixels from the
        // touch-down at y = 10.
        for (int y = 60; y <= 600; y += 60) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
