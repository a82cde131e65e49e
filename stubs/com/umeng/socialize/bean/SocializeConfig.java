package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the share panel's settings. There is no panel, so nothing is
 * kept.
 */
public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
