/*
 * Drives MainActivity's Lookup tab under Robolectric against a backend started for each test
 * instance. Each test opens the activity, switches to the tab, and checks the trip list, the
 * banner pager and the function buttons through the intents their clicks start. Before each test
 * the static location fixes and the in-memory user are cleared, so a test begins as a fresh
 * process would. After it, pending work is settled before the activity is destroyed and the server
 * stopped. Trips are posted through the app's own request layer by trip(), which returns only
 * after the backend has answered, so they exist before the page loads.
 */
package com.mivelin.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.fhforum.FHForumActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.AddNewDatingParams;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.DatingListActivity;
import com.mivelin.user.ShareMeListActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The Lookup page of MainActivity: banners, function buttons and hot trips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookupPageTest {

    /**
     * The Robolectric application, used only as the context for posting trips.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * As a field initializer this starts a separate backend for every test method, because JUnit
     * builds a new instance of the class for each test.
     */
    private final BackendServer server = TestSupport.startBackend();
    /**
     * Kept so stop() can destroy it. It stays null when a test fails before openLookup, and the
     * null check in stop() covers that case.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshProcess() {
        LocationUtils.curLocation = null;
        LocationUtilsV2.curLocation = null;
        // mySelf is private, so it is cleared by reflection. Without this, a login from an earlier
        // test would leak in, and the logged-out test would not see the guest uid.
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
    }

    @After
    public void stop() throws Exception {
        // Settling first lets in-flight callbacks finish while the activity and the server still
        // exist.
        TestSupport.settle();
        if (main != null) main.destroy();
        server.stop();
    }

    @Test
    public void hotTripsAreListedAndARowOpensTheTrip() throws Exception {
        UserInformation poster = TestSupport.registerAndLogin("i8traveller", "pw123456", "13988020001");
        // Posted before 三亚看海, so this trip is expected below it, because newest comes first.
        trip(poster.getUid(), "丽江古城五日游", "丽江");
        trip(poster.getUid(), "三亚看海", "三亚");

        Activity activity = openLookup();
        ListView list = activity.findViewById(R.id.lookup_list);
        // the two headers (banner, function buttons), then the trips, newest first
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 2);
        assertEquals(4, list.getAdapter().getCount());
        // With the list at its top, child 2 is adapter position 2, the first row below the two
        // headers, which is the newest trip.
        assertEquals("三亚看海", ((TextView) list.getChildAt(2).findViewById(R.id.dating_item_expandinfo)).getText().toString());
        // The place line shows the route string built in trip(): "杭州-" + "三亚".
        assertEquals("杭州-三亚", ((TextView) list.getChildAt(2).findViewById(R.id.dating_place)).getText().toString());
        AppStart.show(activity, "lookup");

        // Child 2 and position 2 agree because nothing has scrolled.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // Robolectric does not launch the intent. getNextStartedActivity returns it and removes it
        // from the queue.
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingDetailActivity.class.getName(), trip.getComponent().getClassName());
        // The extras identify the trip's poster, not the logged-out viewer.
        assertEquals(poster.getUid(), trip.getStringExtra("pass_uid"));
        assertEquals("i8traveller", trip.getStringExtra("pass_username"));
    }

    @Test
    public void aTapOnABannerOpensItsLink() throws Exception {
        Activity activity = openLookup();
        ViewPager pager = activity.findViewById(R.id.recomendation_pager);
        // The link is built from the backend's own address, so the test expects the backend to
        // serve a banner pointing at page/lake.
        String lake = server.mainAddress() + "page/lake";
        // Banner data arrives asynchronously. banner() returns null until an ImageView page tagged
        // with this URL is attached to the pager.
        TestSupport.waitUntil(() -> banner(pager, lake) != null);

        banner(pager, lake).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        // A banner tap hands the link to whatever handles ACTION_VIEW, with the URL as the
        // intent's data.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(lake, view.getDataString());
    }

    @Test
    public void theFunctionButtonsOpenTheirScreens() throws Exception {
        // Logged in, so the share button carries this user's uid and name instead of the guest
        // values.
        UserInformation me = TestSupport.registerAndLogin("i8browser", "pw123456", "13988020002");
        Activity activity = openLookup();

        activity.findViewById(R.id.lookup_funcshareme).performClick();
        Intent shares = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMeListActivity.class.getName(), shares.getComponent().getClassName());
        assertEquals(me.getUid(), shares.getStringExtra("pass_uid"));
        assertEquals("i8browser", shares.getStringExtra("pass_username"));

        activity.findViewById(R.id.lookup_funcdating).performClick();
        // next() consumes each intent, so every assertion sees only the intent from the click just
        // before it.
        assertEquals(DatingListActivity.class.getName(), next(activity));
        activity.findViewById(R.id.lookup_viewall).performClick();
        // The view-all link and the dating button both lead to DatingListActivity.
        assertEquals(DatingListActivity.class.getName(), next(activity));
        activity.findViewById(R.id.lookup_people).performClick();
        assertEquals(CitySelectionActivity.class.getName(), next(activity));
        activity.findViewById(R.id.lookup_funcforum).performClick();
        assertEquals(FHForumActivity.class.getName(), next(activity));
    }

    @Test
    public void loggedOutTheShareButtonPassesTheGuestUid() throws Exception {
        // No login here: freshProcess cleared mySelf, so the page runs as a guest.
        Activity activity = openLookup();
        activity.findViewById(R.id.lookup_funcshareme).performClick();
        Intent shares = shadowOf(activity).getNextStartedActivity();
        // A guest's uid and username are both passed as "0".
        assertEquals("0", shares.getStringExtra("pass_uid"));
        assertEquals("0", shares.getStringExtra("pass_username"));
    }

    // ---- helpers ----

    /** MainActivity, then its Lookup tab. */
    private Activity openLookup() {
        // setup() takes the activity through create, start, resume and visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = main.get();
        // This tab button is expected to move main_pager to page 1, which the assertion below
        // checks.
        activity.findViewById(R.id.main_look_around).performClick();
        // the tab's page slides in on the frame clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        return activity;
    }

    private static String next(Activity activity) {
        // Fails with a NullPointerException if the click started nothing, because
        // getNextStartedActivity then returns null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The banner page showing the link, once its data has arrived. */
    private static View banner(ViewPager pager, String url) {
        // Only pages the pager has attached are searched, so a banner it has not created yet is
        // not found and null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page's tag is compared with the URL, so a page whose tag is not yet set does not
            // match.
            if (page instanceof ImageView && url.equals(page.getTag())) return page;
        }
        return null;
    }

    private void trip(String uid, String content, String place) {
        List<Object> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // Only the status is recorded, so any reply, success or failure, ends the wait in trip().
        manager.setOnAddNewDatingDoneListener((status, message, result) -> done.add(status));
        // The date is the current epoch seconds plus 7 × 86400, one week ahead, as a decimal
        // string; at 1,000,000 seconds it is "1604800". The route becomes "杭州-" + place, for
        // example "杭州-三亚".
        DatingRequest.postNewDating(context, new AddNewDatingParams(uid, String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400), "5", content,
                120.1551, 30.2741, place, new ArrayList<>(), "杭州-" + place), manager);
        // Blocks until the listener has fired, so the trip is stored before the caller goes on.
        TestSupport.waitUntil(() -> !done.isEmpty());
    }
}
