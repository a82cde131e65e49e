/* Stand-in for the Easemob chat SDK: contacts, friend invitations and blacklist of the logged-in account, on the store (EMChatServer). */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private volatile EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	/** The one listener of the logged-in account's contact events; a new one replaces the old. */
	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	EMContactListener getContactListener() {
		return contactListener;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMChatServer.getInstance().getContacts(EMChatManager.getInstance().requireUser());
	}

	/** Invites username; the reason reaches the invitee's onContactInvited. */
	public void addContact(String username, String reason) throws EaseMobException {
		EMChatServer.getInstance().addContact(EMChatManager.getInstance().requireUser(), username, reason);
	}

	public void deleteContact(String username) throws EaseMobException {
		EMChatServer.getInstance().deleteContact(EMChatManager.getInstance().requireUser(), username);
	}

	public List<String> getBlackListUsernames() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			return new ArrayList<String>();
		}
		return EMChatServer.getInstance().getBlackList(user);
	}

	/** Messages from username no longer reach this account; both is not used by the stand-in. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		EMChatServer.getInstance().addToBlackList(EMChatManager.getInstance().requireUser(), username);
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		EMChatServer.getInstance().removeFromBlackList(EMChatManager.getInstance().requireUser(), username);
	}
}
