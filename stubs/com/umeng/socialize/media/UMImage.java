package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK: a shared image, by URL or drawable resource.
 */
public class UMImage {

	private String url;
	private int resourceId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}

	/** The image's URL, or null for a drawable resource. */
	public String getUrl() {
		return url;
	}
}
