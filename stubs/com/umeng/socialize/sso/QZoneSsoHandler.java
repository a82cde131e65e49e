package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the Umeng share SDK: the QQ / QZone connector.
 */
public class QZoneSsoHandler extends UMSsoHandler {

	/**
	 * Arguments are ignored here; the SDK logs in to QQ with them.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
