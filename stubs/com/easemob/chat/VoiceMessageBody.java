/* Stand-in for the Easemob chat SDK: a voice message body (a local sound file and its length in seconds). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

	private String localUrl;
	private int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this(voiceFile.getAbsolutePath(), length);
	}

	VoiceMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.VOICE;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(localUrl);
		out.writeInt(length);
	}
}
