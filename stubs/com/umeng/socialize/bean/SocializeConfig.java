package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the share panel's settings, the platforms it lists.
 */
public class SocializeConfig {

	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms.clone();
	}

	/** Test use: the platforms the panel lists. */
	public SHARE_MEDIA[] getPlatforms() {
		return platforms.clone();
	}
}
