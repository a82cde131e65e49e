/*
 * Stand-in for the Easemob chat SDK: a chat group as the store (EMChatServer) holds it: id made by
 * the store, name, description, owner, members (the owner first), public or private, and whether
 * joining needs the owner's approval.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	final boolean isPublic;
	final boolean needApproval;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner,
			boolean isPublic, boolean needApproval) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
		this.isPublic = isPublic;
		this.needApproval = needApproval;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		synchronized (EMChatServer.getInstance()) {
			return new ArrayList<String>(members);
		}
	}
}
