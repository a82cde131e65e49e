/*
 * Drives MainActivity's Nearby page against a per-test backend. It covers the share feed (distance
 * ordering, pull to refresh, load more), the people tab with its gender filter, praise on posts
 * and people for logged-in and logged-out users, and the city groups above the people list. Users,
 * posts and group joins are created through the app's request layer, using NearbyTests and the
 * post and joinGroup helpers, each of which returns only after the backend has answered. Rows are
 * found by waitForRows and people(), which skip the header rows and wait for the shown rows to
 * pass a check.
 */
package com.mivelin.nearby;

import static com.mivelin.nearby.NearbyTests.group;
import static com.mivelin.nearby.NearbyTests.text;
import static com.mivelin.nearby.NearbyTests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.chat.ChatActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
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

/** The Nearby page of MainActivity: the share feed, the people with their filter, praise and the city's groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyPageTest {

    /**
     * Hangzhou coordinates. Users are placed a few hundredths of a degree north of this point so
     * that their distance order is known.
     */
    private static final double HZ_LAT = 30.2741, HZ_LNG = 120.1551;

    private final Context context = RuntimeEnvironment.getApplication();
    private final BackendServer server = TestSupport.startBackend();
    private ActivityController<MainActivity> main;
    /**
     * A per-instance counter that keeps phone numbers distinct within a test.
     */
    private int phones;

    @Before
    public void freshProcess() {
        // a new process: no fix yet and nobody in memory
        LocationUtils.curLocation = null;
        LocationUtilsV2.curLocation = null;
        // The location client is cleared as well, so the activity builds its own instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(LocationUtilsV2.class, "mLocationClient", null);
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
    }

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        if (main != null) main.destroy();
        server.stop();
    }

    @Test
    public void shareFeedShowsPostsNearestTheFixPullsAndLoadsMoreAndARowOpensTheDetail() throws Exception {
        String poster = user("i8poster", 1, HZ_LAT, HZ_LNG, phone());
        // Posted first and then followed by ten Beijing posts, so it is the oldest. Expecting it
        // in row 0 shows the feed orders by distance to the fix, not by time.
        post(poster, "西湖边的早晨", "杭州", HZ_LAT, HZ_LNG);
        // Eleven posts in total: one page of ten is shown first, and the eleventh is left for load
        // more.
        for (int i = 0; i < 10; i++) post(poster, "北京第" + i + "天", "北京", 39.9042, 116.4074);
        TestSupport.registerAndLogin("i8reader", "pw123456", phone());

        Activity activity = startMain();
        ListView list = activity.findViewById(R.id.nearby_shareme_list);
        // the page after the login, asked with the fix: the nearest post first, one page of ten
        waitForRows(list, 10, rows -> text(rows.get(0), R.id.shareme_item_expandinfo).equals("西湖边的早晨"));
        AppStart.show(activity, "nearby-shares");

        // Posted after the first page, 0.001° north of the fix, so it only shows after a refresh.
        post(poster, "断桥残雪", "杭州", HZ_LAT + 0.001, HZ_LNG);
        // Calls the frame's handler directly instead of simulating a drag gesture.
        pull(activity.findViewById(R.id.nearby_shareme_container));
        // After the refresh the original post stays first as the nearest, and the new one follows
        // it in row 1.
        waitForRows(list, 10, rows -> text(rows.get(1), R.id.shareme_item_expandinfo).equals("断桥残雪"));

        // Load more brings the items to 12: the eleven original posts plus the one posted later.
        scrollToEnd(list);
        TestSupport.waitUntil(() -> items(list) == 12);
        assertEquals(12, items(list));

        // Child 0 and position 0 are passed together, since the list is expected to be back at its
        // top with no header rows before the first post.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(poster, detail.getStringExtra("pass_uid"));
        assertEquals("i8poster", detail.getStringExtra("pass_username"));
        // The post's own id travels as pass_id. Only its presence is checked.
        assertNotNull(detail.getStringExtra("pass_id"));
    }

    @Test
    public void peopleListFiltersByGenderAndARowOpensTheUser() throws Exception {
        // The boy is 0.01° from the fix and the girl 0.02°, so the boy is nearer and listed first.
        user("i8boy", 1, HZ_LAT + 0.01, HZ_LNG, phone());
        String girl = user("i8girl", 2, HZ_LAT + 0.02, HZ_LNG, phone());
        TestSupport.registerAndLogin("i8looker", "pw123456", phone());

        Activity activity = startMain();
        // title_text2 switches the page from the share feed to the people list.
        activity.findViewById(R.id.title_text2).performClick();
        ListView list = activity.findViewById(R.id.nearby_user_list);
        waitForRows(list, 2, rows -> text(rows.get(0), R.id.nearby_people_item_username).equals("i8boy"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nearby_user_container).getVisibility());
        AppStart.show(activity, "nearby-people");

        activity.findViewById(R.id.title_forward_btn).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The bottom entry of the filter popup is expected to leave only i8girl, the gender-2
        // user.
        menu.findViewById(R.id.popupmenu_btn_bottom).performClick();
        waitForRows(list, 1, rows -> items(list) == 1 && text(rows.get(0), R.id.nearby_people_item_username).equals("i8girl"));

        // position 0 is the header of the city's groups
        list.performItemClick(people(list).get(0), 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        NearbyUserInfo shown = details.getParcelableExtra("selected_nearby_user");
        assertEquals(girl, shown.uid);
        // The default of true makes this check fail if the extra is missing, not only if it is
        // true.
        assertEquals(false, details.getBooleanExtra("is_friend", true));
    }

    @Test
    public void praisingAPersonAndAPostFlipsTheHeartAndTheCount() throws Exception {
        String other = user("i8liked", 2, HZ_LAT + 0.01, HZ_LNG, phone());
        // One share by another user, to praise on the feed.
        post(other, "灵隐寺", "杭州", HZ_LAT, HZ_LNG);
        TestSupport.registerAndLogin("i8fan", "pw123456", phone());

        Activity activity = startMain();
        ListView shares = activity.findViewById(R.id.nearby_shareme_list);
        // A check of true just waits for a first row to appear.
        waitForRows(shares, 1, rows -> true);
        shares.getChildAt(0).findViewById(R.id.shareme_func_add_favorite).performClick();
        waitForRows(shares, 1, rows -> text(rows.get(0), R.id.shareme_favorite_num).equals("1"));
        // The resource id the heart was created from shows the praised state; it is a drawable id,
        // not a view id.
        assertEquals(R.drawable.favorited, drawableOf(shares.getChildAt(0), R.id.shareme_func_add_favorite));

        activity.findViewById(R.id.title_text2).performClick();
        ListView people = activity.findViewById(R.id.nearby_user_list);
        waitForRows(people, 1, rows -> true);
        // The people tab is praised the same way, through the heart on the first person row.
        people(people).get(0).findViewById(R.id.nearby_people_addfav).performClick();
        waitForRows(people, 1, rows -> text(rows.get(0), R.id.nearby_people_favnum).equals("1"));
        assertEquals(R.drawable.favorited_people, drawableOf(people(people).get(0), R.id.nearby_people_addfav));
        AppStart.show(activity, "nearby-praised");

        // a second tap takes the praise back
        people(people).get(0).findViewById(R.id.nearby_people_addfav).performClick();
        // The count drops back to "0" and the heart returns to the addfav_people image.
        waitForRows(people, 1, rows -> text(rows.get(0), R.id.nearby_people_favnum).equals("0"));
        assertEquals(R.drawable.addfav_people, drawableOf(people(people).get(0), R.id.nearby_people_addfav));
    }

    @Test
    public void praiseWhileLoggedOutShowsTheLoginHint() throws Exception {
        // Nobody logs in, so both praise buttons act for a guest.
        String other = user("i8stranger", 1, HZ_LAT, HZ_LNG, phone());
        post(other, "龙井村", "杭州", HZ_LAT, HZ_LNG);

        Activity activity = startMain();
        ListView shares = activity.findViewById(R.id.nearby_shareme_list);
        waitForRows(shares, 1, rows -> true);
        shares.getChildAt(0).findViewById(R.id.shareme_func_add_favorite).performClick();
        // peekNextStartedActivity waits without consuming the intent; the line after it pops the
        // intent.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.title_text2).performClick();
        ListView people = activity.findViewById(R.id.nearby_user_list);
        waitForRows(people, 1, rows -> true);
        people(people).get(0).findViewById(R.id.nearby_people_addfav).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The guest's tap changed nothing: the person's praise count is still "0".
        assertEquals("0", text(people(people).get(0), R.id.nearby_people_favnum));
    }

    @Test
    public void cityGroupsOpenTheChatForAMemberAndTheInfoForAnyoneElse() throws Exception {
        String owner = user("i8owner", 1, HZ_LAT, HZ_LNG, phone());
        // One group is owned by a Hangzhou user and the other by a Ningbo user, so only one
        // belongs to the city of the fix.
        group(server, owner, "i8hzgroup", "杭州徒步群", "周末一起走");
        String ningbo = user("i8nbowner", 1, 29.8683, 121.5440, phone());
        group(server, ningbo, "i8nbgroup", "宁波海鲜群", "周末一起走");
        UserInformation me = TestSupport.registerAndLogin("i8walker", "pw123456", phone());

        Activity activity = startMain();
        activity.findViewById(R.id.title_text2).performClick();
        ListView people = activity.findViewById(R.id.nearby_user_list);
        // The groups are a nested ListView, toplist, inside the people list's header. The wait
        // needs it present and showing exactly one row.
        TestSupport.waitUntil(() -> people.findViewById(R.id.toplist) != null
                && ((ListView) people.findViewById(R.id.toplist)).getChildCount() == 1);
        ListView groups = people.findViewById(R.id.toplist);
        // the fix is geocoded to 杭州: only its group is listed
        assertEquals(View.VISIBLE, ((View) groups.getParent()).getVisibility());
        assertEquals("杭州徒步群", text(groups.getChildAt(0), R.id.group_item_text));
        AppStart.show(activity, "nearby-groups");

        // Not yet a member, so the tap opens the group's info with is_member false.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("i8hzgroup", info.getStringExtra("pass_uid"));
        assertEquals(false, info.getBooleanExtra("is_member", true));

        // The owner adds me to the group through the backend, so the same tap now takes the
        // member's path.
        joinGroup("i8hzgroup", me.getUid(), owner);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // As a member, the tap opens the group chat, with the group's id and name and the
        // group-chat flag set.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("i8hzgroup", chat.getStringExtra("pass_uid"));
        assertEquals("杭州徒步群", chat.getStringExtra("pass_username"));
        assertTrue(chat.getBooleanExtra("is_group_chat", false));
    }

    @Test
    public void anEmptyFirstPageOfPeopleShowsAnEmptyList() throws Exception {
        // No other user is registered, so the first page of people comes back empty.
        TestSupport.registerAndLogin("i8alone", "pw123456", phone());

        Activity activity = startMain();
        activity.findViewById(R.id.title_text2).performClick();
        ListView list = activity.findViewById(R.id.nearby_user_list);
        // the first page's reply reached the adapter: it holds an empty list
        Object adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // mPeopleList stays null until the first page's reply reaches the adapter, then holds the
        // returned list.
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(adapter, "mPeopleList") != null);
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(adapter, "mPeopleList")).size());
        // No rows below the headers means no empty placeholder row was added.
        assertEquals(0, people(list).size());
    }

    // ---- helpers ----

    private Activity startMain() {
        // Kept in the field so stop() can destroy it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Waits until the list holds at least min items below its headers and its shown rows pass the check. */
    private static void waitForRows(ListView list, int min, Predicate<List<View>> check) {
        TestSupport.waitUntil(() -> items(list) >= min && !people(list).isEmpty() && check.test(people(list)));
        // Repeats the wait's condition as an assertion whose message reports the item count.
        assertTrue("items: " + items(list), items(list) >= min && !people(list).isEmpty() && check.test(people(list)));
    }

    private static int items(ListView list) {
        // Items below headers and above footers. An adapter count of 12 with one header and one
        // footer gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's rows below its headers. */
    private static List<View> people(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The adapter position of child i. For example, with firstVisible 0 and one header,
            // child 0 is skipped and child 1 is kept.
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getAdapter().getCount()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static int drawableOf(View row, int id) {
        // Robolectric records which resource the drawable was created from, and this compares that
        // with the R.drawable constants.
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A pull on the refresh frame: what the frame calls when the pull is released. */
    private static void pull(PtrFrameLayout frame) {
        // The private PtrHandler the page registered; calling onRefreshBegin runs the page's
        // refresh as a released pull would.
        PtrHandler handler = ReflectionHelpers.getField(frame, "mPtrHandler");
        handler.onRefreshBegin(frame);
    }

    /** Lets the load-more container see the end of the list, as a fling to the bottom does. */
    private static void scrollToEnd(ListView list) {
        // The list's private scroll listener, which is the load-more container's hook into the
        // list.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        // Reports the last item as the only visible one: with a count of 11, this is
        // onScroll(list, 10, 1, 11).
        l.onScroll(list, count - 1, 1, count);
        // The idle state comes after the scroll, as it does when a fling stops at the bottom.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private String phone() {
        // The first call gives "13988000001". The prefix differs from MapTest's, so the two never
        // share a number.
        return String.format("1398800%04d", ++phones);
    }

    private void post(String uid, String text, String place, double lat, double lng) {
        List<Object> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // Only the status is recorded, so any reply ends the wait.
        manager.setOnPostNewShareMeDoneListener((status, message, result) -> done.add(status));
        ShareMeRequest.postNewShareMe(context, new NewShareMePostParams(uid, text, lat, lng, place, new ArrayList<>()), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
    }

    private void joinGroup(String gid, String uid, String owner) {
        List<Object> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnAddGroupUsersDoneListener((status, message, result) -> done.add(status));
        // The owner's uid is passed along with the member's, so the backend adds the user as the
        // owner would.
        GroupRequest.addUser(context, gid, uid, owner, manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
    }
}
