/*
 * Tests the map of nearby people, reached the way a user reaches it: MainActivity's people tab,
 * then its map button, whose intent builds ClientMapActivity. The map's state is read from the
 * BaiduMap overlays. The Text overlay is my position's label, the draggable Marker is my position,
 * and non-draggable markers are people, titled with their usernames. Dragging my marker to Suzhou
 * makes the map query that city, and the go-home button brings back the first view. Every
 * controller opened is collected in started and destroyed after the test.
 */
package com.mivelin.nearby;

import static com.mivelin.nearby.NearbyTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.BackendServer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.map.ClientMapActivity;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The map of the nearby people (ClientMapActivity), opened from the Nearby page's map button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /**
     * Suzhou's coordinates serve both as the drag target and as the home of the Suzhou users, so a
     * drag lands exactly on them.
     */
    private static final LatLng SUZHOU = new LatLng(31.2990, 120.5853);

    private final BackendServer server = TestSupport.startBackend();
    /**
     * Holds both the MainActivity and the ClientMapActivity controllers, in the order they were
     * opened, for stop() to destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * A per-instance counter, so every user registered in one test gets a different phone number.
     */
    private int phones;

    @Before
    public void freshProcess() {
        LocationUtils.curLocation = null;
        LocationUtilsV2.curLocation = null;
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
    }

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        for (ActivityController<?> c : started) c.destroy();
        server.stop();
    }

    @Test
    public void mapShowsMyPlaceAndThePeopleADragRoamsAnotherCityAndAMarkerOpensTheUser() throws Exception {
        // The uid is kept to check what the marker click later passes to the user's details.
        String near = user("i8hzpeer", 1, 30.2841, 120.1551, phone());
        user("i8szpeer", 2, SUZHOU.latitude, SUZHOU.longitude, phone());
        TestSupport.registerAndLogin("i8mapper", "pw123456", phone());

        ClientMapActivity map = openMap();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.map_mapview)).getMap();
        // Before any drag, both people are shown under the 浙江省杭州市 label, including the Suzhou
        // user.
        TestSupport.waitUntil(() -> "浙江省杭州市".equals(label(baidu)) && people(baidu).size() == 2);
        assertEquals("浙江省杭州市", label(baidu));
        // TreeSet.toString gives sorted names in brackets, so the order does not depend on overlay
        // order.
        assertEquals("[i8hzpeer, i8szpeer]", people(baidu).toString());
        AppStart.show(map, "map");

        // After the drag, only the Suzhou user remains, so the roam query is limited to the new
        // city.
        baidu.performMarkerDrag(myMarker(baidu), SUZHOU);
        TestSupport.waitUntil(() -> "江苏省苏州市".equals(label(baidu)) && people(baidu).size() == 1);
        assertEquals("江苏省苏州市", label(baidu));
        assertEquals("[i8szpeer]", people(baidu).toString());

        // Go-home restores the first label and both people.
        map.findViewById(R.id.map_gohome).performClick();
        TestSupport.waitUntil(() -> "浙江省杭州市".equals(label(baidu)) && people(baidu).size() == 2);
        assertEquals("[i8hzpeer, i8szpeer]", people(baidu).toString());

        baidu.performMarkerClick(marker(baidu, "i8hzpeer"));
        // The marker tap starts UserDetailsActivity with the tapped person as a NearbyUserInfo
        // parcelable.
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(near, ((NearbyUserInfo) details.getParcelableExtra("selected_nearby_user")).uid);
    }

    @Test
    public void aDragWhileLoggedOutStillRoamsTheCity() throws Exception {
        // The only other user lives in Suzhou, and no one is logged in.
        user("i8szalone", 1, SUZHOU.latitude, SUZHOU.longitude, phone());

        ClientMapActivity map = openMap();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.map_mapview)).getMap();
        TestSupport.waitUntil(() -> people(baidu).size() == 1);
        // The marker from the first query, kept to compare against the one drawn after the drag.
        Marker before = marker(baidu, "i8szalone");
        baidu.performMarkerDrag(myMarker(baidu), SUZHOU);
        TestSupport.waitUntil(() -> "江苏省苏州市".equals(label(baidu)));
        // The roam query's own marker: the one from the first query was there before the drag.
        TestSupport.waitUntil(() -> marker(baidu, "i8szalone") != null && marker(baidu, "i8szalone") != before);
        // assertNotSame compares identity, so the same title on a kept marker would not pass.
        assertNotSame(before, marker(baidu, "i8szalone"));
        assertEquals("[i8szalone]", people(baidu).toString());
    }

    // ---- helpers ----

    /** MainActivity, its map button, then the map it starts. */
    private ClientMapActivity openMap() {
        // The map is opened from MainActivity so that its intent carries whatever the map button
        // puts in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        Activity activity = main.get();
        activity.findViewById(R.id.title_text2).performClick();
        // The map button is pressed only after the people list reports more than one entry.
        TestSupport.waitUntil(() -> ((ListView) activity.findViewById(R.id.nearby_user_list)).getCount() > 1);
        activity.findViewById(R.id.func_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientMapActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is turned into a real activity here, because Robolectric does not
        // start it on its own.
        ActivityController<ClientMapActivity> map = Robolectric.buildActivity(ClientMapActivity.class, intent).setup();
        started.add(map);
        return map.get();
    }

    /** The text of my position's label. */
    private static String label(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            // Returns the first Text overlay's text, or null before the label has been drawn.
            if (o instanceof Text) return ((Text) o).getText();
        }
        return null;
    }

    private static Marker myMarker(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            // My marker is the first draggable one. People's markers are recognised by not being
            // draggable.
            if (o instanceof Marker && ((Marker) o).isDraggable()) return (Marker) o;
        }
        return null;
    }

    private static Marker marker(BaiduMap map, String title) {
        for (Overlay o : map.getOverlays()) {
            // Matches by title. The result is null while that person is not on the map.
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) return (Marker) o;
        }
        return null;
    }

    /** The names on the people's markers, sorted. */
    private static TreeSet<String> people(BaiduMap map) {
        TreeSet<String> names = new TreeSet<>();
        for (Overlay o : map.getOverlays()) {
            // Skips the draggable marker, so my own position never appears among the names.
            if (o instanceof Marker && !((Marker) o).isDraggable()) names.add(((Marker) o).getTitle());
        }
        return names;
    }

    private String phone() {
        // %04d zero-pads the counter, so the first call gives "13988010001". The prefix differs
        // from NearbyPageTest's.
        return String.format("1398801%04d", ++phones);
    }
}
