package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng share SDK: a platform's login/share connector. Nothing is reached, so
 * adding it does nothing.
 */
public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
