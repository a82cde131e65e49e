/* Stand-in for the Easemob chat SDK: an image message body (a local image file). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private String localUrl;

	public ImageMessageBody(File imageFile) {
		this(imageFile.getAbsolutePath());
	}

	ImageMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.IMAGE;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(localUrl);
	}
}
