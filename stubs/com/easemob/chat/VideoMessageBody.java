/* Stand-in for the Easemob chat SDK: a video message body (a local video file, its thumbnail, length in seconds and size). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class VideoMessageBody extends MessageBody {

	private String localUrl;
	private String thumbnailPath;
	private int length;
	private long fileSize;

	public VideoMessageBody(File videoFile, String thumbnailPath, int length, long fileSize) {
		this(videoFile.getAbsolutePath(), thumbnailPath, length, fileSize);
	}

	VideoMessageBody(String localUrl, String thumbnailPath, int length, long fileSize) {
		this.localUrl = localUrl;
		this.thumbnailPath = thumbnailPath;
		this.length = length;
		this.fileSize = fileSize;
	}

	@Override
	EMMessage.Type type() {
		return EMMessage.Type.VIDEO;
	}

	@Override
	void writeTo(Parcel out) {
		out.writeString(localUrl);
		out.writeString(thumbnailPath);
		out.writeInt(length);
		out.writeLong(fileSize);
	}
}
