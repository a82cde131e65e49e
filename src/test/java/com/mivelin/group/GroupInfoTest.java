/*
 * Robolectric tests that open the group page and the join application form against a backend
 * started for each test, then check what the page shows, where its taps lead and what reaches the
 * chat server. Each test first builds its users and group through the GroupTests helpers. It then
 * opens the page through open(), which passes the group id, name and membership flag as intent
 * extras. Asynchronous loads are awaited with TestSupport.waitUntil before any assertion. stop()
 * settles through TestSupport before it stops the backend, so that step still runs while the
 * server is up.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.addAnnouncement;
import static com.mivelin.group.GroupTests.addMember;
import static com.mivelin.group.GroupTests.createGroup;
import static com.mivelin.group.GroupTests.registerElsewhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.user.GroupApplicationActivity;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A group's page (GroupInfoActivity) and applying to join it (GroupApplicationActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupInfoTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own backend from
     * this initializer.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void aNonMemberSeesTheGroupAndAMemberTapOpensThatUser() throws Exception {
        String owner = registerElsewhere("i13info_owner", "13913000301");
        String member = registerElsewhere("i13info_member", "13913000302");
        // Logging in the viewer lets the apply button lead straight to the form; the guest test
        // below skips this step and gets the login hint instead.
        TestSupport.registerAndLogin("i13info_me", "pw123456", "13913000303");
        String gid = createGroup(owner, "灵隐徒步");
        // addMember writes to both the chat server and the backend, so the group ends with two
        // members, the owner and this one, which is why the wait below expects two avatars.
        addMember(gid, member, owner);
        addAnnouncement(gid, owner, "集合时间", "周六早上八点灵隐寺门口");

        GroupInfoActivity activity = open(gid, "灵隐徒步", false);
        LinearLayout members = activity.findViewById(R.id.group_member_avatars);
        LinearLayout managers = activity.findViewById(R.id.group_manager_avatars);
        TextView announcement = activity.findViewById(R.id.group_annoucement_content);
        // The avatars, the announcement text and the non-empty creation time arrive separately, so
        // all three are awaited together; asserting earlier could read empty views.
        TestSupport.waitUntil(() -> members.getChildCount() == 2 && "周六早上八点灵隐寺门口".equals(announcement.getText().toString())
                && !((TextView) activity.findViewById(R.id.group_time_time)).getText().toString().isEmpty());
        AppStart.show(activity, "groupinfo");

        assertEquals("灵隐徒步", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("灵隐徒步", ((TextView) activity.findViewById(R.id.group_item_text)).getText().toString());
        // createGroup builds every description by appending "的介绍" to the name, so "灵隐徒步" gives
        // "灵隐徒步的介绍".
        assertEquals("灵隐徒步的介绍", ((EditText) activity.findViewById(R.id.group_desc_content)).getText().toString());
        // Only the owner was made a manager, so exactly one manager avatar is expected.
        assertEquals(1, managers.getChildCount());
        // is_member was passed as false, so the bottom button offers to apply rather than to send
        // a message.
        assertEquals("申请加入", ((Button) activity.findViewById(R.id.funcbtn_bottom_one)).getText().toString());

        // Child 1 is expected to be the added member, with the owner at 0; the extras below check
        // that the tapped avatar's uid and user name are handed to UserDetailsActivity.
        members.getChildAt(1).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(member, user.getStringExtra("pass_uid"));
        assertEquals("i13info_member", user.getStringExtra("pass_username"));
    }

    @Test
    public void doNotDisturbSwitchesAndIsKeptForTheGroup() throws Exception {
        String owner = registerElsewhere("i13dnd_owner", "13913000311");
        TestSupport.registerAndLogin("i13dnd_me", "pw123456", "13913000312");
        String gid = createGroup(owner, "夜骑");

        GroupInfoActivity activity = open(gid, "夜骑", true);
        ImageView switchView = activity.findViewById(R.id.groupinfo_donotdisturbind);
        // A new group starts with the switch off, shown by the drawable the image was created
        // from.
        assertEquals(R.drawable.off, shadowOf(switchView.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.groupinfo_ddlayout).performClick();
        assertEquals(R.drawable.on, shadowOf(switchView.getDrawable()).getCreatedFromResId());

        // A second, separate activity for the same group still shows "on", so the setting outlives
        // the first instance; tapping it again turns it back off.
        GroupInfoActivity again = open(gid, "夜骑", true);
        ImageView kept = again.findViewById(R.id.groupinfo_donotdisturbind);
        assertEquals(R.drawable.on, shadowOf(kept.getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.groupinfo_ddlayout).performClick();
        assertEquals(R.drawable.off, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMembersButtonSendsAMessageByGoingBackToTheChat() throws Exception {
        String owner = registerElsewhere("i13send_owner", "13913000321");
        TestSupport.registerAndLogin("i13send_me", "pw123456", "13913000322");
        // Opening as a member makes the bottom button send a message, and tapping it only finishes
        // this page, going back to the chat beneath.
        GroupInfoActivity activity = open(createGroup(owner, "摄影"), "摄影", true);
        Button button = activity.findViewById(R.id.funcbtn_bottom_one);
        assertEquals("发消息", button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestWhoAppliesIsAskedToLogInFirst() throws Exception {
        String owner = registerElsewhere("i13guest_owner", "13913000331");
        // No one is logged in here, so the viewer is a guest.
        GroupInfoActivity activity = open(createGroup(owner, "读书会"), "读书会", false);
        activity.findViewById(R.id.funcbtn_bottom_one).performClick();
        // The hint screen is awaited with peek, which leaves the intent in place, and is then
        // taken with getNextStartedActivity.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReasonGoesToTheOwnerAsAChatApplication() throws Exception {
        String owner = registerElsewhere("i13apply_owner", "13913000341");
        UserInformation me = TestSupport.registerAndLogin("i13apply_me", "pw123456", "13913000342");
        String gid = createGroup(owner, "登山队");
        // A logged-in non-member gets the application form directly from the same button.
        GroupInfoActivity info = open(gid, "登山队", false);
        info.findViewById(R.id.funcbtn_bottom_one).performClick();
        Intent apply = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupApplicationActivity.class.getName(), apply.getComponent().getClassName());

        // Reusing the started intent gives the form exactly the extras that the page passed.
        GroupApplicationActivity activity = Robolectric.buildActivity(GroupApplicationActivity.class, apply).setup().get();
        EditText reason = activity.findViewById(R.id.feedback_content);
        // The hint is built from the group name carried in pass_username.
        assertEquals("请输入加入登山队的理由", reason.getHint().toString());
        reason.setText("我爬过四姑娘山");
        AppStart.show(activity, "groupapplication");
        activity.findViewById(R.id.feedback_submit).performClick();

        // The toast and finish happen on submit, before the application reaches the chat server,
        // so its arrival is awaited separately.
        assertEquals("申请已发送，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        TestSupport.waitUntil(() -> EMChatServer.getInstance().getApplications(gid).containsKey(me.getUid()));
        Map<String, String> applications = EMChatServer.getInstance().getApplications(gid);
        // The stored text joins "我是", the user name, ", 申请加入", the group name, ". 理由: " and the
        // reason; here i13apply_me, 登山队 and 我爬过四姑娘山 give the expected string.
        assertEquals("我是i13apply_me, 申请加入登山队. 理由: 我爬过四姑娘山", applications.get(me.getUid()));
    }

    @Test
    public void anEmptyReasonGivesItsHint() throws Exception {
        String owner = registerElsewhere("i13empty_owner", "13913000351");
        TestSupport.registerAndLogin("i13empty_me", "pw123456", "13913000352");
        String gid = createGroup(owner, "登山队");
        // The form reads the group id from pass_id, unlike the group page, which uses pass_uid.
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), GroupApplicationActivity.class)
                .putExtra("pass_id", gid).putExtra("pass_username", "登山队");
        GroupApplicationActivity activity = Robolectric.buildActivity(GroupApplicationActivity.class, apply).setup().get();
        // The reason field was never filled, so the submit tap sees an empty reason.
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("申请理由不能为空", ShadowToast.getTextOfLatestToast());
        // Rejecting the empty reason keeps the form open and records no application on the chat
        // server.
        assertFalse(activity.isFinishing());
        assertTrue(EMChatServer.getInstance().getApplications(gid).isEmpty());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist on return, though loaded data may still be arriving.
     */
    private static GroupInfoActivity open(String gid, String name, boolean member) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("pass_uid", gid).putExtra("pass_username", name).putExtra("is_member", member);
        return Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
    }
}
