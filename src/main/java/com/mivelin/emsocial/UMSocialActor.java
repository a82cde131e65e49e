/*
 * Wraps the Umeng social service obtained under the "com.umeng.share" descriptor so callers can
 * open its share panel from an Activity.
 */
package com.mivelin.emsocial;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class UMSocialActor {
	private UMSocialService mController = null;
	
	public UMSocialActor(){
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public void openShare(Activity activity){
		mController.openShare(activity, false);
	}
}
