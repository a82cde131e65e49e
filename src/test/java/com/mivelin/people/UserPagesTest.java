/*
 * Robolectric tests for another user's pages: the details screen, the profile data screen, and the
 * recommended-users list shown after registering. Each test registers users on a fresh backend,
 * seeds posts or profile fields through backend calls, opens an activity with pass_uid and
 * pass_username extras, and waits for the asynchronous load. Assertions then check the rendered
 * views, the started intents, the toasts, and side effects recorded in the backend or in
 * EMChatServer's invitations. assertStartsTheApp checks that a finished list relaunches the app's
 * launch activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.mivelin.people;

import static com.mivelin.people.PeopleTests.api;
import static com.mivelin.people.PeopleTests.enc;
import static com.mivelin.people.PeopleTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.chat.ChatActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.user.UserAlbumActivity;
import com.mivelin.user.UserDataActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.PreferenceUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Another user's pages: user details and user data, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagesTest {

    /**
     * Created per test instance, so each test starts with an empty backend.
     */
    private final BackendServer server = TestSupport.startBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        // Lets pending background requests finish before the backend they talk to is stopped.
        TestSupport.settle();
        server.stop();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void userDetailsShowsTheUserAndTheirPostsAndSendsAFriendRequest() throws Exception {
        // The viewer is logged in, so the page treats the walker as another user and the friend
        // request is sent as the viewer.
        UserInformation me = TestSupport.registerAndLogin("i11_viewer", "pw1111", "13911000001");
        String uid = TestSupport.register("i11_walker", "pw1111", "13911000002").getString("uid");
        api("/dynamic/add?uid=" + uid + "&text=" + enc("西湖边走走"));

        UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class, new Intent(app, UserDetailsActivity.class)
                .putExtra("pass_uid", uid).putExtra("pass_username", "i11_walker")).setup().get();
        ListView posts = page.findViewById(R.id.user_details_sharemes);
        // The posts list wraps its adapter with header views, so the wrapped adapter's count is
        // the number of posts. The test also waits for the profile name, because posts and profile
        // load separately.
        TestSupport.waitUntil(() -> ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() == 1
                && "i11_walker".equals(text(page, R.id.user_username)));
        // The first post's adapter position equals the header count, so its child index is that
        // position minus the first visible position. For example, one header with the list at the
        // top gives child 1.
        assertEquals("西湖边走走", text(posts.getChildAt(posts.getHeaderViewsCount() - posts.getFirstVisiblePosition()),
                R.id.shareme_item_expandinfo));
        AppStart.show(page, "user-details");

        page.findViewById(R.id.user_addfav_layout).performClick();
        TestSupport.waitUntil(() -> "1".equals(text(page, R.id.user_favorite_num)));
        // The on-screen count must match the backend's praise count for the walker, as seen by the
        // viewer.
        assertEquals("1", api("/auth/getUserInfo?uid=" + uid + "&nowUID=" + me.getUid()).getJSONObject("data").getString("userPraiseCount"));

        page.findViewById(R.id.funcbtn_bottom_left).performClick();
        assertEquals(app.getString(R.string.friendreq_sent), ShadowToast.getTextOfLatestToast());
        // The request is recorded under the target's uid, keyed by the sender's uid.
        assertTrue(EMChatServer.getInstance().getInvitations(uid).containsKey(me.getUid()));

        page.findViewById(R.id.funcbtn_bottom_right).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uid, chat.getStringExtra("pass_uid"));

        page.findViewById(R.id.user_details_photos).performClick();
        assertEquals(UserAlbumActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.user_details_data).performClick();
        Intent data = shadowOf(page).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals(uid, data.getStringExtra("pass_uid"));
    }

    @Test
    public void userDataShowsTheProfileAndOffersFriendshipPraiseAndReport() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_reader", "pw1111", "13911000003");
        String uid = TestSupport.register("i11_hiker", "pw1111", "13911000004").getString("uid");
        // Seeds the hiker's profile in one update: two tags, the emotion code 1, residence and
        // birthplace, and JSON arrays of places visited and wanted.
        api("/member/update2?uid=" + uid + "&info=" + enc("爱爬山") + "&tags=3,4&emotion=1"
                + "&resideprovince=" + enc("浙江") + "&residecity=" + enc("杭州")
                + "&birthprovince=" + enc("四川") + "&birthcity=" + enc("成都")
                + "&been_tag=" + enc("[\"杭州\",\"成都\"]") + "&want_to_go_tag=" + enc("[\"丽江\"]"));

        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, new Intent(app, UserDataActivity.class)
                .putExtra("pass_uid", uid).putExtra("pass_username", "i11_hiker")).setup().get();
        TestSupport.waitUntil(() -> "爱爬山".equals(text(page, R.id.userdetail_introduction)));
        android.widget.LinearLayout tags = page.findViewById(R.id.userdetail_tags);
        // Two seeded tag ids produce two tag views.
        assertEquals(2, tags.getChildCount());
        // The visited array is shown as its names joined with commas.
        assertEquals("杭州,成都", text(page, R.id.userdetail_beengone));
        assertEquals("丽江", text(page, R.id.userdetail_wanttogo));
        // Province and city are concatenated with no separator.
        assertEquals("浙江杭州", text(page, R.id.userdetail_reside));
        assertEquals("四川成都", text(page, R.id.userdetail_hometown));
        assertEquals("单身", text(page, R.id.userdetail_love));
        AppStart.show(page, "user-data");

        page.findViewById(R.id.user_add_favorite).performClick();
        TestSupport.waitUntil(() -> "1".equals(text(page, R.id.user_favorite_num)));

        page.findViewById(R.id.funcbtn_bottom_left).performClick();
        assertTrue(EMChatServer.getInstance().getInvitations(uid).containsKey(me.getUid()));
        page.findViewById(R.id.funcbtn_bottom_right).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.title_forward_btn).performClick();
        // The title button opens a menu popup. Its bottom button opens a second popup with the
        // report reasons.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupmenu_btn_bottom).performClick();
        // The reasons load asynchronously, so the test waits until the newest popup's grid exists
        // and has entries.
        TestSupport.waitUntil(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.badreport_reasons) != null
                && ((android.widget.GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.badreport_reasons)).getCount() > 0);
        android.widget.GridView reasons = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.badreport_reasons);
        // The clicked view comes from getView on the adapter because the popup grid's children may
        // not be laid out yet.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 0);
        TestSupport.waitUntil(() -> app.getString(R.string.finish_submit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.finish_submit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedUsersAfterRegisterCanAllBeInvitedOrSkipped() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_newbie", "pw1111", "13911000005");
        String guide1 = TestSupport.register("i11_guide1", "pw1111", "13911000006").getString("uid");
        String guide2 = TestSupport.register("i11_guide2", "pw1111", "13911000007").getString("uid");
        // users_type 1 opens the list as recommended users instead of a city's people, so no
        // roam_city extra is needed.
        Intent recommended = new Intent(app, UserListActivity.class).putExtra("users_type", 1);

        UserListActivity page = Robolectric.buildActivity(UserListActivity.class, recommended).setup().get();
        ListView users = page.findViewById(R.id.city_user_list);
        TestSupport.waitUntil(() -> ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(2, ((HeaderViewListAdapter) users.getAdapter()).getWrappedAdapter().getCount());
        AppStart.show(page, "recommended-users");
        // no pull-to-refresh here: it reloads a city's people, and this list has no city
        PtrFrameLayout frame = page.findViewById(R.id.city_users_layout);
        // checkCanDoRefresh returning false means a pull never starts a refresh on this list.
        assertFalse(ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").checkCanDoRefresh(frame, users, null));

        // The forward button invites every listed user and then finishes the activity.
        page.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(page::isFinishing);
        assertTrue(EMChatServer.getInstance().getInvitations(guide1).containsKey(me.getUid()));
        assertTrue(EMChatServer.getInstance().getInvitations(guide2).containsKey(me.getUid()));
        // The launch of the app is asserted only after settling, so the asynchronous invitations
        // and the follow-up start have all run.
        TestSupport.settle();
        assertStartsTheApp(page);
        // Exactly one activity start is expected after finishing.
        assertNull(shadowOf(page).getNextStartedActivity());

        UserListActivity again = Robolectric.buildActivity(UserListActivity.class, recommended).setup().get();
        // Going back skips the invitations but must still lead into the app.
        again.findViewById(R.id.title_back_btn).performClick();
        assertTrue(again.isFinishing());
        assertStartsTheApp(again);
    }

    @Test
    public void userDetailsOfAnUnknownUserTellsTheLoadFailedAndCloses() throws Exception {
        TestSupport.registerAndLogin("i11_seeker", "pw1111", "13911000008");
        UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class, new Intent(app, UserDetailsActivity.class)
                .putExtra("pass_uid", "99999").putExtra("pass_username", "nobody")).setup().get();
        TestSupport.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        // The toast is the load string, then the requested username, then the failure string.
        assertEquals(app.getString(R.string.load) + "nobody" + app.getString(R.string.fail_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestAskingForFriendshipIsSentToLogIn() throws Exception {
        String uid = TestSupport.registerAndLogin("i11_leaver", "pw1111", "13911000009").getUid();
        // Logging out and clearing the logged-in preference together make the page treat the
        // viewer as a guest.
        UserInformation.logout(app);
        PreferenceUtils.setLoggedIn(false);
        UserDataActivity page = Robolectric.buildActivity(UserDataActivity.class, new Intent(app, UserDataActivity.class)
                .putExtra("pass_uid", uid).putExtra("pass_username", "i11_leaver")).setup().get();
        // The title shows the username once the profile has loaded, which is before the button is
        // tapped.
        TestSupport.waitUntil(() -> "i11_leaver".equals(text(page, R.id.title_text)));

        page.findViewById(R.id.funcbtn_bottom_left).performClick();
        // The start of the login hint activity is posted to the main looper, so the looper is
        // idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginRegisterHintActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A guest's tap must record no invitation for the user.
        assertTrue(EMChatServer.getInstance().getInvitations(uid).isEmpty());
    }

    private void assertStartsTheApp(android.app.Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        // The package's launch intent gives the component that counts as starting the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), next.getComponent());
        // Checks the clear-top bit, so that returning to the app removes the activities above its
        // launch activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
