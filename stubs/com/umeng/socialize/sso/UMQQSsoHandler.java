package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK: the QQ / QZone connector.
 */
public class UMQQSsoHandler extends UMSsoHandler {

	/**
	 * Arguments are ignored here; the SDK logs in to QQ with them.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
