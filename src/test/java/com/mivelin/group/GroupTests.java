/*
 * Helpers that put users and groups on both the chat server and the backend, each returning only
 * after the backend call answers. Each backend call gets its own ServerAccessManager or recorder
 * and a local list that the callback fills; waitUntil polls that list. Replies are only waited
 * for, and their status is never checked. addMember and addAnnouncement need the group id that
 * createGroup returns, so createGroup runs first.
 */
package com.mivelin.group;

import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMGroup;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.AddAnnouncementParams;
import com.mivelin.netaccessparams.NewGroupParams;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Users and groups made through the backend, shared by the group tests. */
final class GroupTests {

    /**
     * The private constructor stops instantiation; everything here is static.
     */
    private GroupTests() {
    }

    /** Another user: registered, and logged in on the server from its own phone (so it has a position). */
    static String registerElsewhere(String name, String phone) throws Exception {
        String uid = TestSupport.register(name, "pw123456", phone).getString("uid");
        List<Object[]> calls = new ArrayList<>();
        // The login uses the same password as the registration above, plus fixed coordinates that
        // give the user a position on the server.
        UserAuthentication.userLogin(RuntimeEnvironment.getApplication(),
                new UserLoginParams(name, "pw123456", 120.1551, 30.2741, "0"), TestSupport.recorder(ServerAccessListener.class, calls));
        // Any recorded call ends the wait, whatever the reply says.
        TestSupport.waitUntil(() -> !calls.isEmpty());
        return uid;
    }

    /** A private chat group of owner with the members, registered on the backend as the app does. */
    static String createGroup(String owner, String name, String... members) throws Exception {
        EMGroup group = EMChatServer.getInstance().createGroup(owner, name, name + "的介绍", members, false, true);
        List<Object[]> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // Only the status is kept, so that the list becomes non-empty.
        manager.setOnAddNewGroupDoneListener((status, message, result) -> done.add(new Object[] {status}));
        GroupRequest.addNewGroup(RuntimeEnvironment.getApplication(),
                new NewGroupParams(owner, group.getGroupId(), name, name + "的介绍", ""), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
        // The chat group already holds the members from the create call above, so each one is
        // added only on the backend; with no members the loop is skipped.
        for (String uid : members) {
            addOnBackend(group.getGroupId(), uid, owner);
        }
        return group.getGroupId();
    }

    /** The owner adds uid to the group, in chat and on the backend. */
    static void addMember(String gid, String uid, String owner) throws Exception {
        // The member is added in chat first and then on the backend, each call blocking until the
        // backend replies.
        EMChatServer.getInstance().addUsersToGroup(gid, new String[] {uid});
        addOnBackend(gid, uid, owner);
    }

    private static void addOnBackend(String gid, String uid, String owner) {
        List<Object[]> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnAddGroupUsersDoneListener((status, message, result) -> done.add(new Object[] {status}));
        GroupRequest.addUser(RuntimeEnvironment.getApplication(), gid, uid, owner, manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
    }

    static void addAnnouncement(String gid, String uid, String title, String text) {
        List<Object[]> done = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnAddGroupAnnouncementDoneListener((status, message, result) -> done.add(new Object[] {status}));
        GroupRequest.addAnnouncement(RuntimeEnvironment.getApplication(), new AddAnnouncementParams(gid, uid, title, text, null), manager);
        TestSupport.waitUntil(() -> !done.isEmpty());
    }
}
