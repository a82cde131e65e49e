/*
 * Opens a group chat as a member, with messages injected through the chat server and groups and
 * announcements seeded through the GroupTests helpers. The first test checks that each received
 * row shows its sender's username, looked up from the group's members. It also checks the title
 * and that the action button is hidden. The other tests cover the announcement red dot and popup.
 * The dot shows while an announcement has not been seen, showing the popup clears it, and it stays
 * cleared on reopening until a newer announcement is added. Because the empty state cannot be seen
 * on screen, a private field is read by reflection to know when the chat has its announcement
 * reply.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.addAnnouncement;
import static com.mivelin.group.GroupTests.createGroup;
import static com.mivelin.group.GroupTests.registerElsewhere;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.chat.ChatActivity;
import com.mivelin.user.UserInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Group chat (ChatActivity with is_group_chat): sender names from the members, the announcement popup and its red dot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {

    /**
     * Each test instance starts its own backend.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Finish pending work before shutting this test's backend down.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void eachReceivedMessageShowsItsSendersNameFromTheMembers() throws Exception {
        String owner = registerElsewhere("i13chat_owner", "13913000601");
        String zhang = registerElsewhere("张小明", "13913000602");
        UserInformation me = TestSupport.registerAndLogin("i13chat_me", "pw123456", "13913000603");
        // Both other users must be members, since sender names are resolved from the member list.
        String gid = createGroup(owner, "西溪骑行", zhang, me.getUid());
        // Sent before the chat opens, so this message must be delivered to a screen that does not
        // exist yet.
        EMChatServer.getInstance().sendMessage(zhang, gid, EMMessage.ChatType.GroupChat, new TextMessageBody("今晚几点出发？"));

        ChatActivity chat = open(gid);
        ListView rows = chat.findViewById(R.id.chat_list);
        // The wait includes the name, not only the row, so later checks read a row whose sender is
        // filled in.
        TestSupport.waitUntil(() -> rows.getChildCount() == 1 && "张小明".equals(name(rows.getChildAt(0))));
        // Sent while the chat is open, so it arrives live as the second row.
        EMChatServer.getInstance().sendMessage(owner, gid, EMMessage.ChatType.GroupChat, new TextMessageBody("七点，西溪湿地东门"));
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        AppStart.show(chat, "groupchat");

        assertEquals("西溪骑行", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        assertEquals("张小明", name(rows.getChildAt(0)));
        // The owner's row shows its registered username.
        assertEquals("i13chat_owner", name(rows.getChildAt(1)));
        assertEquals("七点，西溪湿地东门", ((TextView) rows.getChildAt(1).findViewById(R.id.chathis_content)).getText().toString());
        // The action button is hidden in a group chat.
        assertEquals(View.GONE, chat.findViewById(R.id.chat_actionbtn).getVisibility());
    }

    @Test
    public void theRedDotMarksANewAnnouncementUntilThePopupShowsIt() throws Exception {
        String owner = registerElsewhere("i13dot_owner", "13913000611");
        UserInformation me = TestSupport.registerAndLogin("i13dot_me", "pw123456", "13913000612");
        String gid = createGroup(owner, "西溪骑行", me.getUid());
        addAnnouncement(gid, owner, "集合", "七点东门");
        // Two announcements; the popup must show the later one.
        addAnnouncement(gid, owner, "改时间", "改到八点，还是东门");

        ChatActivity chat = open(gid);
        View dot = chat.findViewById(R.id.chat_groupannouncehint);
        TestSupport.waitUntil(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        AppStart.show(chat, "groupchat-dot");
        chat.findViewById(R.id.chat_groupannouncement).performClick();
        // A popup is not in the activity's view tree, so it is fetched from the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        draw(popup.getContentView(), "groupchat-popup");
        assertEquals("改时间", ((TextView) popup.getContentView().findViewById(R.id.announcement_title)).getText().toString());
        assertEquals("改到八点，还是东门", ((TextView) popup.getContentView().findViewById(R.id.announcement_content)).getText().toString());
        // Showing the popup must clear the dot at once.
        assertEquals(View.GONE, dot.getVisibility());
        popup.dismiss();

        ChatActivity again = open(gid);
        // Waiting for the reply first matters: the dot may already be GONE before announcements
        // load, which would pass without proving it stayed cleared.
        TestSupport.waitUntil(() -> announcementsLoaded(again));
        assertEquals(View.GONE, again.findViewById(R.id.chat_groupannouncehint).getVisibility());
        // A newer announcement than the one seen must bring the dot back on the next open.
        addAnnouncement(gid, owner, "取消", "下雨取消");
        ChatActivity later = open(gid);
        View laterDot = later.findViewById(R.id.chat_groupannouncehint);
        TestSupport.waitUntil(() -> laterDot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, laterDot.getVisibility());
    }

    @Test
    public void aGroupWithoutAnnouncementsSaysSo() throws Exception {
        String owner = registerElsewhere("i13none_owner", "13913000621");
        UserInformation me = TestSupport.registerAndLogin("i13none_me", "pw123456", "13913000622");
        String gid = createGroup(owner, "西溪骑行", me.getUid());

        ChatActivity chat = open(gid);
        // Tapping before the reply arrives would test the not-yet-loaded case, not a group with no
        // announcements.
        TestSupport.waitUntil(() -> announcementsLoaded(chat));
        chat.findViewById(R.id.chat_groupannouncement).performClick();
        assertEquals("暂无群公告", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_groupannouncehint).getVisibility());
    }

    /** The group's chat, as the group list opens it for a member. */
    private static ChatActivity open(String gid) {
        // The same extras the group list sends: group flag, group id, display name and member
        // flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("is_group_chat", true).putExtra("pass_uid", gid).putExtra("pass_username", "西溪骑行")
                .putExtra("is_member", true);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Writes the popup's content as target/screenshots/name.png (a popup is not in the activity's window). */
    private static void draw(View content, String name) throws Exception {
        // Width is fixed at 320 and height is left unspecified so the content picks its own
        // height. Layout then gives the view real dimensions, which createBitmap needs since it
        // rejects a zero size.
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // The path is relative to the working directory and the folder is created if missing.
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether the chat has its announcements' reply (the list it keeps for the popup). */
    private static boolean announcementsLoaded(ChatActivity chat) {
        try {
            // mInfos is private, so it is read by reflection; non-null is taken to mean the
            // announcement reply has been handled.
            Field f = ChatActivity.class.getDeclaredField("mInfos");
            f.setAccessible(true);
            return f.get(chat) != null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as the field being renamed, fails the test instead of
            // passing silently.
            throw new AssertionError(e);
        }
    }

    private static String name(View row) {
        // The sender's name shown on a chat row.
        return ((TextView) row.findViewById(R.id.chathis_username)).getText().toString();
    }
}
