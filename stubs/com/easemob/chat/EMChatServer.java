/*
 * Stand-in for the Easemob chat SDK: the chat service's server side, one in-process store behind the
 * SDK-facing classes (EMChatManager, EMContactManager, EMGroupManager): accounts and passwords,
 * contacts, friend invitations, blacklists, each account's conversations, groups, group applications
 * and group invitations. The SDK classes act as the logged-in account through these same methods; a
 * test plays any other account by calling them with that account's name. Events for the account
 * logged in on this device go to its listeners and, for messages, out as the SDK's new-message
 * broadcast (see EMChatManager.getNewMessageBroadcastAction).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatServer {

	private static final EMChatServer instance = new EMChatServer();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
	/** invitee -> (inviter -> reason) */
	private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
	private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
	private final Map<String, Hashtable<String, EMConversation>> conversations =
			new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
	/** group id -> (applicant -> reason) */
	private final Map<String, Map<String, String>> applications = new HashMap<String, Map<String, String>>();
	/** group id -> (invitee -> inviter) */
	private final Map<String, Map<String, String>> groupInvitations = new HashMap<String, Map<String, String>>();
	private long lastGroupId = System.currentTimeMillis();

	public static EMChatServer getInstance() {
		return instance;
	}

	//
	// Accounts
	//

	/**
	 * Creates the account afresh: a name created again (a new backend hands out its ids anew) starts
	 * without the contacts, invitations, blacklist and conversations of the earlier account.
	 */
	public synchronized void createAccount(String username, String password) {
		passwords.put(username, password);
		contacts.remove(username);
		invitations.remove(username);
		blacklists.remove(username);
		conversations.remove(username);
	}

	synchronized boolean checkPassword(String username, String password) {
		return password != null && password.equals(passwords.get(username));
	}

	//
	// Contacts, invitations and blacklists
	//

	/** from invites to; the reason is the text the invitee's onContactInvited gets. */
	public void addContact(String from, String to, String reason) {
		synchronized (this) {
			mapOf(invitations, to).put(from, reason);
		}
		EMContactListener listener = contactListenerOf(to);
		if (listener != null) {
			listener.onContactInvited(from, reason);
		}
	}

	/** username accepts the invitation of inviter: both become each other's contacts. */
	public void acceptInvitation(String username, String inviter) {
		synchronized (this) {
			mapOf(invitations, username).remove(inviter);
			addOnce(listOf(contacts, username), inviter);
			addOnce(listOf(contacts, inviter), username);
		}
		EMContactListener listener = contactListenerOf(inviter);
		if (listener != null) {
			listener.onContactAgreed(username);
			listener.onContactAdded(Collections.singletonList(username));
		}
		listener = contactListenerOf(username);
		if (listener != null) {
			listener.onContactAdded(Collections.singletonList(inviter));
		}
	}

	/** username removes other from the contacts, on both sides. */
	public void deleteContact(String username, String other) {
		synchronized (this) {
			listOf(contacts, username).remove(other);
			listOf(contacts, other).remove(username);
		}
		EMContactListener listener = contactListenerOf(other);
		if (listener != null) {
			listener.onContactDeleted(Collections.singletonList(username));
		}
	}

	public synchronized List<String> getContacts(String username) {
		return new ArrayList<String>(listOf(contacts, username));
	}

	/** The invitations username has not answered: inviter -> reason. */
	public synchronized Map<String, String> getInvitations(String username) {
		return new HashMap<String, String>(mapOf(invitations, username));
	}

	/** Messages from the accounts on username's blacklist do not reach username. */
	public synchronized void addToBlackList(String username, String other) {
		addOnce(listOf(blacklists, username), other);
	}

	public synchronized void removeFromBlackList(String username, String other) {
		listOf(blacklists, username).remove(other);
	}

	public synchronized List<String> getBlackList(String username) {
		return new ArrayList<String>(listOf(blacklists, username));
	}

	//
	// Conversations and messages
	//

	/** owner's conversation with an account or a group, made if missing. */
	public synchronized EMConversation getConversation(String owner, String id) {
		Hashtable<String, EMConversation> table = getConversations(owner);
		EMConversation conversation = table.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			table.put(id, conversation);
		}
		return conversation;
	}

	synchronized Hashtable<String, EMConversation> getConversations(String owner) {
		Hashtable<String, EMConversation> table = conversations.get(owner);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversations.put(owner, table);
		}
		return table;
	}

	/**
	 * Sends a message as from: to an account (ChatType.Chat) or to a group id (ChatType.GroupChat).
	 * E.g. sendMessage("12", "34", EMMessage.ChatType.Chat, new TextMessageBody("hi")).
	 */
	public EMMessage sendMessage(String from, String to, EMMessage.ChatType chatType, MessageBody body) {
		EMMessage message = new EMMessage(body.type(), EMMessage.Direct.SEND, from);
		message.setChatType(chatType);
		message.addBody(body);
		message.setReceipt(to);
		sendMessage(message);
		return message;
	}

	/**
	 * Stores the message in the sender's conversation and a received copy in the conversation of
	 * each receiver (the other account, or every other group member), counted as unread there.
	 */
	public void sendMessage(EMMessage message) {
		List<EMMessage> delivered = new ArrayList<EMMessage>();
		synchronized (this) {
			getConversation(message.getFrom(), message.conversationId()).addMessage(message);
			List<String> receivers = new ArrayList<String>();
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				EMGroup group = groups.get(message.getTo());
				if (group != null) {
					receivers.addAll(group.members);
				}
			} else if (!listOf(blacklists, message.getTo()).contains(message.getFrom())) {
				receivers.add(message.getTo());
			}
			receivers.remove(message.getFrom());
			for (String receiver : receivers) {
				EMMessage copy = message.receivedCopy();
				getConversation(receiver, copy.conversationId()).addUnreadMessage(copy);
				if (isLoggedIn(receiver)) {
					delivered.add(copy);
				}
			}
		}
		for (EMMessage copy : delivered) {
			EMChatManager.getInstance().broadcastNewMessage(copy);
		}
	}

	//
	// Groups
	//

	/** Makes a group owned by owner, with the owner and the given members (may be null) in it. */
	public EMGroup createGroup(String owner, String name, String description, String[] members,
			boolean isPublic, boolean needApproval) {
		synchronized (this) {
			EMGroup group = new EMGroup(String.valueOf(++lastGroupId), name, description, owner,
					isPublic, needApproval);
			group.members.add(owner);
			if (members != null) {
				for (String m : members) {
					addOnce(group.members, m);
				}
			}
			groups.put(group.getGroupId(), group);
			return group;
		}
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/** The applications to the group not yet accepted: applicant -> reason. */
	public synchronized Map<String, String> getApplications(String groupId) {
		return new HashMap<String, String>(mapOf(applications, groupId));
	}

	/** applicant applies to join; a public group without approval takes the applicant at once. */
	public void applyJoinToGroup(String applicant, String groupId, String reason) throws EaseMobException {
		EMGroup group;
		synchronized (this) {
			group = findGroup(groupId);
			if (group.isPublic && !group.needApproval) {
				addOnce(group.members, applicant);
				return;
			}
			mapOf(applications, groupId).put(applicant, reason);
		}
		for (GroupChangeListener l : groupListenersOf(group.getOwner())) {
			l.onApplicationReceived(groupId, group.getGroupName(), applicant, reason);
		}
	}

	/** The owner accepts the application of applicant. */
	public void acceptApplication(String owner, String applicant, String groupId) throws EaseMobException {
		EMGroup group;
		synchronized (this) {
			group = findGroup(groupId);
			mapOf(applications, groupId).remove(applicant);
			addOnce(group.members, applicant);
		}
		for (GroupChangeListener l : groupListenersOf(applicant)) {
			l.onApplicationAccept(groupId, group.getGroupName(), owner);
		}
	}

	/** The invitations to the group not yet accepted: invitee -> inviter. */
	public synchronized Map<String, String> getGroupInvitations(String groupId) {
		return new HashMap<String, String>(mapOf(groupInvitations, groupId));
	}

	/** inviter invites the users; each gets onInvitationReceived. */
	public void inviteUser(String inviter, String groupId, String[] users, String reason) throws EaseMobException {
		EMGroup group;
		synchronized (this) {
			group = findGroup(groupId);
			for (String user : users) {
				mapOf(groupInvitations, groupId).put(user, inviter);
			}
		}
		for (String user : users) {
			for (GroupChangeListener l : groupListenersOf(user)) {
				l.onInvitationReceived(groupId, group.getGroupName(), inviter, reason);
			}
		}
	}

	/** invitee accepts the invitation to the group; the inviter gets onInvitationAccpted. */
	public EMGroup acceptGroupInvitation(String invitee, String groupId) throws EaseMobException {
		EMGroup group;
		String inviter;
		synchronized (this) {
			group = findGroup(groupId);
			inviter = mapOf(groupInvitations, groupId).remove(invitee);
			addOnce(group.members, invitee);
		}
		for (GroupChangeListener l : groupListenersOf(inviter)) {
			l.onInvitationAccpted(groupId, invitee, null);
		}
		return group;
	}

	public synchronized void addUsersToGroup(String groupId, String[] users) throws EaseMobException {
		EMGroup group = findGroup(groupId);
		for (String user : users) {
			addOnce(group.members, user);
		}
	}

	/** The user leaves the group and gets onUserRemoved. */
	public void removeUserFromGroup(String groupId, String user) throws EaseMobException {
		EMGroup group;
		synchronized (this) {
			group = findGroup(groupId);
			group.members.remove(user);
		}
		for (GroupChangeListener l : groupListenersOf(user)) {
			l.onUserRemoved(groupId, group.getGroupName());
		}
	}

	//
	// Helpers
	//

	private EMGroup findGroup(String groupId) throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		return group;
	}

	private static boolean isLoggedIn(String username) {
		return username != null && username.equals(EMChatManager.getInstance().getCurrentUser());
	}

	private static EMContactListener contactListenerOf(String username) {
		return isLoggedIn(username) ? EMContactManager.getInstance().getContactListener() : null;
	}

	private static List<GroupChangeListener> groupListenersOf(String username) {
		if (isLoggedIn(username)) {
			return EMGroupManager.getInstance().getGroupChangeListeners();
		}
		return Collections.emptyList();
	}

	private static void addOnce(List<String> list, String item) {
		if (!list.contains(item)) {
			list.add(item);
		}
	}

	private static List<String> listOf(Map<String, List<String>> map, String key) {
		List<String> list = map.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(key, list);
		}
		return list;
	}

	private static Map<String, String> mapOf(Map<String, Map<String, String>> map, String key) {
		Map<String, String> inner = map.get(key);
		if (inner == null) {
			inner = new LinkedHashMap<String, String>();
			map.put(key, inner);
		}
		return inner;
	}
}
