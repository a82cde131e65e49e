/*
 * Describes one row of the message list as a type code plus the payload that type uses; the other
 * payload fields stay null.
 */
package com.mivelin.user;

import com.mivelin.emchat.EMChatActor;

/**
 * 本类用于通知栏表格一行的数据抽象
 * 
 * */

public class MessageParams {
	
	public static final int MSG_TYPE_LATESTCHATMSG	 	= 0;
	public static final int MSG_TYPE_NEWFRIENDREQ 	 	= 1;
	public static final int MSG_TYPE_GROUPAPPLICATION 	= 2;
	public static final int MSG_TYPE_GROUPINVITATION		= 3;
	
	public MessageParams(int type, LatestChatParams param, EMChatActor.EMUserInvitationData newFriendReq) {
		this.chatParams = param;
		this.newFriendParams = newFriendReq;
		this.type = type;
	}
	
	public MessageParams(int type, GroupApplicationParams resp) {
		this.groupApplicationParams = resp;
		this.type = type;
	}
	
	public MessageParams(int type, GroupInvitationParams resp) {
		this.type = type;
		this.groupInvitationParams = resp;
	}
	
	public int type;			// 消息类型
	public LatestChatParams chatParams;
	public EMChatActor.EMUserInvitationData newFriendParams;
	public GroupApplicationParams groupApplicationParams;
	public GroupInvitationParams groupInvitationParams;
	
	/**
	 * Takes the row's time from the payload that matches the type; group application and
	 * invitation rows report 0.
	 */
	public long getMessageTime() {
		switch(type) {
		case MSG_TYPE_LATESTCHATMSG:
			// For a chat row, the last message's time takes priority; the stored time is used only
			// when there is no last message.
			return chatParams.lastMsg != null ? chatParams.lastMsg.getMsgTime() : chatParams.time;
		case MSG_TYPE_NEWFRIENDREQ: 
			return newFriendParams.getMessageTime();
		default:
			return 0;
		}
	}

}
