/* Stand-in for the Easemob chat SDK: group events of the logged-in account. */
package com.easemob.chat;

public interface GroupChangeListener {

	void onUserRemoved(String groupId, String groupName);

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	/** Told to the inviter; the second argument is the user who accepted. */
	void onInvitationAccpted(String groupId, String invitee, String reason);

	void onGroupDestroy(String groupId, String groupName);

	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
}
