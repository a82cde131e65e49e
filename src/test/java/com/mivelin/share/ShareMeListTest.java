/*
 * Runs the share list screen and a user's own-posts screen against a backend started for each
 * test. Each test first seeds accounts and posts through the app's own request classes, waiting
 * for every server reply. It then builds the activity with Robolectric and polls until the adapter
 * holds the expected number of rows before checking row text, order and the intent a tap starts.
 * The helpers unwrap the adapter ListView puts around its footer, fake a pull-down gesture and
 * block until a seeding request has answered.
 */
package com.mivelin.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.ShareMeListActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserShareMeActivity;
import java.util.ArrayList;
import java.util.List;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The share list from Lookup: nearby and friends' posts, pull to refresh, load more, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMeListTest {

    // a server per test: a request still open when a test ends would hold back later ones to the same address
    private final BackendServer server = TestSupport.startBackend();

    /**
     * Settling comes before stop, so this test's server is still up while TestSupport.settle does
     * its work.
     */
    @After
    public void stopBackend() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void nearbyAndFriendsPostsRefreshAndLoadMore() throws Exception {
        // Only this account is logged in as the viewer; the other two are only registered, and
        // their uids are read from the returned JSON.
        UserInformation me = TestSupport.registerAndLogin("i9lister", "secret9", "13900000911");
        String friend = TestSupport.register("i9listfriend", "secret9", "13900000912").getString("uid");
        String stranger = TestSupport.register("i9stranger", "secret9", "13900000913").getString("uid");
        // The friendship exists before any post is made. The posts go in as friend 1, then
        // stranger 1 to 10, which is 11 in all. Newest first, page one is stranger 10 down to
        // stranger 1, and the friend's post is alone on page two.
        addFriend(me.getUid(), friend);
        post(friend, "好友的第一条");
        for (int i = 1; i <= 10; i++) {
            post(stranger, "路人分享" + i);
        }

        ShareMeListActivity screen = Robolectric.buildActivity(ShareMeListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.sharemelst);
        PtrFrameLayout pull = screen.findViewById(R.id.sharemelst_container);
        // the header moves at once: its scroll animation would never end on the paused test looper
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // The load answers asynchronously, so the test polls; rows() counts only posts, not the
        // footer.
        TestSupport.waitUntil(() -> rows(list).getCount() == 10);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("路人分享10", text(list, 0));
        AppStart.show(screen, "sharemelist");

        // the footer at the end loads the next page
        list.setSelection(list.getCount() - 1);
        // Idling lets the list lay itself out after setSelection, so its last child is the footer
        // at the bottom.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The next page is appended: 10 rows plus the friend's one post make 11, with that post at
        // index 10.
        TestSupport.waitUntil(() -> rows(list).getCount() == 11);
        assertEquals("好友的第一条", text(list, 10));

        // a newer post shows after pulling the list down
        post(friend, "好友的第二条");
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(pull);
        TestSupport.waitUntil(() -> "好友的第二条".equals(text(list, 0)));
        // The refresh replaces the rows instead of appending: 12 posts now exist, and the list is
        // back to one page of 10 with the newest on top.
        assertEquals(10, rows(list).getCount());

        // friends' posts only
        screen.findViewById(R.id.func_radio_checkright).performClick();
        TestSupport.waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("好友的第二条", text(list, 0));
        assertEquals("好友的第一条", text(list, 1));

        // The assertions read row 1 of the unwrapped adapter, so the tapped list position 1 must
        // be that same row. The detail intent has to carry its post id and its poster's uid.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareMeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ShareMeInfo) rows(list).getItem(1)).getID(), detail.getStringExtra("pass_id"));
        assertEquals(friend, detail.getStringExtra("pass_uid"));
    }

    @Test
    public void userPageOpensTheUsersOwnPosts() throws Exception {
        TestSupport.registerAndLogin("i9visitor", "secret9", "13900000914");
        String walker = TestSupport.register("i9walker", "secret9", "13900000915").getString("uid");
        String other = TestSupport.register("i9other", "secret9", "13900000916").getString("uid");
        post(walker, "断桥残雪");
        post(other, "别人的分享");
        post(walker, "灵隐寺");

        Intent page = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        page.putExtra("pass_uid", walker);
        page.putExtra("pass_username", "i9walker");
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, page).setup().get();
        // Waiting for the username to read i9walker keeps the tap below from running before the
        // page has filled in.
        TestSupport.waitUntil(() -> "i9walker".equals(((TextView) details.findViewById(R.id.user_username)).getText().toString()));
        details.findViewById(R.id.user_share_overlay).performClick();
        Intent shares = shadowOf(details).getNextStartedActivity();
        assertEquals(UserShareMeActivity.class.getName(), shares.getComponent().getClassName());

        UserShareMeActivity screen = Robolectric.buildActivity(UserShareMeActivity.class, shares).setup().get();
        ListView list = screen.findViewById(R.id.usershareme_list);
        // Only walker's two posts are listed, newest first; the other user's post, made between
        // them, is left out.
        TestSupport.waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("灵隐寺", text(list, 0));
        assertEquals("断桥残雪", text(list, 1));
        assertEquals("i9walker", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        AppStart.show(screen, "user-shareme");
    }

    @Test
    public void firstPageThatFailsGivesTheHint() throws Exception {
        String address = ServerConstants.SERVER_ADDRESS;
        // This static field is shared with later tests, which is why the finally block puts the
        // saved address back.
        ServerConstants.SERVER_ADDRESS = "http://127.0.0.1:9/bootstrap.php";
        try {
            ShareMeListActivity screen = Robolectric.buildActivity(ShareMeListActivity.class).setup().get();
            // The failure shows as a toast some time after setup, so the test polls for any toast
            // before comparing its text.
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(screen.getString(R.string.no_shareme_info), ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows(screen.findViewById(R.id.sharemelst)).getCount());
        } finally {
            ServerConstants.SERVER_ADDRESS = address;
        }
    }

    /** A finger dragging the top of the list down by 200 px and letting go. */
    private static void pullDown(View container) {
        // Ten moves 16 ms apart each step y by 20 px, from 20 to 220, and the lift is also at 220.
        // That gives 200 px over 200 ms, with x held at the middle of the container.
        long t = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f;
        float y = 20;
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 200, 0));
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added.
        // Unwrapping gives counts and items of posts only, without the load-more footer.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(ListView list, int row) {
        // Gives null while that row does not exist yet, so the waitUntil predicates can run before
        // data arrives without throwing.
        return rows(list).getCount() > row ? ((ShareMeInfo) rows(list).getItem(row)).getShareMeMessage() : null;
    }

    private static void post(String uid, String text) {
        List<Integer> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // Only the status is recorded, and the wait ends on any reply, success or not. A failed
        // post therefore shows up later as a wrong row count, not here.
        manager.setOnPostNewShareMeDoneListener((status, message, result) -> done.add(status));
        ShareMeRequest.postNewShareMe(RuntimeEnvironment.getApplication(),
                new NewShareMePostParams(uid, text, 30.2741, 120.1551, "杭州", new ArrayList<String>()), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
    }

    private static void addFriend(String uid, String fuid) {
        List<Object[]> done = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Waits until the listener made by TestSupport.recorder has added something to done; what
        // the reply says is not checked.
        FriendRequest.addFriend(context, new AddFriendParams(uid, fuid), TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
    }
}
