/*
 * Stand-in for the Easemob chat SDK: a chat message. Parcelable, as it travels in broadcasts; a copy
 * made by the parcel keeps the message id, by which the store finds the message it holds.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, VOICE, IMAGE, LOCATION, FILE, VIDEO, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	public Direct direct;

	private String msgId;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;
	private boolean listened;
	private Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type, Direct direct, String from) {
		this.msgId = String.valueOf(lastId.incrementAndGet());
		this.type = type;
		this.direct = direct;
		this.from = from;
		this.msgTime = System.currentTimeMillis();
	}

	/** A message from the logged-in account. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND, EMChatManager.getInstance().getCurrentUser());
	}

	/** The copy that the store puts into the receiver's conversation. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE, from);
		copy.msgId = msgId;
		copy.chatType = chatType;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.attributes.putAll(attributes);
		return copy;
	}

	/** The conversation the message belongs to on its owner's side: the group, else the other account. */
	String conversationId() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public boolean isListened() {
		return listened;
	}

	void setListened(boolean listened) {
		this.listened = listened;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(type.name());
		out.writeString(direct.name());
		out.writeString(chatType.name());
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeInt(listened ? 1 : 0);
		out.writeInt(attributes.size());
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			out.writeString(e.getKey());
			out.writeString(e.getValue());
		}
		out.writeInt(body != null ? 1 : 0);
		if (body != null) {
			body.writeTo(out);
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			String msgId = in.readString();
			Type type = Type.valueOf(in.readString());
			Direct direct = Direct.valueOf(in.readString());
			EMMessage msg = new EMMessage(type, direct, null);
			msg.msgId = msgId;
			msg.chatType = ChatType.valueOf(in.readString());
			msg.from = in.readString();
			msg.to = in.readString();
			msg.msgTime = in.readLong();
			msg.listened = in.readInt() == 1;
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				msg.attributes.put(in.readString(), in.readString());
			}
			if (in.readInt() == 1) {
				msg.body = MessageBody.readFrom(type, in);
			}
			return msg;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
