/*
 * Covers the share post detail screen under Robolectric against a backend started per test.
 * Fixtures are built through the request classes: post makes a post at fixed coordinates with a
 * place name, while praise and comment act as other registered users. A separate user then logs in
 * and opens the screen through open. The tests check the header, the trimmed and expandable text
 * with its link, photos, praiser avatars, comments and replies, praise toggling and its broadcast,
 * delete from the list and the detail, and the report popup. Popup views are found by scanning the
 * window manager's views from the newest.
 */
package com.mivelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.netaccessparams.AddCommentParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddCommentRequest;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.ShareMeListActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import com.mivelin.user.UserListActivity;
import com.mivelin.view.ExpandableTextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A share post's detail screen: what it shows, comments and replies, praise, delete and report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMeDetailTest {

    private static final String LINK = "http://www.example.com/westlake";
    /**
     * LINK sits inside text long enough to be trimmed, so the body shows an ellipsis and a tap on
     * it opens the link.
     */
    private static final String LONG_TEXT = "周末去了西湖，攻略在这里 " + LINK
            + " 。早上六点出发，沿着苏堤一路走到花港观鱼，人不多，湖面上有薄雾，太阳出来以后雾慢慢散开，"
            + "远处的雷峰塔一点一点露出来。中午在楼外楼吃了醋鱼和东坡肉，下午坐船去了三潭印月。";

    // a server per test: a request still open when a test ends would hold back later ones to the same address
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stopBackend() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void showsAuthorLinkedTextPlacePhotosPraisersAndComments() throws Exception {
        String author = TestSupport.register("i9author", "secret9", "13900000921").getString("uid");
        String id = post(author, LONG_TEXT, photos(2));
        List<String> praisers = new ArrayList<>();
        // Five praisers, each registered with phone "1390000093" plus i, which gives 13900000931
        // to 13900000935, and each praises the post once.
        for (int i = 1; i <= 5; i++) {
            praisers.add(TestSupport.register("i9fan" + i, "secret9", "1390000093" + i).getString("uid"));
            praise(praisers.get(i - 1), id);
        }
        // One comment comes from the first praiser, with "0" passed as both cid and pid.
        comment(praisers.get(0), id, "拍得真好", "0", "0");
        TestSupport.registerAndLogin("i9reader", "secret9", "13900000922");

        ShareMeDetailActivity screen = open(id, author);
        assertEquals("i9author", text(screen, R.id.shareme_item_username));
        // The place name shown is the one post sent with the coordinates.
        assertEquals("杭州西湖", text(screen, R.id.shareme_item_location_text));
        assertFalse(text(screen, R.id.shareme_item_time).isEmpty());
        assertEquals("5", text(screen, R.id.shareme_favorite_num));
        assertEquals("1", text(screen, R.id.shareme_remark_num));
        View count = screen.findViewById(R.id.shareme_remark_num);
        ViewGroup row = (ViewGroup) count.getParent();
        // The view just before the count in its row must be the comment label.
        assertEquals("评论", ((TextView) row.getChildAt(row.indexOfChild(count) - 1)).getText().toString());
        AppStart.show(screen, "shareme-detail");

        // long text: trimmed, expands and collapses; a tap on it opens the link
        ExpandableTextView body = screen.findViewById(R.id.shareme_item_expandinfo);
        TextView more = screen.findViewById(R.id.shareme_item_settrim);
        // The collapsed text ends with an ellipsis. One tap shows the full text and switches the
        // label to view_trimed, and a second tap switches it back to view_alltext.
        assertTrue(body.getText().toString().endsWith("…"));
        more.performClick();
        assertTrue(body.getText().toString().endsWith("三潭印月。"));
        assertEquals(screen.getString(R.string.view_trimed), more.getText().toString());
        more.performClick();
        assertEquals(screen.getString(R.string.view_alltext), more.getText().toString());
        // Tapping the body starts ACTION_VIEW with LINK as its data.
        body.performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(LINK, web.getDataString());

        // a photo opens the viewer on it
        GridView photos = screen.findViewById(R.id.shareme_item_photos);
        assertEquals(2, photos.getAdapter().getCount());
        // Tapping the second photo opens the viewer with both paths and index 1.
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayListExtra("preview_photo_pathlst").size());
        assertEquals(1, viewer.getIntExtra("preview_photo_index", -1));

        // praisers: an avatar opens that user, "more" lists them all
        LinearLayout avatars = screen.findViewById(R.id.shareme_detail_praiseuserlist);
        // Each of the five praisers has an avatar, and tapping one opens UserDetailsActivity with
        // that praiser's uid.
        assertEquals(5, avatars.getChildCount());
        avatars.getChildAt(0).performClick();
        Intent user = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), user.getComponent().getClassName());
        assertTrue(praisers.contains(user.getStringExtra("pass_uid")));
        screen.findViewById(R.id.shareme_detail_morepraiseuser).performClick();
        Intent all = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), all.getComponent().getClassName());
        // The "more" link opens UserListActivity with users_type 2 and a list of all five
        // praisers.
        assertEquals(2, all.getIntExtra("users_type", -1));
        ArrayList<NearbyUserInfo> listed = all.getParcelableArrayListExtra("users_list");
        assertEquals(5, listed.size());

        ListView comments = screen.findViewById(R.id.shareme_detail_comment);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("拍得真好", ((TextView) comments.getChildAt(0).findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void commentAndReplyAppearUnderThePost() throws Exception {
        String author = TestSupport.register("i9cauthor", "secret9", "13900000941").getString("uid");
        String id = post(author, "今天的晚霞", new ArrayList<String>());
        TestSupport.registerAndLogin("i9commenter", "secret9", "13900000942");
        ShareMeDetailActivity screen = open(id, author);
        ListView comments = screen.findViewById(R.id.shareme_detail_comment);
        View send = screen.findViewById(R.id.newcomment_send);
        // Send stays disabled while the comment box is empty.
        assertFalse(send.isEnabled());

        ((EditText) screen.findViewById(R.id.newcomment)).setText("真美");
        send.performClick();
        TestSupport.waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals(screen.getString(R.string.comment_done), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(screen, R.id.shareme_remark_num));

        // a tap on a comment makes the next one a reply to it
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        ((EditText) screen.findViewById(R.id.newcomment)).setText("谢谢");
        send.performClick();
        TestSupport.waitUntil(() -> comments.getAdapter().getCount() == 2);
        // Idling lets the list rebind, so child 1 shows the reply.
        shadowOf(Looper.getMainLooper()).idle();
        View reply = comments.getChildAt(1);
        assertEquals("谢谢", ((TextView) reply.findViewById(R.id.comment)).getText().toString());
        assertTrue(((TextView) reply.findViewById(R.id.username)).getText().toString().contains(screen.getString(R.string.response)));
        AppStart.show(screen, "shareme-comments");

        // a comment that does not reach the server says so
        server.stop();
        ((EditText) screen.findViewById(R.id.newcomment)).setText("还有一条");
        send.performClick();
        // With the backend stopped, the send fails and the screen reports server_error as a toast.
        TestSupport.waitUntil(() -> screen.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutCommentOpensTheLoginHint() throws Exception {
        String author = TestSupport.register("i9lauthor", "secret9", "13900000943").getString("uid");
        String id = post(author, "随手拍", new ArrayList<String>());
        // The author is registered before the logged-out user, so nobody is logged in when the
        // screen opens.
        logOut("i9detailquit", "13900000944");
        ShareMeDetailActivity screen = open(id, author);
        ((EditText) screen.findViewById(R.id.newcomment)).setText("路过");
        screen.findViewById(R.id.newcomment_send).performClick();
        // Idling lets the send handler run, and it starts the login hint instead of sending the
        // comment.
        shadowOf(Looper.getMainLooper()).idle();
        Intent hint = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginRegisterHintActivity.class.getName(), hint.getComponent().getClassName());
    }

    @Test
    public void praiseFlipsCountAndIconAndTellsTheOpenScreens() throws Exception {
        String author = TestSupport.register("i9pauthor", "secret9", "13900000951").getString("uid");
        String id = post(author, "樱花开了", new ArrayList<String>());
        TestSupport.registerAndLogin("i9praiser", "secret9", "13900000952");
        List<Object[]> told = new ArrayList<>();
        FHInfoReceiver receiver = new FHInfoReceiver();
        // The receiver records each broadcast's post id and count, registered for the action the
        // screens listen on.
        receiver.setOnShareMePraiseCountUpdatedListener((shareId, count) -> told.add(new Object[] {shareId, count}));
        RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter("com.mivelin.broadcast.fhinfo"));

        ShareMeDetailActivity screen = open(id, author);
        ImageButton heart = screen.findViewById(R.id.shareme_func_add_favorite);
        assertEquals(R.drawable.add_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        TestSupport.waitUntil(() -> "1".equals(text(screen, R.id.shareme_favorite_num)));
        assertEquals(R.drawable.favorited, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Besides the icon, the count's text colour switches to favorited_text.
        assertEquals(screen.getColor(R.color.favorited_text), ((TextView) screen.findViewById(R.id.shareme_favorite_num)).getCurrentTextColor());
        // One tap gives exactly one broadcast, carrying this post's id and the new count of 1.
        assertEquals(1, told.size());
        assertEquals(id, told.get(0)[0]);
        assertEquals(1, told.get(0)[1]);

        // a second tap takes the praise back
        heart.performClick();
        // A second tap withdraws the praise, so the count returns to "0" and the icon to
        // add_favorite.
        TestSupport.waitUntil(() -> "0".equals(text(screen, R.id.shareme_favorite_num)));
        assertEquals(R.drawable.add_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownPostIsDeletedFromTheListAndFromItsDetail() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i9deleter", "secret9", "13900000961");
        String first = post(me.getUid(), "第一条", new ArrayList<String>());
        String second = post(me.getUid(), "第二条", new ArrayList<String>());

        ShareMeListActivity list = Robolectric.buildActivity(ShareMeListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.sharemelst);
        // Both posts belong to the logged-in user, so each row shows a delete button.
        TestSupport.waitUntil(() -> rows(rows).getCount() == 2);
        View delete = rows.getChildAt(0).findViewById(R.id.shareme_item_rightbtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.waitUntil(() -> rows(rows).getCount() == 1);
        assertEquals(list.getString(R.string.delete_done), ShadowToast.getTextOfLatestToast());
        // Deleting row 0 leaves the first post, so the list shows the newest post first: row 0 was
        // the second post.
        assertEquals(first, ((ShareMeInfo) rows(rows).getItem(0)).getID());

        ShareMeDetailActivity screen = open(first, me.getUid());
        screen.findViewById(R.id.shareme_item_rightbtn).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // Both posts are gone: the first was deleted from the detail, the second from the list.
        assertNull(loadDetail(first));
        assertNull(loadDetail(second));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        String author = TestSupport.register("i9rauthor", "secret9", "13900000971").getString("uid");
        String id = post(author, "加微信领红包", new ArrayList<String>());
        TestSupport.registerAndLogin("i9reporter", "secret9", "13900000972");
        ShareMeDetailActivity screen = open(id, author);

        TextView more = screen.findViewById(R.id.title_forward_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.report_bad), ((TextView) popup(screen, R.id.popupmenu_btn_one)).getText().toString());
        popup(screen, R.id.popupmenu_btn_one).performClick();
        // The reasons popup shows only after the report button's handler runs, so the test waits
        // for the grid to appear.
        TestSupport.waitUntil(() -> popup(screen, R.id.badreport_reasons) != null);
        GridView reasons = (GridView) popup(screen, R.id.badreport_reasons);
        // Idling lets the grid lay out its children before getChildAt(1) is read.
        shadowOf(Looper.getMainLooper()).idle();
        // There are six reasons, and position 1 is the one tapped below.
        assertEquals(6, reasons.getAdapter().getCount());
        assertEquals("广告骚扰", ((TextView) reasons.getChildAt(1)).getText().toString());
        AppStart.show(screen, "report");
        screenshotPopup(reasons.getRootView(), "report-reasons");

        reasons.performItemClick(reasons.getChildAt(1), 1, 0);
        // Choosing a reason submits the report, and the finish_submit toast confirms it.
        TestSupport.waitUntil(() -> screen.getString(R.string.finish_submit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.finish_submit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * An empty username is passed, so a non-empty username field means the detail has loaded from
     * the server.
     */
    private static ShareMeDetailActivity open(String id, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMeDetailActivity.class);
        intent.putExtra("pass_id", id);
        intent.putExtra("pass_uid", uid);
        intent.putExtra("pass_username", "");
        ShareMeDetailActivity screen = Robolectric.buildActivity(ShareMeDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> !text(screen, R.id.shareme_item_username).isEmpty());
        return screen;
    }

    /** The view with this id in the popup window shown last over the screen, or null. */
    private static View popup(Activity screen, int id) {
        // The window manager lists views oldest first. The scan runs backward, so the newest
        // visible window holding the id wins.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && windows.get(i).isShown()) {
                return v;
            }
        }
        return null;
    }

    private static void screenshotPopup(View root, String name) throws Exception {
        // Width and height are raised to at least 1, because createBitmap rejects zero sizes,
        // which an unmeasured view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path puts the PNG under target/screenshots in the working directory.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // The list adapter is unwrapped only when it is a header wrapper, so both kinds of list
        // give their real rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** JPEG files as a phone's camera leaves them. */
    private static ArrayList<String> photos(int count) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // Each photo is 160 by 120 pixels with hue 40 + 150i, so two photos come out in
            // clearly different colours.
            new Canvas(bitmap).drawColor(Color.HSVToColor(new float[] {40 + i * 150f, 0.5f, 0.9f}));
            File file = new File(dir, "detail" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static String post(String uid, String text, ArrayList<String> photos) {
        List<JSONObject> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // The listener stores the result JSON, and the post's id is read from it below.
        manager.setOnPostNewShareMeDoneListener((status, message, result) -> done.add(result));
        ShareMeRequest.postNewShareMe(RuntimeEnvironment.getApplication(),
                new NewShareMePostParams(uid, text, 30.2741, 120.1551, "杭州西湖", photos), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
        // optString gives an empty string if the result lacks an id.
        return done.get(0).optString("id");
    }

    private static void praise(String uid, String id) {
        List<Object[]> done = new ArrayList<>();
        // Praise goes in as the given uid, with the share-post favourite type.
        AddFavoriteRequest.addFavorite(RuntimeEnvironment.getApplication(), uid, id, NetCommonParams.ADDFAV_TYPE_SHAREME,
                TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
    }

    private static void comment(String uid, String id, String text, String cid, String pid) {
        List<Object[]> done = new ArrayList<>();
        // The comment carries the text, the commenter's uid, the post id, cid and pid, and the
        // type "dynamic".
        AddCommentRequest.addComment(RuntimeEnvironment.getApplication(), new AddCommentParams(text, uid, id, cid, pid, "dynamic"),
                TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
    }

    /** The post's text as the detail screen loads it, or null once it is gone. */
    private static String loadDetail(String id) {
        List<Object[]> done = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // The detail is requested with "0" as both trailing arguments. Index 3 of the recorded
        // callback holds the post JSON, and it is null once the post has been deleted.
        ShareMeRequest.requestShareMeDetail(context, id, "0", "0", TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
        JSONObject post = (JSONObject) done.get(0)[3];
        return post == null ? null : post.optString("text");
    }

    /** A user who logged in on this phone and logged out again. */
    private static void logOut(String name, String phone) throws Exception {
        TestSupport.registerAndLogin(name, "secret9", phone);
        UserInformation.logout(RuntimeEnvironment.getApplication());
        // The preference flag is cleared separately from the user logout, so both show the user as
        // logged out.
        PreferenceUtils.setLoggedIn(false);
    }
}
