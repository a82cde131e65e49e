/*
 * Holds the text, target URL, title, image and video one platform's share content carries; setters
 * store them as given.
 */
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: what is shared to one platform.
 */
public abstract class BaseShareContent {

	private String shareContent;
	private String targetUrl;
	private String title;
	private UMImage shareImage;
	private UMVideo shareVideo;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareVideo(UMVideo shareVideo) {
		this.shareVideo = shareVideo;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getTitle() {
		return title;
	}

	public UMImage getShareImage() {
		return shareImage;
	}
}
