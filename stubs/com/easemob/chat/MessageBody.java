/* Stand-in for the Easemob chat SDK: base of the message bodies; each body says its message type and travels in EMMessage's parcel. */
package com.easemob.chat;

import android.os.Parcel;

public abstract class MessageBody {

	abstract EMMessage.Type type();

	abstract void writeTo(Parcel out);

	static MessageBody readFrom(EMMessage.Type type, Parcel in) {
		switch (type) {
			case TXT:
				return new TextMessageBody(in.readString());
			case VOICE:
				return new VoiceMessageBody(in.readString(), in.readInt());
			case IMAGE:
				return new ImageMessageBody(in.readString());
			case LOCATION:
				return new LocationMessageBody(in.readString(), in.readDouble(), in.readDouble());
			case FILE:
				return new NormalFileMessageBody(in.readString());
			case VIDEO:
				return new VideoMessageBody(in.readString(), in.readString(), in.readInt(), in.readLong());
			default:
				return null;
		}
	}
}
