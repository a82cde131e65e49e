/*
 * Drives the main screen's Mine tab against a local backend, seeding data through plain GET calls.
 * The first test logs in a user who has two posts, one of them praised by another account. It then
 * checks the post list, the profile name and the notification dot, praises and deletes a post, and
 * checks which screen each button starts. The second test starts as a guest and logs in
 * afterwards. It then feeds a push through PushIntentService and the push agent's handlers, and
 * checks the stored message, the dot and what a tap opens. The helpers minePage, count and row
 * locate views inside the pager and the post list.
 */
package com.mivelin.people;

import static com.mivelin.people.PeopleTests.api;
import static com.mivelin.people.PeopleTests.enc;
import static com.mivelin.people.PeopleTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.db.FHDBAPI;
import com.mivelin.db.FHNewMessage;
import com.mivelin.main.MainActivity;
import com.mivelin.mainpages.MineMainPageView;
import com.mivelin.push.PushIntentService;
import com.mivelin.setting.MineSettingsActivity;
import com.mivelin.user.DatingListActivity;
import com.mivelin.user.IDAuthenticateActivity;
import com.mivelin.user.MineDataActivity;
import com.mivelin.user.NewMsgActivity;
import com.mivelin.user.UserAlbumActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.time.Duration;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Mine page of the main screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePageTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend from this
     * initializer, and stop() shuts it down.
     */
    private final BackendServer server = TestSupport.startBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        // TestSupport.settle is called before the backend is stopped, so stopping the server stays
        // the last step of each test.
        TestSupport.settle();
        server.stop();
    }

    /**
     * The taller screen qualifier gives the post list room to lay out its rows, since row() only
     * searches rows that exist as list children.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void minePageShowsMyProfileAndPostsAndTheNotificationDot() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_mine", "pw1111", "13911000011");
        String fan = TestSupport.register("i11_fan", "pw1111", "13911000012").getString("uid");
        // The first post's id is kept so the other account can praise it; the second post stays
        // unpraised and is deleted later.
        String first = api("/dynamic/add?uid=" + me.getUid() + "&text=" + enc("第一条")).getJSONObject("data").getString("id");
        api("/dynamic/add?uid=" + me.getUid() + "&text=" + enc("第二条"));
        // The fan's praise is given before the page opens, so the first post starts with a count
        // of 1 and there is an unread notice for the dot.
        api("/PraiseUsers/add?uid=" + fan + "&pid=" + first + "&type=2");
        // the fan has logged in near by, so the Nearby page behind has someone to list
        api("/auth/check_login?username=i11_fan&password=pw1111&latitude=30.2741&longitude=120.1551");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        // Idling the main looper for two seconds lets the tab switch and its posted work run
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View mine = minePage(main);
        ListView posts = mine.findViewById(R.id.user_details_sharemes);
        // The posts and the notice count come back in separate replies, so both are awaited
        // together before anything is asserted.
        TestSupport.waitUntil(() -> count(posts) == 2
                && mine.findViewById(R.id.user_message_new).getVisibility() == View.VISIBLE);
        assertEquals(2, count(posts));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_message_new).getVisibility());
        assertEquals("i11_mine", ((TextView) mine.findViewById(R.id.user_username)).getText().toString());
        AppStart.show(main, "mine-page");

        // My own praise on the first post: 1 from the fan plus 1 from this click gives the
        // expected "2". The row is looked up again on each poll because the list may rebind its
        // row views after the reply.
        View firstRow = row(posts, "第一条");
        firstRow.findViewById(R.id.shareme_func_add_favorite).performClick();
        TestSupport.waitUntil(() -> "2".equals(text(row(posts, "第一条"), R.id.shareme_favorite_num)));
        assertEquals("2", text(row(posts, "第一条"), R.id.shareme_favorite_num));

        // The right button on one of my own posts deletes it: the list drops from 2 to 1, a toast
        // confirms, and the backend's list for my uid with type=1 also holds one post.
        row(posts, "第二条").findViewById(R.id.shareme_item_rightbtn).performClick();
        TestSupport.waitUntil(() -> count(posts) == 1);
        assertEquals(app.getString(R.string.delete_done), ShadowToast.getTextOfLatestToast());
        assertEquals(1, api("/dynamic/getList?uid=" + me.getUid() + "&type=1&nowPage=1").getJSONArray("data").length());

        // Each click is checked on its own, because assertStarts clears the started-activity queue
        // before clicking.
        assertStarts(main, mine, R.id.user_details_photos, UserAlbumActivity.class);
        assertStarts(main, mine, R.id.user_details_dating, DatingListActivity.class);
        assertStarts(main, mine, R.id.user_details_data, MineDataActivity.class);
        assertStarts(main, mine, R.id.title_misc, IDAuthenticateActivity.class);
        assertStarts(main, mine, R.id.title_forward_btn, MineSettingsActivity.class);
        assertStarts(main, mine, R.id.user_message_hint, NewMsgActivity.class);
    }

    @Test
    public void aPushIsStoredLightsTheDotAndItsTapOpensItsScreen() throws Exception {
        // a first run: the main screen starts as a guest and the login restarts it
        ReflectionHelpers.setStaticField(UserInformation.class, "mySelf", null);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.registerAndLogin("i11_pushed", "pw1111", "13911000013");
        String fan = TestSupport.register("i11_pusher", "pw1111", "13911000014").getString("uid");
        api("/auth/check_login?username=i11_pusher&password=pw1111&latitude=30.2741&longitude=120.1551");
        // Pausing, delivering a new intent and resuming stand in for the restart after login, so
        // the screen picks up the now stored user.
        MainActivity main = started.pause().newIntent(new Intent(app, MainActivity.class)).resume().get();
        main.findViewById(R.id.main_mine).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View mine = minePage(main);
        // the name is filled from the stored user as the tab opens; the dot (GONE in the layout) waits for the count's reply
        TestSupport.waitUntil(() -> "i11_pushed".equals(text(mine, R.id.user_username))
                && mine.findViewById(R.id.user_message_new).getVisibility() != View.GONE);
        // With no notices yet, the count's reply leaves the dot INVISIBLE, which the earlier wait
        // told apart from the layout's GONE.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.user_message_new).getVisibility());

        // the fan praises me; the server pushes the notification
        api("/PraiseUsers/add?uid=" + fan + "&pid=" + UserInformation.fetchMe(app).getUid() + "&type=1");
        // The payload has a body text and an extra naming the kind "find", the fan's id and name;
        // the same JSON is reused below for the tap.
        JSONObject push = new JSONObject().put("body", new JSONObject().put("text", "i11_pusher赞了你"))
                .put("extra", new JSONObject().put("type", "find").put("id", fan).put("username", "i11_pusher"));
        // Handling the intent directly runs the service on this thread; the message it stores is
        // what lights the dot on the open page.
        Robolectric.buildIntentService(PushIntentService.class, new Intent(app, PushIntentService.class)
                .putExtra("body", push.toString())).create().handleIntent();
        TestSupport.waitUntil(() -> mine.findViewById(R.id.user_message_new).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_message_new).getVisibility());
        ArrayList<FHNewMessage> stored = FHDBAPI.getNewMessages(app);
        assertEquals(1, stored.size());
        assertEquals("find", stored.get(0).type);
        assertEquals(fan, stored.get(0).iid);
        // The stored time must equal the current epoch seconds turned into a day string by
        // DateUtils, the same conversion done here.
        assertEquals(DateUtils.secondsToDayStr(String.valueOf(System.currentTimeMillis() / 1000)), stored.get(0).time);

        // Cleared first, so the next started activity can only come from the tap below.
        shadowOf(app).clearNextStartedActivities();
        // A tap on a push whose extra has a kind and an id opens that user's details, with the id
        // passed as pass_uid.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage(push));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(fan, opened.getStringExtra("pass_uid"));
        // a push without extras, or with extras but no type, opens nothing
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app,
                new UMessage(new JSONObject().put("body", new JSONObject().put("text", "欢迎回来"))));
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app,
                new UMessage(new JSONObject().put("extra", new JSONObject().put("id", fan))));
        // getNextStartedActivity already removed the details intent, so one null check covers both
        // taps above.
        assertNull(shadowOf(app).getNextStartedActivity());

        UMessage custom = new UMessage(new JSONObject().put("body", new JSONObject().put("custom", "今晚聚会")));
        // A custom message posts a toast showing the message's string form, which appears only
        // after the main looper is idled.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, custom);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(custom.toString(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears the activity's started queue, clicks the view and compares the next started intent's
     * class with the expected screen. The page is passed separately because its views belong to
     * the main activity.
     */
    private static void assertStarts(MainActivity main, View page, int viewId, Class<?> screen) {
        shadowOf(main).clearNextStartedActivities();
        page.findViewById(viewId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The Mine page among the main screen's pages. */
    private static View minePage(MainActivity main) {
        // The Mine page is found by type among the pager's current children, not by position, so
        // the tab must have been opened first or the search ends in the AssertionError.
        ViewGroup pager = main.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MineMainPageView) return pager.getChildAt(i);
        }
        throw new AssertionError("no Mine page");
    }

    /** The posts in a list with a header (and the load-more footer). */
    private static int count(ListView list) {
        // The header and load-more footer are wrapped around the real adapter, so the wrapped
        // count is the posts alone; with 2 posts, one header and one footer the outer count would
        // be 4.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list row showing a post with this text. */
    private static View row(ListView list, String text) {
        // Only rows laid out as children are searched, matched on their expanded-info text; rows
        // without that view are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.shareme_item_expandinfo);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
