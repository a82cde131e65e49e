/*
 * Tests the contacts page's address book and its group messages, each test on a fresh backend.
 * GroupTests helpers register other users and create groups directly on the backend, while the
 * test's own user logs in through TestSupport; freshProcess resets the statics that would
 * otherwise carry one test's group data into the next. Applications and invitations from other
 * phones are pushed through EMChatServer, and the test waits until the page's list adapters
 * reflect them. Results are checked three ways: on the page, in the backend's member list
 * (memberUids) and in the chat server's group.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.addMember;
import static com.mivelin.group.GroupTests.createGroup;
import static com.mivelin.group.GroupTests.registerElsewhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.chat.ChatActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.IDAuthParams;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.user.CreateGroupActivity;
import com.mivelin.user.GroupPermission;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My groups on the contacts page's address book, and "create" for the users permitted to (API_GET_PERMITTEDUSERS). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactGroupsTest {

    /**
     * A new instance per test method gives each test its own backend.
     */
    private final BackendServer server = TestSupport.startBackend();

    @Before
    public void freshProcess() throws Exception {
        // GroupPermission keeps the permitted list and the user, the contacts page its message
        // rows, for the life of the process.
        setStatic(GroupPermission.class, "permittedUsers", new ArrayList<String>());
        // A null user makes GroupPermission load the list again for whoever logs in this time.
        setStatic(GroupPermission.class, "mySelf", null);
        // The contacts page's message rows start empty, so adapter counts here count only this
        // test's messages.
        setStatic(ContactMainPageView.class, "messageParams", new ArrayList<Object>());
        // Sound alerts off (the new-message settings): Robolectric has no default notification
        // ringtone, so NotificationUtils.playSound would get none to play.
        PreferenceUtils.setSoundHintStatus(false);
    }

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void myGroupsAreListedAndAPermittedUserCreatesOneFromMore() throws Exception {
        String owner = registerElsewhere("i13cg_owner", "13913000101");
        UserInformation me = TestSupport.registerAndLogin("i13cg_me", "pw123456", "13913000102");
        // Passing the real-name check puts this user on the permitted list, which is what shows
        // "create" later.
        verifyIdentity(me.getUid());
        String mine = createGroup(owner, "我的徒步群");
        createGroup(owner, "别人的骑行群");
        // The user belongs only to the first group, so the address book should list exactly one.
        addMember(mine, me.getUid(), owner);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen fetches the permitted list itself; waiting for this user in it means the
        // fetch is done.
        TestSupport.waitUntil(() -> permittedUsers().contains(me.getUid()));
        ContactMainPageView page = openAddressBook(main);
        ListView myGroups = page.findViewById(R.id.toplist);
        // One row: the group with the user as member, not the other group of the same owner.
        TestSupport.waitUntil(() -> myGroups.getAdapter().getCount() == 1);
        AppStart.show(main, "contacts-groups");
        // The row is built from the adapter rather than taken from the laid-out list.
        View row = myGroups.getAdapter().getView(0, null, myGroups);
        assertEquals("我的徒步群", ((TextView) row.findViewById(R.id.group_item_text)).getText().toString());

        // Clicks position 0 with the row just built and id 0.
        myGroups.performItemClick(row, 0, 0);
        TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the group id as its pass_uid extra.
        assertEquals(mine, chat.getStringExtra("pass_uid"));

        TextView more = page.findViewById(R.id.title_forward_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("更多", more.getText().toString());
        // back from another tab, the address book still offers it
        RadioGroup tabs = main.findViewById(R.id.main_page_indicator);
        ViewPager pager = main.findViewById(R.id.main_pager);
        ((RadioButton) tabs.getChildAt(0)).performClick();
        // Tab switches reach the pager asynchronously, so each switch is waited for before the
        // next.
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 0);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 2);
        // The "more" button must still be visible after leaving the page and coming back.
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The menu is a PopupWindow, found through the application's shadow as the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView create = menu.getContentView().findViewById(R.id.popupmenu_btn_one);
        assertEquals("创建群组", create.getText().toString());
        create.performClick();
        // Choosing "create" from the menu starts the create-group screen.
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserNotPermittedIsNotOfferedCreate() throws Exception {
        String verified = registerElsewhere("i13cg_verified", "13913000104");
        // Verifying another user makes the permitted list non-empty, so the wait below has
        // something to find while this user stays off it.
        verifyIdentity(verified);
        TestSupport.registerAndLogin("i13cg_plain", "pw123456", "13913000103");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> permittedUsers().contains(verified));
        ContactMainPageView page = openAddressBook(main);
        // INVISIBLE rather than GONE: the button keeps its place but must not act.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title_forward_btn).getVisibility());
        page.findViewById(R.id.title_forward_btn).performClick();
        // Tapping the hidden button opens no menu.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void theOwnerSeesAnApplicationAndAcceptingAddsTheMember() throws Exception {
        String applicant = registerElsewhere("李四", "13913000111");
        String second = registerElsewhere("赵六", "13913000113");
        // The owner is registered but not logged in yet; its uid from the server's reply creates
        // the group.
        String gid = createGroup(TestSupport.register("i13cg_groupowner", "pw123456", "13913000112").getString("uid"), "西溪骑行");
        // Starting as a guest and then logging in leaves the main screen with its chat contact
        // listener set, through which applications arrive.
        MainActivity main = TestSupport.startAsGuestThenLogin("i13cg_groupowner", "pw123456");
        ContactMainPageView page = openAddressBook(main);

        // the applicant's phone sends the application as GroupApplicationActivity words it
        EMChatServer.getInstance().applyJoinToGroup(applicant, gid, "我是李四, 申请加入西溪骑行. 理由: 周末常骑");
        ListView messages = page.findViewById(R.id.msg_main_list);
        // The application shows up as the page's first message row.
        TestSupport.waitUntil(() -> messages.getAdapter().getCount() == 1);
        ((RadioButton) page.findViewById(R.id.title_text1)).performClick();
        AppStart.show(main, "contacts-application");
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("李四", ((TextView) row.findViewById(R.id.newfriend_item_username)).getText().toString());
        assertEquals("我是李四, 申请加入西溪骑行. 理由: 周末常骑", ((TextView) row.findViewById(R.id.newfriend_item_reason)).getText().toString());

        Button accept = row.findViewById(R.id.newfriend_item_btn);
        accept.performClick();
        // The button's label changes at once, before the server answers.
        assertEquals("已接受", accept.getText().toString());
        // The success toast marks the server's reply to the accept request.
        TestSupport.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(memberUids(gid).contains(applicant));
        // The chat server's group may lag the backend, so it gets its own wait.
        TestSupport.waitUntil(() -> EMChatServer.getInstance().getGroup(gid).getMembers().contains(applicant));
        assertTrue(EMChatServer.getInstance().getGroup(gid).getMembers().contains(applicant));
        // Accepting removes the pending application from the chat server.
        assertTrue(EMChatServer.getInstance().getApplications(gid).isEmpty());

        // another applicant to the same group shows too
        EMChatServer.getInstance().applyJoinToGroup(second, gid, "我是赵六, 申请加入西溪骑行. 理由: 想认识骑友");
        // A second row is added while the accepted one stays, so the count goes to 2.
        TestSupport.waitUntil(() -> messages.getAdapter().getCount() == 2);
        assertEquals(2, messages.getAdapter().getCount());
    }

    @Test
    public void anInvitedUserSeesTheInvitationAndAcceptingJoins() throws Exception {
        String owner = registerElsewhere("王五", "13913000121");
        String me = TestSupport.register("i13cg_invitee", "pw123456", "13913000122").getString("uid");
        String gid = createGroup(owner, "西溪骑行");
        MainActivity main = TestSupport.startAsGuestThenLogin("i13cg_invitee", "pw123456");
        ContactMainPageView page = openAddressBook(main);

        // the owner's phone invites, as GroupUserAdapter does through EMChatActorV2.inviteUserToGroup
        EMChatServer.getInstance().inviteUser(owner, gid, new String[] {me}, null);
        ListView messages = page.findViewById(R.id.msg_main_list);
        // The invitation arrives as the page's first message row.
        TestSupport.waitUntil(() -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("王五", ((TextView) row.findViewById(R.id.newfriend_item_username)).getText().toString());

        ((Button) row.findViewById(R.id.newfriend_item_btn)).performClick();
        // Accepting an invitation shows no toast here, so the wait is on the backend's member
        // list.
        TestSupport.waitUntil(() -> memberUids(gid).contains(me));
        assertTrue(memberUids(gid).contains(me));
        assertTrue(EMChatServer.getInstance().getGroup(gid).getMembers().contains(me));
    }

    /** Taps the contacts tab of the main screen, then the address book in the page's title. */
    private static ContactMainPageView openAddressBook(MainActivity main) {
        RadioGroup tabs = main.findViewById(R.id.main_page_indicator);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        ViewPager pager = main.findViewById(R.id.main_pager);
        TestSupport.waitUntil(() -> pager.getCurrentItem() == 2);
        ContactMainPageView page = null;
        // The page is searched by type among the pager's children rather than taken at a fixed
        // index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ContactMainPageView) page = (ContactMainPageView) pager.getChildAt(i);
        }
        ((RadioButton) page.findViewById(R.id.title_text2)).performClick();
        View myGroups = page.findViewById(R.id.toplist);
        // no touch mode here: the window would focus this inner list and lay it out again at every layout
        myGroups.setFocusable(false);
        // The address book is ready once the group list's parent is visible.
        TestSupport.waitUntil(() -> ((View) myGroups.getParent()).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The group's members as the backend lists them (API_GET_GROUPMEMBERS). */
    private static List<String> memberUids(String gid) {
        List<JSONArray> reply = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // The listener keeps the result array the backend returned for the group.
        manager.setOnGetGroupMembersDoneListener((status, message, result) -> reply.add(result));
        GroupRequest.getGroupMembers(RuntimeEnvironment.getApplication(), gid, manager);
        TestSupport.waitUntil(() -> !reply.isEmpty());
        List<String> uids = new ArrayList<>();
        // Each entry's uid field, in the order the backend listed them.
        for (int i = 0; i < reply.get(0).length(); i++) uids.add(reply.get(0).optJSONObject(i).optString("uid"));
        return uids;
    }

    @SuppressWarnings("unchecked")
    private static List<String> permittedUsers() {
        try {
            // The field is read again on each call, so waitUntil sees whichever list the app last
            // stored there.
            Field f = GroupPermission.class.getDeclaredField("permittedUsers");
            f.setAccessible(true);
            return (List<String>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Reaches private static fields; each is set with a null target.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The user passes the real-name check (API_AUTHENTICATE_ID), as IDAuthenticateActivity sends it. */
    private static void verifyIdentity(String uid) {
        List<Object[]> calls = new ArrayList<>();
        UserAuthentication.userIDAuthenticate(RuntimeEnvironment.getApplication(),
                new IDAuthParams(uid, "张三", "330102199001011234", ""), TestSupport.recorder(ServerAccessListener.class, calls));
        // Waits for the first listener callback, whatever its method, before going on.
        TestSupport.waitUntil(() -> !calls.isEmpty());
    }
}
