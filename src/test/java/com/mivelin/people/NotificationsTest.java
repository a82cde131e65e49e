/*
 * Checks the notifications screen, NewMsgActivity, and push handling against a local backend. seed
 * registers an owner and a fan, creates a post, a trip and an uploaded album photo, and has the
 * fan praise and comment. That gives each of the four notification kinds entries: two for share
 * posts and one each for praise, album and trips. The tests open kinds, tap items and clear lists
 * through the UI. They then read the backend's notice lists through notices and unread to see what
 * was marked read or deleted. The fields that seed fills are shared by the tests and openFirst.
 */
package com.mivelin.people;

import static com.mivelin.people.PeopleTests.api;
import static com.mivelin.people.PeopleTests.enc;
import static com.mivelin.people.PeopleTests.photoFile;
import static com.mivelin.people.PeopleTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.db.FHDBAPI;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.netaccessparams.UploadAlbumParams;
import com.mivelin.push.PushIntentService;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.NewMsgActivity;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Notifications (NewMsgActivity) and push messages, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {

    private final BackendServer server = TestSupport.startBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by seed; me's uid is the one whose notice lists notices queries.
     */
    private UserInformation me;
    private String fan, post, photo, trip;

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void eachKindListsItsNotificationsAndAnItemOpensItsTargetAndIsRead() throws Exception {
        seed("i11_owner", "13911000041", "i11_admirer", "13911000042");
        // one network thread: the four kinds' replies come in the order the page asks, the share posts first
        RequestQueue shared = ReflectionHelpers.getStaticField(HttpRequestQueue.class, "mRequestQueue");
        // With one network dispatcher thread, requests run one at a time in the order they were
        // added; NoCache stores no replies.
        RequestQueue serial = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
        serial.start();
        ReflectionHelpers.setStaticField(HttpRequestQueue.class, "mRequestQueue", serial);
        NewMsgActivity page = Robolectric.buildActivity(NewMsgActivity.class).setup().get();
        // Share posts show 2 (the fan's praise and comment on the post), while praise, album and
        // trips show 1 each.
        TestSupport.waitUntil(() -> "2".equals(text(page, R.id.newmsg_shareme_count)) && "1".equals(text(page, R.id.newmsg_praise_count))
                && "1".equals(text(page, R.id.newmsg_album_count)) && "1".equals(text(page, R.id.newmsg_dating_count)));
        assertEquals("2", text(page, R.id.newmsg_shareme_count));
        // The album count is compared with the resolved red colour resource rather than a literal.
        assertEquals(app.getResources().getColor(R.color.red), ((TextView) page.findViewById(R.id.newmsg_album_count)).getCurrentTextColor());
        AppStart.show(page, "notifications");

        // Tapping the comment on the post opens the post's detail with its id and marks that one
        // notice read, leaving 1 of the 2 unread.
        Intent opened = openFirst(page, R.id.newmsg_type_shareme, app.getString(R.string.shareme_comment));
        assertEquals(ShareMeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post, opened.getStringExtra("pass_id"));
        TestSupport.waitUntil(() -> unread("Dynamic") == 1);
        assertEquals(1, unread("Dynamic"));
        // the reload's replies for the kinds not on screen repaint their counts too
        TestSupport.waitUntil(() -> "1111".equals(counts(page)));
        // After the reload every kind shows 1 unread, which counts concatenates as "1111".
        assertEquals("1111", counts(page));
        // The serial queue is stopped and the shared one restored, since the later steps need no
        // ordering.
        serial.stop();
        ReflectionHelpers.setStaticField(HttpRequestQueue.class, "mRequestQueue", shared);

        // The praise of me has no comment text, so openFirst picks it by its hidden comment view;
        // it opens the fan's details.
        opened = openFirst(page, R.id.newmsg_type_praise, app.getString(R.string.people_praise));
        assertEquals(UserDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(fan, opened.getStringExtra("pass_uid"));

        // The album notice opens the share detail screen for the photo id, with photo_detail set
        // to true.
        opened = openFirst(page, R.id.newmsg_type_album, app.getString(R.string.photo_praise));
        assertEquals(ShareMeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo, opened.getStringExtra("pass_id"));
        assertTrue(opened.getBooleanExtra("photo_detail", false));

        // The trip row is matched on its username plus comment text; opening it marks the only
        // trip notice read, so the trip unread count falls to 0.
        opened = openFirst(page, R.id.newmsg_type_dating, "i11_admirer评论了你的约伴：带上我");
        assertEquals(DatingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(trip, opened.getStringExtra("pass_id"));
        TestSupport.waitUntil(() -> unread("Parter") == 0);
        assertEquals(0, unread("Parter"));
    }

    @Test
    public void clearAllMarksReadOrDeletesTheNotificationsOfTheKindShown() throws Exception {
        seed("i11_keeper", "13911000043", "i11_visitor", "13911000044");
        NewMsgActivity page = Robolectric.buildActivity(NewMsgActivity.class).setup().get();

        // The album kind is opened, then the title's forward button shows a menu whose top button
        // marks that kind's notices read.
        page.findViewById(R.id.newmsg_type_album).performClick();
        AppStart.show(page, "notification-list");
        page.findViewById(R.id.title_forward_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupmenu_btn_top).performClick();
        // Marking read keeps the notice (still 1 in the list) and leaves the other kinds alone:
        // the trip notice stays unread.
        TestSupport.waitUntil(() -> unread("Pic") == 0);
        assertEquals(0, unread("Pic"));
        assertEquals(1, notices("Pic").length());
        assertEquals(1, unread("Parter"));

        // Back returns to the kind chooser so the trip kind can be opened; there the bottom menu
        // button deletes its notices.
        page.findViewById(R.id.title_back_btn).performClick();
        page.findViewById(R.id.newmsg_type_dating).performClick();
        page.findViewById(R.id.title_forward_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupmenu_btn_bottom).performClick();
        TestSupport.waitUntil(() -> notices("Parter").length() == 0);
        assertEquals(0, notices("Parter").length());
        // Deletion is limited to the kind shown: both share-post notices remain, while the page's
        // list empties.
        assertEquals(2, notices("Dynamic").length());
        ListView list = page.findViewById(R.id.newmsg_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPushWithoutItsKindIsDroppedAndNotStored() throws Exception {
        // A payload with an extra id but no type, and then a body that is not JSON at all; neither
        // may be stored.
        JSONObject push = new JSONObject().put("body", new JSONObject().put("text", "?")).put("extra", new JSONObject().put("id", "1"));
        Robolectric.buildIntentService(PushIntentService.class, new Intent(app, PushIntentService.class)
                .putExtra("body", push.toString())).create().handleIntent();
        Robolectric.buildIntentService(PushIntentService.class, new Intent(app, PushIntentService.class)
                .putExtra("body", "not json")).create().handleIntent();
        // The stored-message query gives null, not an empty list, when nothing was stored.
        assertNull(FHDBAPI.getNewMessages(app));
    }

    /**
     * Me with a post, an album photo and a trip; the fan praises and comments the post, praises me
     * and the photo and comments the trip, which makes one or two notifications of each kind.
     */
    private void seed(String name, String phone, String fanName, String fanPhone) throws Exception {
        me = TestSupport.registerAndLogin(name, "pw1111", phone);
        fan = TestSupport.register(fanName, "pw1111", fanPhone).getString("uid");
        post = api("/dynamic/add?uid=" + me.getUid() + "&text=" + enc("湖边日落")).getJSONObject("data").getString("id");
        trip = api("/parter/add?uid=" + me.getUid() + "&way=" + enc("杭州-黄山") + "&content=" + enc("一起去")
                + "&start_time=" + (System.currentTimeMillis() / 1000 + 86400) + "&trip_days=3").getJSONObject("data").getString("id");
        // The recorder collects the listener's callbacks into uploaded, so a non-empty list means
        // the upload has answered.
        List<Object[]> uploaded = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        files.add(photoFile("sunset.jpg", 0xFFE53935));
        UserAlbumRequest.uploadAlbum(app, new UploadAlbumParams(me.getUid(), me.getUsername(), files),
                TestSupport.recorder(ServerAccessListener.class, uploaded));
        TestSupport.waitUntil(() -> !uploaded.isEmpty());
        // The photo id is taken from the first entry of my album list, which holds only this
        // upload.
        photo = api("/home/getPicList?uid=" + me.getUid() + "&nowPage=1").getJSONArray("data").getJSONObject(0).getString("picid");
        // Each praise pairs its type number with the kind of id passed as pid: the post here, then
        // my uid, then the photo.
        api("/PraiseUsers/add?uid=" + fan + "&pid=" + post + "&type=2");
        api("/comment/add?uid=" + fan + "&did=" + post + "&type=dynamic&text=" + enc("真美"));
        api("/PraiseUsers/add?uid=" + fan + "&pid=" + me.getUid() + "&type=1");
        api("/PraiseUsers/add?uid=" + fan + "&pid=" + photo + "&type=3");
        api("/comment/add?uid=" + fan + "&did=" + trip + "&type=parter&text=" + enc("带上我"));
    }

    /**
     * Opens a kind's list, taps its first item whose text has the given part (or the first praise),
     * waits for the list to be reloaded after the item was marked read, and comes back.
     */
    private Intent openFirst(NewMsgActivity page, int kind, String textPart) {
        page.findViewById(kind).performClick();
        ListView list = page.findViewById(R.id.newmsg_list);
        // a reload's reply empties the kind's shown list until its repaint message
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        // The first item is kept by reference, so the later wait can tell when the adapter holds a
        // freshly loaded list.
        Object first = list.getAdapter().getItem(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String shown = text(row, R.id.username) + text(row, R.id.comment);
            // Praise rows have no visible comment, so the first such row is taken whatever
            // textPart is; any other row must contain textPart in its username plus comment.
            if (shown.contains(textPart) || row.findViewById(R.id.comment).getVisibility() != View.VISIBLE) {
                list.performItemClick(row, i, 0);
                break;
            }
        }
        // The tap starts the target screen and marks the item read, which triggers the reload
        // awaited next.
        Intent opened = shadowOf(page).getNextStartedActivity();
        // A different first item object, not just a non-empty list, shows the reload has been
        // repainted; the empty list between reply and repaint fails the count check.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != first);
        // Back returns to the kind chooser for the next call.
        page.findViewById(R.id.title_back_btn).performClick();
        return opened;
    }

    /** The unread counts shown for share posts, praise, album and trips. */
    private static String counts(NewMsgActivity page) {
        // Concatenates the four counts: 2, 1, 1, 1 give "2111", and all ones give "1111".
        return text(page, R.id.newmsg_shareme_count) + text(page, R.id.newmsg_praise_count)
                + text(page, R.id.newmsg_album_count) + text(page, R.id.newmsg_dating_count);
    }

    /**
     * Counts notices whose status is anything other than "2"; a missing status reads as "" and so
     * counts as unread.
     */
    private int unread(String kind) {
        JSONArray all = notices(kind);
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            n += "2".equals(all.optJSONObject(i).optString("status")) ? 0 : 1;
        }
        return n;
    }

    private JSONArray notices(String kind) {
        // Checked exceptions become AssertionError so this can run inside waitUntil lambdas; the
        // kind is spliced into the path, so "Pic" asks /pushios/noticePicList.
        try {
            return api("/pushios/notice" + kind + "List?uid=" + me.getUid()).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
