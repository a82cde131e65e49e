/*
 * Robolectric tests that drive city picking and the per-city people list against a fresh backend
 * started for each test instance. Each test seeds users or groups through the backend, builds
 * activities with start() so that stop() can destroy them, then waits for asynchronous loads with
 * TestSupport.waitUntil before asserting. The helpers section(), names() and pick() read a row's
 * CitiesItemContent from the tag on its city grid, so assertions and taps go by the model behind
 * the rows rather than by rendered cells.
 */
package com.mivelin.nearby;

import static com.mivelin.nearby.NearbyTests.group;
import static com.mivelin.nearby.NearbyTests.text;
import static com.mivelin.nearby.NearbyTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.view.ProvGroupedCityHotListView.CitiesItemContent;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** City selection (CitySelectionActivity with ProvGroupedCityHotListView) and the city's people (UserListActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CitySelectionTest {

    /**
     * Coordinates of the roaming user seeded in the first test, which must surface under the
     * picked city.
     */
    private static final double SZ_LAT = 31.2990, SZ_LNG = 120.5853;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance per test, so every test gets its own backend server and an
     * empty started list.
     */
    private final BackendServer server = TestSupport.startBackend();
    /**
     * Every controller built through start() is recorded so that stop() can destroy it, even when
     * an assertion fails partway through.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Counter behind phone(), so every registration in one test gets a distinct number.
     */
    private int phones;

    @Before
    public void freshProcess() {
        // Cached location fixes and the logged-in user are static, so they are cleared to keep a
        // fix or login set by an earlier test from leaking into this one.
        LocationUtils.curLocation = null;
        LocationUtilsV2.curLocation = null;
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
    }

    @After
    public void stop() throws Exception {
        // Pending background work is drained first, so that nothing calls into a destroyed
        // activity or a stopped server.
        TestSupport.settle();
        for (ActivityController<?> c : started) c.destroy();
        server.stop();
    }

    @Test
    public void aPickedCityListsItsRoamingPeopleWithTheCitysGroups() throws Exception {
        String roamer = user("i8szroamer", 2, SZ_LAT, SZ_LNG, phone());
        group(server, roamer, "i8szgroup", "苏州园林群", "园林一日游");
        TestSupport.registerAndLogin("i8picker", "pw123456", phone());

        ActivityController<MainActivity> main = start(Robolectric.buildActivity(MainActivity.class));
        main.get().findViewById(R.id.main_look_around).performClick();
        main.get().findViewById(R.id.lookup_people).performClick();
        CitySelectionActivity cities = start(Robolectric.buildActivity(CitySelectionActivity.class,
                shadowOf(main.get()).getNextStartedActivity())).get();
        ListView list = cities.findViewById(R.id.sortlist_content);
        // 19 sections: the hot cities, the list of all provinces, and one section for each of the
        // 17 provinces.
        waitForAllSections(list, 19);
        assertEquals("热门城市", section(list, 0).province);
        assertEquals("[杭州, 北京, 上海, 成都, 丽江, 三亚, 厦门, 西安]", names(section(list, 0)));
        assertEquals("全部省份", section(list, 1).province);
        assertEquals(17, section(list, 1).infos.size());
        AppStart.show(cities, "city-selection");

        pick(list, "江苏", "苏州");
        // The pick answers through the backend, so the people screen starts asynchronously.
        TestSupport.waitUntil(() -> shadowOf(cities).peekNextStartedActivity() != null);
        Intent people = shadowOf(cities).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), people.getComponent().getClassName());
        assertEquals("苏州", people.getStringExtra("roam_city"));
        assertEquals("江苏", people.getStringExtra("roam_province"));

        Activity users = start(Robolectric.buildActivity(UserListActivity.class, people)).get();
        ListView roamers = users.findViewById(R.id.city_user_list);
        // A count of 2 is the header that holds the groups' toplist plus the one roamer, so the
        // roamer is child 1 and the toplist has one row for the seeded group.
        TestSupport.waitUntil(() -> roamers.getCount() == 2 && roamers.getChildCount() == 2
                && ((ListView) roamers.findViewById(R.id.toplist)).getChildCount() == 1);
        assertEquals("i8szroamer", text(roamers.getChildAt(1), R.id.nearby_people_item_username));
        assertEquals("苏州园林群", text(roamers.findViewById(R.id.toplist), R.id.group_item_text));
        assertEquals("苏州互助好友", text(users.getWindow().getDecorView(), R.id.title_text));
        AppStart.show(users, "city-people");
    }

    @Test
    public void theCitysPeopleKeepTheWholeCityNameOnRefreshAndNoCityClosesTheList() throws Exception {
        user("i8zjjroamer", 2, 29.117, 110.4792, phone());
        Activity users = start(Robolectric.buildActivity(UserListActivity.class, new Intent(context, UserListActivity.class)
                .putExtra("roam_city", "张家界").putExtra("roam_province", "湖南"))).get();
        ListView roamers = users.findViewById(R.id.city_user_list);
        TestSupport.waitUntil(() -> roamers.getCount() == 2);
        PtrFrameLayout frame = users.findViewById(R.id.city_users_layout);
        // Calls the pull-to-refresh handler directly to simulate a pull, and then checks that the
        // reload still finds the roamer by the full city name.
        ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").onRefreshBegin(frame);
        TestSupport.settle();
        assertEquals(2, roamers.getCount());
        assertEquals("i8zjjroamer", text(roamers.getChildAt(1), R.id.nearby_people_item_username));

        // With no roam_city extra there is no city to list, so the activity is expected to finish
        // during setup.
        Activity noCity = start(Robolectric.buildActivity(UserListActivity.class, new Intent(context, UserListActivity.class))).get();
        assertTrue(noCity.isFinishing());
    }

    @Test
    public void searchMatchesCitiesByTheirPinyinInitials() throws Exception {
        CitySelectionActivity cities = openCities(new Intent(context, CitySelectionActivity.class));
        ListView list = cities.findViewById(R.id.sortlist_content);
        waitForAllSections(list, 19);

        ((SearchView) cities.findViewById(R.id.sortlist_search)).setQuery("sz", false);
        // A TreeSet makes the assertion independent of section order. Each entry is
        // "province:[cities]", one entry per section left after filtering.
        TreeSet<String> found = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found.add(section(list, i).province + ":" + names(section(list, i)));
        }
        assertEquals("[广东:[深圳], 江苏:[苏州]]", found.toString());

        ((SearchView) cities.findViewById(R.id.sortlist_search)).setQuery("", false);
        // Clearing the query must bring back all 19 sections.
        assertEquals(19, list.getAdapter().getCount());
    }

    @Test
    public void theCurrentCityIsTheFixsCityAndListsItsPeople() throws Exception {
        user("i8hzlocal", 1, 30.2841, 120.1551, phone());
        CitySelectionActivity cities = openCities(new Intent(context, CitySelectionActivity.class));
        Button current = cities.findViewById(R.id.citylst_withhot_currentcity);
        // The current-city button is filled in asynchronously, so the test waits for the suffixed
        // city name.
        TestSupport.waitUntil(() -> "杭州市".equals(current.getText().toString()));
        assertEquals("杭州市", current.getText().toString());

        current.performClick();
        TestSupport.waitUntil(() -> shadowOf(cities).peekNextStartedActivity() != null);
        Intent people = shadowOf(cities).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), people.getComponent().getClassName());
        // The roam_city extra carries the name exactly as shown on the button, suffix included.
        assertEquals("杭州市", people.getStringExtra("roam_city"));
    }

    @Test
    public void selectingOnlyACityReturnsItsProvinceAndName() throws Exception {
        CitySelectionActivity cities = openCities(new Intent(context, CitySelectionActivity.class)
                .putExtra("only_select_city", true));
        ListView list = cities.findViewById(R.id.sortlist_content);
        // City-only mode drops the hot-cities section, which leaves 18 sections.
        waitForAllSections(list, 18);
        // the hot cities are left out here: the provinces come first
        assertEquals("全部省份", section(list, 0).province);

        pick(list, "云南", "丽江");
        TestSupport.waitUntil(cities::isFinishing);
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("云南", shadowOf(cities).getResultIntent().getStringExtra("province_name"));
        assertEquals("丽江", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
        // In city-only mode the pick is returned as a result, and no people screen is started.
        assertNull(shadowOf(cities).getNextStartedActivity());
    }

    @Test
    public void aPickThatTheServerCannotAnswerShowsTheHint() throws Exception {
        CitySelectionActivity cities = openCities(new Intent(context, CitySelectionActivity.class));
        ListView list = cities.findViewById(R.id.sortlist_content);
        waitForAllSections(list, 19);

        // Stopping the backend before the pick makes the people lookup fail, which must show the
        // hint toast and start nothing.
        server.stop();
        pick(list, "浙江", "宁波");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该城市暂无好友", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cities).getNextStartedActivity());
    }

    // ---- helpers ----

    private <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        started.add(controller);
        // setup() runs the whole create, start and resume sequence, so callers get a visible
        // activity.
        return controller.setup();
    }

    private CitySelectionActivity openCities(Intent intent) {
        return start(Robolectric.buildActivity(CitySelectionActivity.class, intent)).get();
    }

    /** Hot cities, the provinces and the cities of all 17 provinces (less the hot cities in city-only mode). */
    private static void waitForAllSections(ListView list, int shown) {
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == shown);
        assertEquals(shown, list.getAdapter().getCount());
    }

    /**
     * Builds a fresh row with a null convertView, so this works for any position, including rows
     * scrolled off screen. The section model is read from the tag on the row's city grid.
     */
    private static CitiesItemContent section(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return (CitiesItemContent) row.findViewById(R.id.citylst_cities).getTag();
    }

    private static String names(CitiesItemContent section) {
        List<String> names = new ArrayList<>();
        for (CityUtils.CityModelInfo c : section.infos) names.add(c.name);
        return names.toString();
    }

    /** Scrolls to the province's section and taps the city in its grid. */
    private static void pick(ListView list, String province, String city) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (section(list, i).province.equals(province)) {
                // Scrolls so that the province's row is laid out. getChildAt only reaches rows
                // currently on screen.
                list.setSelection(i);
                break;
            }
        }
        // Idles the main looper for 50 ms so the list can relayout after setSelection before its
        // children are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (province.equals(text(row, R.id.citylst_title))) {
                GridView grid = row.findViewById(R.id.citylst_cities);
                CitiesItemContent section = (CitiesItemContent) grid.getTag();
                for (int k = 0; k < section.infos.size(); k++) {
                    if (section.infos.get(k).name.equals(city)) {
                        // The grid child index k is assumed to match the position in
                        // section.infos. This holds only when every cell of that grid is laid out.
                        grid.performItemClick(grid.getChildAt(k), k, 0);
                        return;
                    }
                }
            }
        }
        // Reached when the province is not on screen or when its grid has no city with that name.
        throw new AssertionError(province + " " + city + " not shown");
    }

    private String phone() {
        // Pads the counter to four digits. For example, the first call gives 13988030001 and the
        // second gives 13988030002.
        return String.format("1398803%04d", ++phones);
    }
}
