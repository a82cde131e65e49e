/* Stand-in for the Easemob chat SDK: a file message body (a local file). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class NormalFileMessageBody extends MessageBody {

	private String localUrl;

	public NormalFileMessageBody(File file) {
		this(file.getAbsolutePath());
	}

	NormalFileMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.FILE;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(localUrl);
	}
}
