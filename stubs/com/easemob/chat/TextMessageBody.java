/* Stand-in for the Easemob chat SDK: a text message body. */
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.TXT;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(message);
	}
}
