/* Stand-in for the Easemob chat SDK: groups of the logged-in account, on the store (EMChatServer). */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final List<GroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The groups live in the store: nothing to load. */
	public void loadAllGroups() {
	}

	/** maxUsers is not enforced by the stand-in. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members,
			boolean needApproval, int maxUsers) throws EaseMobException {
		return EMChatServer.getInstance().createGroup(EMChatManager.getInstance().requireUser(),
				groupName, desc, members, true, needApproval);
	}

	/** A private group is joined by invitation or by the owner's approval; allowInvites and maxUsers are not enforced. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members,
			boolean allowInvites, int maxUsers) throws EaseMobException {
		return EMChatServer.getInstance().createGroup(EMChatManager.getInstance().requireUser(),
				groupName, desc, members, false, true);
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		groupChangeListeners.add(listener);
	}

	List<GroupChangeListener> getGroupChangeListeners() {
		return groupChangeListeners;
	}

	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		EMChatServer.getInstance().applyJoinToGroup(EMChatManager.getInstance().requireUser(), groupId, reason);
	}

	public void acceptApplication(String applicant, String groupId) throws EaseMobException {
		EMChatServer.getInstance().acceptApplication(EMChatManager.getInstance().requireUser(), applicant, groupId);
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		EMChatManager.getInstance().requireUser();
		EMChatServer.getInstance().removeUserFromGroup(groupId, username);
	}

	public void inviteUser(String groupId, String[] usernames, String reason) throws EaseMobException {
		EMChatServer.getInstance().inviteUser(EMChatManager.getInstance().requireUser(), groupId, usernames, reason);
	}

	public EMGroup acceptInvitation(String groupId) throws EaseMobException {
		return EMChatServer.getInstance().acceptGroupInvitation(EMChatManager.getInstance().requireUser(), groupId);
	}

	public void addUsersToGroup(String groupId, String[] usernames) throws EaseMobException {
		EMChatManager.getInstance().requireUser();
		EMChatServer.getInstance().addUsersToGroup(groupId, usernames);
	}
}
