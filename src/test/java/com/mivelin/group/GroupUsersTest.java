/*
 * Tests the group users screen, opened by tapping the member, manager or invitation view on a
 * group page opened as a member. The screen serves three modes: deleting members, listing
 * managers, and adding or inviting friends. The owner adds a friend directly, while a plain member
 * only sends an invitation. openFromInfo builds GroupUsersActivity from the intent the page
 * started, so the mode depends on the tapped view. Results are checked on the backend through
 * members() and on EMChatServer. row() and button() render with a null convertView, so each call
 * reflects the adapter's current data.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.createGroup;
import static com.mivelin.group.GroupTests.registerElsewhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupUsersActivity;
import com.mivelin.user.UserInformation;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Members, managers and inviting friends (GroupUsersActivity), opened from the group's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupUsersTest {

    /**
     * Each test gets its own backend, as JUnit creates an instance per test method.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void theOwnerDeletesAMember() throws Exception {
        String zhang = registerElsewhere("张小明", "13913000401");
        String li = registerElsewhere("李四", "13913000402");
        UserInformation me = TestSupport.registerAndLogin("i13users_owner", "pw123456", "13913000403");
        // The owner plus two members gives the three rows awaited below.
        String gid = createGroup(me.getUid(), "西溪骑行", zhang, li);

        GroupUsersActivity activity = openFromInfo(gid, R.id.group_member_ind);
        ListView list = activity.findViewById(R.id.group_user_list);
        // Waiting for both the count and row 1's visible button makes sure the owner's controls
        // are shown before the assertions run.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3 && button(list, 1).getVisibility() == View.VISIBLE);
        AppStart.show(activity, "groupusers-members");
        assertEquals("西溪骑行成员管理", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // Row 0 is the owner's own row, which has no button.
        assertEquals(View.GONE, button(list, 0).getVisibility());
        assertEquals("删除", button(list, 2).getText().toString());

        // The later checks on the second registered member show that row 2 holds that member.
        button(list, 2).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, members(gid).length());
        // The chat server is updated separately from the backend, so the removal there is awaited.
        TestSupport.waitUntil(() -> !EMChatServer.getInstance().getGroup(gid).getMembers().contains(li));
        assertFalse(EMChatServer.getInstance().getGroup(gid).getMembers().contains(li));
    }

    @Test
    public void afterASearchByPinyinInitialsTheOwnerStillDeletes() throws Exception {
        String zhang = registerElsewhere("张小明", "13913000411");
        String li = registerElsewhere("李四", "13913000412");
        UserInformation me = TestSupport.registerAndLogin("i13search_owner", "pw123456", "13913000413");
        String gid = createGroup(me.getUid(), "西溪骑行", zhang, li);

        GroupUsersActivity activity = openFromInfo(gid, R.id.group_member_ind);
        ListView list = activity.findViewById(R.id.group_user_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3 && button(list, 1).getVisibility() == View.VISIBLE);
        ((SearchView) activity.findViewById(R.id.group_user_search)).setQuery("zxm", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张小明", ((TextView) row(list, 0).findViewById(R.id.groupuser_item_username)).getText().toString());

        // Position 0 now refers to the filtered row, not the owner's, so the deletion shows the
        // button acts on the filtered data.
        button(list, 0).performClick();
        TestSupport.waitUntil(() -> members(gid).length() == 2);
        assertEquals(2, members(gid).length());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theManagerListShowsOnlyTheManagersWithoutSearch() throws Exception {
        String zhang = registerElsewhere("张小明", "13913000421");
        UserInformation me = TestSupport.registerAndLogin("i13mgr_owner", "pw123456", "13913000422");
        String gid = createGroup(me.getUid(), "西溪骑行", zhang);

        // Only the owner is a manager, so one row is expected.
        GroupUsersActivity activity = openFromInfo(gid, R.id.group_manager_ind);
        ListView list = activity.findViewById(R.id.group_user_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("西溪骑行管理员管理", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("i13mgr_owner", ((TextView) row(list, 0).findViewById(R.id.groupuser_item_username)).getText().toString());
        // In manager mode the search box is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.group_user_search).getVisibility());
    }

    @Test
    public void theOwnerAddsAFriendToTheGroup() throws Exception {
        String wang = registerElsewhere("王五", "13913000431");
        UserInformation me = TestSupport.registerAndLogin("i13add_owner", "pw123456", "13913000432");
        // The friendship must exist before the screen opens, so the invitation list has a row to
        // show.
        befriend(me.getUid(), wang);
        String gid = createGroup(me.getUid(), "西溪骑行");

        GroupUsersActivity activity = openFromInfo(gid, R.id.group_invitation_content);
        ListView list = activity.findViewById(R.id.group_user_list);
        // The row and its owner-mode label "添加" arrive asynchronously, so both are awaited.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 && "添加".equals(button(list, 0).getText().toString()));
        AppStart.show(activity, "groupusers-invite");
        assertEquals("西溪骑行邀请好友", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        button(list, 0).performClick();
        // After adding, the button turns INVISIBLE rather than GONE, so it still takes up its
        // space.
        TestSupport.waitUntil(() -> button(list, 0).getVisibility() == View.INVISIBLE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The owner plus the added friend makes two members on the backend.
        assertEquals(2, members(gid).length());
        TestSupport.waitUntil(() -> EMChatServer.getInstance().getGroup(gid).getMembers().contains(wang));
        assertTrue(EMChatServer.getInstance().getGroup(gid).getMembers().contains(wang));
    }

    @Test
    public void aMemberInvitesAFriendAlsoAfterASearch() throws Exception {
        String owner = registerElsewhere("i13inv_owner", "13913000441");
        String wang = registerElsewhere("王五", "13913000442");
        UserInformation me = TestSupport.registerAndLogin("i13inv_member", "pw123456", "13913000443");
        befriend(me.getUid(), wang);
        // The viewer is a plain member here, not the owner, so the row offers "邀请" instead of
        // "添加".
        String gid = createGroup(owner, "西溪骑行", me.getUid());

        GroupUsersActivity activity = openFromInfo(gid, R.id.group_invitation_content);
        ListView list = activity.findViewById(R.id.group_user_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        ((SearchView) activity.findViewById(R.id.group_user_search)).setQuery("ww", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("邀请", button(list, 0).getText().toString());

        button(list, 0).performClick();
        // The toast is checked without waiting, so it is shown as soon as the tap is handled.
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> EMChatServer.getInstance().getGroupInvitations(gid).containsKey(wang));
        // Invitations are keyed by the invitee and hold the inviter's uid.
        assertEquals(me.getUid(), EMChatServer.getInstance().getGroupInvitations(gid).get(wang));
        // An invitation adds no one, so the backend still has the owner and the viewer.
        assertEquals(2, members(gid).length());
    }

    /** Opens the group's page as a member and taps the view that leads to the users' screen. */
    private static GroupUsersActivity openFromInfo(String gid, int viewId) {
        // The name given matches the group every test creates, since the screen titles are built
        // from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("pass_uid", gid).putExtra("pass_username", "西溪骑行").putExtra("is_member", true);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        info.findViewById(viewId).performClick();
        Intent users = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupUsersActivity.class.getName(), users.getComponent().getClassName());
        return Robolectric.buildActivity(GroupUsersActivity.class, users).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static TextView button(ListView list, int position) {
        return row(list, position).findViewById(R.id.groupuser_funcbtn);
    }

    private static JSONArray members(String gid) {
        List<JSONArray> reply = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetGroupMembersDoneListener((status, message, result) -> reply.add(result));
        GroupRequest.getGroupMembers(RuntimeEnvironment.getApplication(), gid, manager);
        TestSupport.waitUntil(() -> !reply.isEmpty());
        // Only the first reply is returned; the listener stays on this local manager.
        return reply.get(0);
    }

    private static void befriend(String uid, String fuid) {
        List<Object[]> calls = new ArrayList<>();
        FriendRequest.addFriend(RuntimeEnvironment.getApplication(), new AddFriendParams(uid, fuid),
                TestSupport.recorder(ServerAccessListener.class, calls));
        // Any recorded call ends the wait; the reply's status is not checked.
        TestSupport.waitUntil(() -> !calls.isEmpty());
    }
}
