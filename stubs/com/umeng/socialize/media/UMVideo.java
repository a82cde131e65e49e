package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: a shared video, by URL.
 */
public class UMVideo {

	private String url;

	public UMVideo(String url) {
		this.url = url;
	}
}
