/*
 * Stand-in for the Easemob chat SDK: one conversation of an account (with another account, or with
 * a group), held by the store (EMChatServer): its messages, oldest first, and its unread count.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	/** Adds the message unless a message with its id is already here. */
	public synchronized void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) == null) {
			messages.add(message);
		}
	}

	/** A received message: added, and counted as unread. */
	synchronized void addUnreadMessage(EMMessage message) {
		messages.add(message);
		unreadMsgCount++;
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	synchronized void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}
}
