/*
 * Holds one recent-chat entry: the last message, a timestamp, and either a contact or a group,
 * depending on which constructor built it.
 */
package com.mivelin.user;

import com.easemob.chat.EMMessage;
import com.mivelin.db.FHContact;

public class LatestChatParams {

	public LatestChatParams(EMMessage lastMsg, FHContact contact, long time) {
		this.lastMsg = lastMsg;
		this.contact = contact;
		this.time = time;
	}
	
	public LatestChatParams(EMMessage lastMsg, GroupItemInfo group, long time) {
		this.lastMsg = lastMsg;
		this.group = group;
		this.time = time;
	}
	
	public FHContact contact;
	public EMMessage lastMsg;
	public long time;
	
	public GroupItemInfo group;

}
