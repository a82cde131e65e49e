/*
 * Posts one trip once per class run: a host is registered, then a new dating with two generated
 * photos is sent through DatingRequest, and its id is kept in a static field. Each test then opens
 * DatingDetailActivity through open() with the extras a list row passes, and waits until the place
 * text has loaded. The tests check the displayed text, expanding and trimming the plan, photo
 * preview, comments with a reply, sharing, and login prompts when logged out.
 */
package com.mivelin.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.AddNewDatingParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.UserCommentInfo;
import com.mivelin.utils.PreferenceUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import java.util.ArrayList;
import java.util.Arrays;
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

/** Trip detail (DatingDetailActivity): the trip, its photos, comments and replies, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DatingDetailTest {

    /**
     * Long enough that the page trims it with a trailing "…", which the expand and collapse checks
     * rely on.
     */
    private static final String PLAN = "第一天从杭州出发，坐大巴到黄山脚下，晚上住在汤口镇。第二天凌晨上山看日出，走西海大峡谷，"
            + "下午去光明顶和飞来石，夜宿山顶。第三天下山，去宏村和西递看徽派老房子，傍晚坐车回杭州。欢迎体力好、守时、"
            + "愿意分摊费用的朋友一起，最好会拍照。";

    private static BackendServer server;
    /**
     * Set once by seed together with trip; both stay for every later test of the class.
     */
    private static String hostUid;
    private static String trip;

    @BeforeClass
    public static void startServer() throws Throwable {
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
    public void seed() throws Exception {
        // @Before runs before every test, but the static trip id makes seeding happen only once,
        // so all tests share one trip and its growing comments.
        if (trip != null) return;
        // Registered without logging in; only the uid from the registration response is needed.
        hostUid = TestSupport.register("i10host", "secret1", "13810300001").optString("uid");
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(NewDatingTest.photo("i10-a.jpg", Color.rgb(60, 160, 90)),
                NewDatingTest.photo("i10-b.jpg", Color.rgb(220, 170, 40))));
        // Start time in seconds, ten days ahead: now/1000 plus 10 × 86400 = 864000 seconds.
        String start = String.valueOf(System.currentTimeMillis() / 1000 + 10 * 86400L);
        List<JSONObject> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // The done listener collects the response data, whose id becomes the trip used by open().
        manager.setOnAddNewDatingDoneListener((status, msg, data) -> done.add(data));
        // Duration "3" is expected to show as "3天", and "杭州-黄山" as the place and share title.
        DatingRequest.postNewDating(RuntimeEnvironment.getApplication(), new AddNewDatingParams(hostUid, start, "3", PLAN,
                120.1551, 30.2741, "浙江省杭州市", photos, "杭州-黄山"), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
        trip = done.get(0).optString("id");
    }

    @Test
    public void showsTheTripWithItsTextAndPhotos() throws Exception {
        DatingDetailActivity activity = open();
        AppStart.show(activity, "dating-detail");
        assertEquals("i10host", text(activity, R.id.title_text));
        assertEquals("i10host", text(activity, R.id.dating_item_username));
        assertEquals("杭州-黄山", text(activity, R.id.dating_place));
        assertEquals("3天", text(activity, R.id.dating_duration));
        assertEquals("浙江省杭州市", text(activity, R.id.dating_item_location_text));
        // Only a positive browse count is required, since earlier opens of the shared trip also
        // count.
        assertTrue(Integer.parseInt(text(activity, R.id.dating_browsecnt)) > 0);
        assertEquals("0", text(activity, R.id.dating_commentcnt));
        View count = activity.findViewById(R.id.dating_commentcnt);
        ViewGroup row = (ViewGroup) count.getParent();
        // The label just before the comment count in the same row must read "评论".
        assertEquals("评论", ((TextView) row.getChildAt(row.indexOfChild(count) - 1)).getText().toString());

        TextView toggle = activity.findViewById(R.id.dating_item_settrim);
        assertTrue(text(activity, R.id.dating_item_expandinfo).endsWith("…"));
        toggle.performClick();
        assertEquals(PLAN, text(activity, R.id.dating_item_expandinfo));
        assertEquals(activity.getString(R.string.view_trimed), toggle.getText().toString());
        toggle.performClick();
        assertTrue(text(activity, R.id.dating_item_expandinfo).endsWith("…"));
        assertEquals(activity.getString(R.string.view_alltext), toggle.getText().toString());

        GridView photos = activity.findViewById(R.id.dating_item_photos);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping the second photo must open the preview at index 1 with both photo URLs.
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("preview_photo_index", -1));
        ArrayList<String> urls = preview.getStringArrayListExtra("preview_photo_pathlst");
        assertEquals(2, urls.size());
        // Photo URLs must point at the local backend started for this class.
        assertTrue(urls.get(0).startsWith("http://127.0.0.1:"));
    }

    @Test
    public void commentThenReplyToIt() throws Exception {
        TestSupport.registerAndLogin("i10talker", "secret1", "13810300002");
        DatingDetailActivity activity = open();
        ListView comments = activity.findViewById(R.id.dating_detail_comment);
        View send = activity.findViewById(R.id.newcomment_send);
        // Send starts disabled while the comment field is empty.
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.newcomment)).setText("算我一个");
        send.performClick();
        TestSupport.waitUntil(() -> comments.getAdapter().getCount() == 1);
        // A sent comment clears the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.newcomment)).getText().toString());
        assertEquals("1", text(activity, R.id.dating_commentcnt));

        // Tapping the first comment makes the next send a reply to it.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        ((EditText) activity.findViewById(R.id.newcomment)).setText("几点集合？");
        send.performClick();
        TestSupport.waitUntil(() -> comments.getAdapter().getCount() == 2);
        ((ScrollView) activity.findViewById(R.id.dating_detail_container)).scrollTo(0, 10000);
        AppStart.show(activity, "dating-detail-comments");
        UserCommentInfo first = (UserCommentInfo) comments.getItemAtPosition(0);
        UserCommentInfo reply = (UserCommentInfo) comments.getItemAtPosition(1);
        assertEquals("算我一个", first.text);
        assertEquals("parter", first.type);
        assertEquals("几点集合？", reply.text);
        assertTrue(reply.isResponse);
        assertEquals("i10talker", reply.responseTo);
        // The reply is tied to the first comment through its cid, and names the first comment's
        // author as its target.
        assertEquals(first.id, reply.cid);
    }

    @Test
    public void shareOpensTheShareBoardWithTheTrip() throws Exception {
        TestSupport.registerAndLogin("i10sharer", "secret1", "13810300003");
        DatingDetailActivity activity = open();
        activity.findViewById(R.id.dating_item_rightbtn).performClick();
        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share panel must belong to this activity.
        assertSame(activity, share.getPanelActivity());
        BaseShareContent content = share.getShareMedia(QZoneShareContent.class);
        assertTrue(content.getTitle().startsWith("路线: 杭州-黄山"));
        assertTrue(content.getTargetUrl().endsWith("id=" + trip));
        GridView photos = activity.findViewById(R.id.dating_item_photos);
        // The share image is the first photo URL kept in the photo grid's tag.
        assertEquals(((ArrayList<?>) photos.getTag()).get(0), content.getShareImage().getUrl());
    }

    @Test
    public void loggedOutCommentAndShareAskForLogin() throws Exception {
        // Logged out, both sending a comment and sharing must lead to the login hint instead.
        PreferenceUtils.setLoggedIn(false);
        DatingDetailActivity activity = open();
        ((EditText) activity.findViewById(R.id.newcomment)).setText("我也想去");
        activity.findViewById(R.id.newcomment_send).performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then removes
        // it, so the share check below waits for a new one.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.dating_item_rightbtn).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the trip as a list row does and waits for it to load. */
    private static DatingDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatingDetailActivity.class)
                .putExtra("pass_id", trip).putExtra("pass_uid", hostUid).putExtra("pass_username", "i10host");
        DatingDetailActivity activity = Robolectric.buildActivity(DatingDetailActivity.class, intent).setup().get();
        // An empty place field means the trip has not loaded yet.
        TestSupport.waitUntil(() -> !text(activity, R.id.dating_place).isEmpty());
        return activity;
    }

    private static String text(DatingDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
