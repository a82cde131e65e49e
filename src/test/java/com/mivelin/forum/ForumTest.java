/*
 * Robolectric tests of the forum screens against the forum of a local backend that is started once
 * for the class. Each test starts without a forum login, because @Before resets that singleton.
 * Tests open the forum home or the main screen and wait on the asynchronous lists. Tapping a row
 * hands its intent to open, which builds the thread page, records its controller and lets @After
 * take it through pause, stop and destroy. LoadedPage reads the HTML the thread's WebView last
 * received, and callBridge calls the page's JavaScript interface from a background thread. The
 * remaining helpers count rows without headers or footers, find rows by subject, tap footers and
 * pull containers to refresh.
 */
package com.mivelin.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.fhforum.FHForumActivity;
import com.mivelin.fhforum.FHForumJSInterface;
import com.mivelin.fhforum.FHForumLoginInfo;
import com.mivelin.fhforum.ForumLogos;
import com.mivelin.fhforum.ForumPlateInfo;
import com.mivelin.fhforum.ForumPlatePostsActivity;
import com.mivelin.fhforum.ForumPostDetailActivity;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.main.MainActivity;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.user.UserInformation;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The forum: its home (forum login, hot threads, plates), a plate's threads and a thread's page with
 * quoting and replying, against the forum of the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumTest {

    /**
     * Matches a reply link in the thread HTML, such as AppInterface.replyComment('12'); group 1 is
     * the post id.
     */
    private static final Pattern REPLY_LINK = Pattern.compile("AppInterface\\.replyComment\\('(\\d+)'\\)");

    /** The forum's first thread. */
    private static final String WELCOME = "新手必读：论坛使用说明";

    private static BackendServer server;
    /**
     * Controllers of every thread page that open built; closeThreadPages destroys them and clears
     * the list after each test.
     */
    private static final List<ActivityController<ForumPostDetailActivity>> threadPages = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void noForumLoginYet() {
        // Clears the stored forum login, so a test sees one only if its own flow logs in again.
        FHForumLoginInfo.resetInstance();
    }

    /** Closes the thread pages, which end the timer a shown page starts. */
    @After
    public void closeThreadPages() throws Exception {
        TestSupport.settle();
        for (ActivityController<ForumPostDetailActivity> page : threadPages) {
            // Each page is taken through pause, stop and destroy, and the list is cleared so the
            // next test starts with none.
            page.pause().stop().destroy();
        }
        threadPages.clear();
    }

    @Test
    public void lookupForumButtonLogsIntoTheForumAndShowsHotThreadsAndPlates() throws Exception {
        TestSupport.registerAndLogin("i14home", "pw123456", "13914000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The look-around panel has to be opened first; its forum button then starts
        // FHForumActivity.
        main.findViewById(R.id.main_look_around).performClick();
        main.findViewById(R.id.lookup_funcforum).performClick();
        Intent open = started(main, FHForumActivity.class);

        FHForumActivity forum = Robolectric.buildActivity(FHForumActivity.class, open).setup().get();
        ListView hot = (ListView) forum.findViewById(R.id.forumlst);
        ListView plates = (ListView) forum.findViewById(R.id.platelst);
        // Waits for three independent results: ten hot threads, two plate groups and the forum
        // login.
        TestSupport.waitUntil(() -> rows(hot) == 10 && plates.getAdapter().getCount() == 2
                && FHForumLoginInfo.getLoginInfo() != null);
        assertEquals(10, rows(hot));
        assertTrue(FHForumLoginInfo.getLoginInfo().isSuccess());
        // A successful forum login stores a cookie that contains "auth=".
        assertTrue(FHForumLoginInfo.getLoginInfo().getCookie().contains("auth="));
        assertEquals("论坛", text(forum, R.id.title_text));
        assertEquals(View.GONE, forum.findViewById(R.id.progress_bar).getVisibility());
        // The row is found before the screenshot, and the click below reuses its position for both
        // the position and the id.
        int row = row(hot, WELCOME);
        AppStart.show(forum, "forum-home-hot");

        hot.performItemClick(hot.getAdapter().getView(row, null, hot), row, row);
        // The started thread page loads HTML whose heading is the tapped thread's subject.
        assertTrue(new LoadedPage(open(forum)).html().contains("<h3>" + WELCOME + "</h3>"));

        // The right tab hides the hot list and shows the plate container.
        forum.findViewById(R.id.func_radio_checkright).performClick();
        assertEquals(View.GONE, forum.findViewById(R.id.forumlst_container).getVisibility());
        assertEquals(View.VISIBLE, forum.findViewById(R.id.platelst_container).getVisibility());
        // Group 0 is "旅行交流", whose grid holds the plates. Cell 1 is "游记故事", showing 12 posts and
        // the logo URL that ForumLogos maps to its name.
        View travel = plates.getAdapter().getView(0, null, plates);
        assertEquals("旅行交流", text(travel, R.id.platelst_title));
        GridView grid = (GridView) travel.findViewById(R.id.platelst_plates);
        View stories = grid.getAdapter().getView(1, null, grid);
        assertEquals("游记故事", text(stories, R.id.plateitem_name));
        assertEquals("帖子 12", text(stories, R.id.plateitem_info));
        assertEquals(ForumLogos.getForumLogos().get("游记故事"), ((ForumPlateInfo) grid.getAdapter().getItem(1)).logo);
        // the logo from the forum site's host, which the proxy setting points at the backend replacement
        ImageView logo = (ImageView) stories.findViewById(R.id.plateitem_picture);
        // The logo counts as loaded once a bitmap other than R.drawable.forum is shown.
        TestSupport.waitUntil(() -> loaded(logo, R.drawable.forum));
        assertTrue(loaded(logo, R.drawable.forum));
        AppStart.show(forum, "forum-home-plates");

        // Tapping the plate starts its thread list with the plate id "3" and its name.
        grid.performItemClick(stories, 1, 1);
        Intent plate = started(forum, ForumPlatePostsActivity.class);
        assertEquals("3", plate.getStringExtra("pass_id"));
        assertEquals("游记故事", plate.getStringExtra("pass_name"));
    }

    @Test
    public void plateShowsPinnedThreadsThenPagesAndRefreshes() throws Exception {
        // The same extras as the home screen's plate tap, so the plate page can be tested on its
        // own.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ForumPlatePostsActivity.class)
                .putExtra("pass_id", "3").putExtra("pass_name", "游记故事");
        ForumPlatePostsActivity plate = Robolectric.buildActivity(ForumPlatePostsActivity.class, open).setup().get();
        ListView list = (ListView) plate.findViewById(R.id.plateposts);
        ListView pinned = (ListView) plate.findViewById(R.id.toplist);
        // Pinned threads fill their own list, one row here; the plate list's first page has ten
        // threads.
        TestSupport.waitUntil(() -> pinned.getAdapter().getCount() == 1 && rows(list) == 10);
        assertEquals("游记故事", text(plate, R.id.title_text));
        assertEquals("游记发帖格式", text(pinned.getAdapter().getView(0, null, pinned), R.id.forum_postitem_headline));
        assertEquals("北京胡同漫步", headline(list, 0));
        // Child 0 is the header holding the pinned threads, so child 1 is the first thread's row.
        ImageView avatar = (ImageView) list.getChildAt(1).findViewById(R.id.forum_postitem_avarta);
        TestSupport.waitUntil(() -> loaded(avatar, R.drawable.avatar_holder));
        assertTrue(loaded(avatar, R.drawable.avatar_holder));
        AppStart.show(plate, "forum-plate");

        // The second page brings one more thread, giving 11, and the new one sits at index 10.
        loadMore(list);
        TestSupport.waitUntil(() -> rows(list) == 11);
        assertEquals("杭州三日游攻略", headline(list, 10));

        // Refreshing reloads only the first page, so the count returns to 10 with the same first
        // thread.
        pull(plate.findViewById(R.id.plateposts_container));
        TestSupport.waitUntil(() -> rows(list) == 10);
        assertEquals(10, rows(list));
        assertEquals("北京胡同漫步", headline(list, 0));

        // the list's header (the pinned threads) comes before the first thread
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(new LoadedPage(open(plate)).html().contains("<h3>北京胡同漫步</h3>"));
        // A pinned thread opens its page just as a plain row does.
        pinned.performItemClick(pinned.getChildAt(0), 0, 0);
        assertTrue(new LoadedPage(open(plate)).html().contains("<h3>游记发帖格式</h3>"));
    }

    @Test
    public void threadPageQuotesAPostAndTakesAReply() throws Exception {
        TestSupport.registerAndLogin("i14reply", "pw123456", "13914000002");
        // Logging in first makes openHotThread wait for the forum login, so replies are sent as a
        // logged-in user.
        ForumPostDetailActivity thread = openHotThread(WELCOME);
        LoadedPage page = new LoadedPage(thread);
        assertTrue(page.html().contains("欢迎来到旅行论坛。"));
        // what the WebView reports once it shows the page: its end and its title
        WebView web = (WebView) thread.findViewById(R.id.forumpost_detail);
        // The clients are called here by hand with the page's own title. The non-greedy pattern
        // takes the text of the first title element.
        page.shadow.getWebViewClient().onPageFinished(web, "data:");
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page.html());
        assertTrue(title.find());
        page.shadow.getWebChromeClient().onReceivedTitle(web, title.group(1));
        // The screen title follows the title the page reports, and the spinner is hidden
        // afterwards.
        TestSupport.waitUntil(() -> WELCOME.equals(text(thread, R.id.title_text)));
        assertEquals(WELCOME, text(thread, R.id.title_text));
        assertEquals(View.GONE, thread.findViewById(R.id.progress_bar).getVisibility());
        AppStart.show(thread, "forum-thread");

        EditText box = (EditText) thread.findViewById(R.id.newcomment);
        View send = thread.findViewById(R.id.newcomment_send);
        // Send stays disabled while the box is empty and becomes enabled once it has text.
        assertFalse(send.isEnabled());
        // the page's "回复" link of the first post
        Matcher link = REPLY_LINK.matcher(page.html());
        assertTrue(link.find());
        // Quotes the first post, the first reply link in the HTML; quoting then opens the soft
        // keyboard.
        callBridge(thread, link.group(1));
        InputMethodManager keyboard = (InputMethodManager) thread.getSystemService(Activity.INPUT_METHOD_SERVICE);
        TestSupport.waitUntil(() -> shadowOf(keyboard).isSoftInputVisible());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        box.setText("请问论坛可以发图片吗？图&文");
        assertTrue(send.isEnabled());
        send.performClick();
        TestSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful send empties the box and reloads the page once; the second send makes the
        // reload count 2.
        assertEquals("", box.getText().toString());
        assertEquals(1, page.shadow.getReloadInvocations());

        // the next reply, written without 回复, quotes nothing
        box.setText("第二条回复");
        send.performClick();
        TestSupport.waitUntil(() -> page.shadow.getReloadInvocations() == 2);

        // pulled down, the page shows the first reply under the quoted post, the second one without
        pull(thread.findViewById(R.id.forumpost_detail_container));
        // The pull fetches the page again, and the wait ends once the second reply is in the new
        // HTML.
        TestSupport.waitUntil(() -> page.html().contains("第二条回复"));
        assertTrue(page.html().contains("<blockquote>管理员: 欢迎来到旅行论坛。"));
        assertTrue(page.html().contains("</p><p>第二条回复</p>"));
    }

    @Test
    public void linksOnTheThreadPageOpenInTheBrowser() throws Exception {
        ForumPostDetailActivity thread = openHotThread(WELCOME);
        WebView web = (WebView) thread.findViewById(R.id.forumpost_detail);

        // Returning true means the WebView does not load the link itself; the page starts an
        // ACTION_VIEW intent for the browser instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/page/about"));

        Intent browser = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page/about", browser.getDataString());
    }

    @Test
    public void hotThreadsLoadMoreUntilAnEmptyPage() throws Exception {
        FHForumActivity forum = Robolectric.buildActivity(FHForumActivity.class).setup().get();
        ListView hot = (ListView) forum.findViewById(R.id.forumlst);
        TestSupport.waitUntil(() -> rows(hot) == 10);

        // The first "more" adds six threads (16 in all). The second gets an empty page, after
        // which the footer shows the no-more text and the count stays 16.
        loadMore(hot);
        TestSupport.waitUntil(() -> rows(hot) == 16);
        loadMore(hot);
        TestSupport.waitUntil(() -> footerText(hot).equals(text(R.string.cube_views_load_more_loaded_no_more)));
        assertEquals(16, rows(hot));
    }

    @Test
    public void guestReadsAThreadButItsReplyIsRefused() throws Exception {
        TestSupport.registerAndLogin("i14guest", "pw123456", "13914000003");
        // With the user logged out there is no user, so openHotThread does not wait for a forum
        // login and none is made.
        UserInformation.logout(RuntimeEnvironment.getApplication());
        assertNull(UserInformation.fetchMe(RuntimeEnvironment.getApplication()));
        ForumPostDetailActivity thread = openHotThread(WELCOME);
        assertNull(FHForumLoginInfo.getLoginInfo());
        LoadedPage page = new LoadedPage(thread);

        EditText box = (EditText) thread.findViewById(R.id.newcomment);
        box.setText("游客的回复");
        thread.findViewById(R.id.newcomment_send).performClick();
        // The reply fails without a forum login, and the box keeps the text.
        TestSupport.waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // the refused reply stays in the box to be sent again
        assertEquals("游客的回复", box.getText().toString());

        pull(thread.findViewById(R.id.forumpost_detail_container));
        // Compares references: the wait ends once the pull has handed the WebView a new load after
        // the first one.
        TestSupport.waitUntil(() -> page.shadow.getLastLoadData() != page.first);
        assertFalse(page.html().contains("游客的回复"));
    }

    @Test
    public void forumHomeWithTheForumUnreachableEndsThePlatesRefreshAndStopsLoggingIn() throws Exception {
        TestSupport.registerAndLogin("i14offline", "pw123456", "13914000004");
        String address = ServerConstants.FORUM_ADDRESS;
        // Port 9 on loopback is unreachable, so every forum request fails. The address is restored
        // in finally for later tests.
        ServerConstants.FORUM_ADDRESS = "http://127.0.0.1:9/api/mobile/index.php";
        try {
            FHForumActivity forum = Robolectric.buildActivity(FHForumActivity.class).setup().get();
            // Switches to the plates tab, whose container is the one pulled.
            forum.findViewById(R.id.func_radio_checkright).performClick();
            PtrFrameLayout plates = (PtrFrameLayout) forum.findViewById(R.id.platelst_container);
            // no shortest loading time: the paused test clock would never end it
            plates.setLoadingMinTime(0);
            pull(plates);
            assertTrue(plates.isRefreshing());

            // the forum login, the hot threads and both plate loads each give up after their third error
            Set<?> pending = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(HttpRequestQueue.class, "mRequestQueue"),
                    "mCurrentRequests");
            // The test passes only when both the refresh has ended and no forum request is left in
            // the queue.
            TestSupport.waitUntil(() -> !plates.isRefreshing() && pending.isEmpty());
            assertFalse(plates.isRefreshing());
            assertTrue(pending.isEmpty());
        } finally {
            ServerConstants.FORUM_ADDRESS = address;
        }
    }

    @Test
    public void quotingAPostThatIsGoneSaysSo() throws Exception {
        ForumPostDetailActivity thread = openHotThread(WELCOME);
        new LoadedPage(thread);

        // Id 999999 names no post, so quoting fails with a toast and no keyboard is shown.
        callBridge(thread, "999999");

        TestSupport.waitUntil(() -> "获取引用内容失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取引用内容失败", ShadowToast.getTextOfLatestToast());
        InputMethodManager keyboard = (InputMethodManager) thread.getSystemService(Activity.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /** Opens the forum home, taps the hot thread with this subject and opens that thread's page. */
    private static ForumPostDetailActivity openHotThread(String subject) {
        FHForumActivity forum = Robolectric.buildActivity(FHForumActivity.class).setup().get();
        ListView hot = (ListView) forum.findViewById(R.id.forumlst);
        // Waits for rows and, when a user is logged in, for the forum login too, so the thread
        // page opens with the login in place.
        TestSupport.waitUntil(() -> rows(hot) > 0 && (UserInformation.fetchMe(forum) == null || FHForumLoginInfo.getLoginInfo() != null));
        int row = row(hot, subject);
        hot.performItemClick(hot.getAdapter().getView(row, null, hot), row, row);
        return open(forum);
    }

    /** Opens the thread page that the activity started. */
    private static ForumPostDetailActivity open(Activity from) {
        Intent open = started(from, ForumPostDetailActivity.class);
        ActivityController<ForumPostDetailActivity> page = Robolectric.buildActivity(ForumPostDetailActivity.class, open);
        // Recorded before setup, so closeThreadPages destroys the page.
        threadPages.add(page);
        return page.setup().get();
    }

    /** The thread page as the WebView got it. */
    private static final class LoadedPage {
        final ShadowWebView shadow;
        final ShadowWebView.LoadData first;

        LoadedPage(Activity thread) {
            shadow = shadowOf((WebView) thread.findViewById(R.id.forumpost_detail));
            // Waits until the WebView has received data; that first load is kept so later loads
            // can be told apart from it.
            TestSupport.waitUntil(() -> shadow.getLastLoadData() != null);
            first = shadow.getLastLoadData();
            assertNotNull(first);
        }

        String html() {
            // Always the latest load, so after a reload it returns the new HTML.
            return shadow.getLastLoadData().data;
        }
    }

    /** Calls the page's AppInterface.replyComment(pid) on another thread, as the WebView's bridge does. */
    private static void callBridge(Activity thread, String pid) throws InterruptedException {
        WebView web = (WebView) thread.findViewById(R.id.forumpost_detail);
        FHForumJSInterface bridge = (FHForumJSInterface) shadowOf(web).getJavascriptInterface("AppInterface");
        // join returns once replyComment has returned; anything the call passes on to the main
        // thread still needs the waits that follow.
        Thread page = new Thread(() -> bridge.replyComment(pid));
        page.start();
        page.join();
    }

    /** The next activity of the given class that the activity started. */
    private static Intent started(Activity activity, Class<? extends Activity> type) {
        // Runs the main looper's pending tasks first, so starts that were posted have happened
        // before the queue is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next;
        // Drains started intents until one of the class matches; intents of other classes are
        // consumed along the way.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getName());
    }

    /** Whether the view shows a picture it loaded, not the drawable it shows before (its layout's or a placeholder). */
    private static boolean loaded(ImageView view, int before) {
        Drawable shown = view.getDrawable();
        // The view must show a bitmap whose constant state differs from the drawable shown before;
        // if that earlier drawable is itself a bitmap, the constant-state check still tells the
        // two apart.
        return shown instanceof BitmapDrawable && shown.getConstantState() != view.getContext().getDrawable(before).getConstantState();
    }

    private static int rows(ListView list) {
        // The adapter also counts header and footer views. For example, 1 pinned header + 10
        // threads + 1 more footer gives 12 - 1 - 1 = 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The position of the thread row with this subject. */
    private static int row(ListView list, String subject) {
        for (int i = 0; i < rows(list); i++) {
            // Builds each row's view fresh through getView and compares its headline; an
            // AssertionError names the missing subject.
            if (subject.equals(text(list.getAdapter().getView(i, null, list), R.id.forum_postitem_headline))) {
                return i;
            }
        }
        throw new AssertionError("no row " + subject);
    }

    private static String headline(ListView list, int i) {
        // The wrapped adapter has no header or footer, so index 0 is the first thread even under
        // the pinned header.
        return text(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list),
                R.id.forum_postitem_headline);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The text of the load-more footer at the end of the list. */
    private static String footerText(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last adapter position; its text is the first TextView found in it.
        return firstText(adapter.getView(adapter.getCount() - 1, null, list));
    }

    private static String firstText(View view) {
        // Searches depth-first and returns the first TextView's text, or null when there is none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** Taps the "more" footer at the end of the list. */
    private static void loadMore(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Building the footer view at the last position and clicking it asks for the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /**
     * Pulls the view down well past its header and lets go. The header's scroll animations get no
     * duration: the paused test clock would never move them on.
     */
    private static void pull(View view) {
        // Only a PtrFrameLayout can be pulled; any other view fails the cast.
        PtrFrameLayout container = (PtrFrameLayout) view;
        container.setDurationToClose(0);
        container.setDurationToCloseHeader(0);
        // Every event shares one time stamp and x is the container's middle. Ten moves from y = 60
        // to y = 600 make a 590-pixel drag from the touch-down at y = 10.
        long t = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f;
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
